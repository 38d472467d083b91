/*
 * Moves the contact list to the first row whose sortKey starts with the touched letter, passing
 * the letter's char code as the section; -1 means no match, and the list stays where it is.
 */
package app.contact.ui;

import com.fenvetix.android.activity.contact.ContactActivity;
import com.fenvetix.android.activity.contact.SideBar;

public class ContactSideBarListener implements SideBar.OnLetterChangedListener {

    public final ContactActivity activity;

    public ContactSideBarListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String letter) {
        int position = activity.contactAdapter.getPositionForSection(letter.charAt(0));
        if (position != -1) {
            activity.contactListView.setSelection(position);
        }
    }
}
