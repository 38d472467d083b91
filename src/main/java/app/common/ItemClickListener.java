/*
 * Forwards a dialog list click to a SelectionCallback as the stored key plus the string at the
 * clicked position.
 */
package app.common;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ItemClickListener implements DialogInterface.OnClickListener {

    public final SelectionCallback callback;
    public final String key;
    public final ArrayList items;

    public ItemClickListener(SelectionCallback callback, String key, ArrayList items) {
        this.callback = callback;
        this.key = key;
        this.items = items;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // whichButton is used as an index into items, so the list must hold Strings in dialog
        // order; an index outside the list throws.
        callback.onSelected(key, (String) items.get(whichButton));
    }
}
