/*
 * Clears the contact screen's search field when the view it is attached to is clicked.
 */
package app.contact.ui;

import android.view.View;

import com.fenvetix.android.activity.contact.ContactActivity;

public class ClearInputClickListener implements View.OnClickListener {

    public final ContactActivity activity;

    public ClearInputClickListener(final ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.searchEditText.setText("");
    }
}
