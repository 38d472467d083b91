/*
 * Looks up a TopViewHolder's icon, title and subtitle views inside its item view by id and stores
 * them in the holder's fields; unbind does nothing, so the fields keep their views.
 */
package com.fenvetix.android.activity.main.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyLifePresenter$TopViewHolder_ViewBinding implements Unbinder {
    /**
     * Icon, text and subText use the app's R ids. Any missing or mistyped
     * view fails the binding.
     */
    public MyLifePresenter$TopViewHolder_ViewBinding(MyLifePresenter.TopViewHolder topViewHolder, View view) {
        topViewHolder.Icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'Icon'", ImageView.class);
        topViewHolder.text = Utils.findRequiredViewAsType(view, R.id.text, "field 'text'", TextView.class);
        // The fully qualified R here names the same class as the imported one, so all three
        // lookups use one set of ids.
        topViewHolder.subText = Utils.findRequiredViewAsType(view, com.fenvetix.android.R.id.subText, "field 'subText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
