package app.contact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenvetix.android.activity.contact.ContactActivity;

public class ContactItemClickListener implements AdapterView.OnItemClickListener {

    public final ContactActivity activity;

    public ContactItemClickListener(ContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes the adapter's current list. After filtering, that is the filtered
        // list, so the returned contact matches the clicked row.
        String mobile = activity.contactAdapter.contacts.get(position).mobile;
        String name = activity.contactAdapter.contacts.get(position).name;
        Intent backlist = new Intent();
        backlist.putExtra("mobile", mobile);
        backlist.putExtra("name", name);
        // Returns the mobile and name to the caller with result code 501, then closes the picker.
        activity.setResult(501, backlist);
        activity.finish();
    }
}
