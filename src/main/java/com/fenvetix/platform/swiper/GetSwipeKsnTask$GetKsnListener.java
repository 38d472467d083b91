package com.fenvetix.platform.swiper;

import androidx.fragment.app.FragmentActivity;

/**
 * Hears the result of a GetSwipeKsnTask; the activity shows the progress while the KSN is read.
 */
public interface GetSwipeKsnTask$GetKsnListener {

    FragmentActivity getActivity();

    void onKsnRead(String ksn);

    void onKsnFailed();
}
