/*
 * Handles a choice dialog for a render activity. Choosing item 0 flags the activity's intent with
 * "again" and has its renderer reload from that intent; any other choice does nothing.
 */
package app.weex;

import android.content.DialogInterface;

import com.fenvetix.weex.LWXRenderActivity;

public class DialogClickListener implements DialogInterface.OnClickListener {

    public final LWXRenderActivity activity;

    public DialogClickListener(LWXRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: // first item clicked
                activity.getIntent().putExtra("again", true);
                activity.renderer.loadFromIntent();
                break;
        }
    }
}
