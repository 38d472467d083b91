package com.fenvetix.platform.common;

/**
 * Receives the contact picked by PhoneBookManager.pickPhoneNumber: its name and the chosen
 * number ("" when the contact has no usable number).
 */
public interface PhoneBookManager$OnPhoneNumberSelectedListener {
    void onPhoneNumberSelected(String name, String number);
}
