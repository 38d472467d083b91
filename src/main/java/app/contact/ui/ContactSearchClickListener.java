/*
 * Click listener for the contact search box: when AppUtils finds its text null or empty, the
 * activity's background view is made visible; when text is present, nothing changes.
 */
package app.contact.ui;

import android.view.View;

import com.fenvetix.android.activity.contact.ContactActivity;

import app.bill.util.AppUtils;

public class ContactSearchClickListener implements View.OnClickListener {

    public final ContactActivity activity;

    public ContactSearchClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String searchStr1 = activity.searchEditText.getText().toString();
        if (AppUtils.isNullOrEmptyString(searchStr1)) {
            activity.backgroundView.setVisibility(View.VISIBLE);
        }
    }
}
