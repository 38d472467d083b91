/*
 * Cancels the contact search: hides the background view that the search-box listener shows, hides
 * the search field's cursor, and closes the soft keyboard using the background view's window
 * token.
 */
package app.contact.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvetix.android.activity.contact.ContactActivity;

public class SearchCancelClickListener implements View.OnClickListener {
    public final ContactActivity activity;

    public SearchCancelClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.backgroundView.setVisibility(View.GONE);
        activity.searchEditText.setCursorVisible(false);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.backgroundView.getWindowToken(), 0);
    }
}
