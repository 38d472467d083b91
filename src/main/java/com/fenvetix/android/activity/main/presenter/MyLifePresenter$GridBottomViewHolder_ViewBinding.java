package com.fenvetix.android.activity.main.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvetix.android.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyLifePresenter$GridBottomViewHolder_ViewBinding implements Unbinder {
    /**
     * The icon and text ids come from the app's R, and binding fails if either view is missing
     * or has the wrong type.
     */
    public MyLifePresenter$GridBottomViewHolder_ViewBinding(MyLifePresenter.GridBottomViewHolder gridBottomViewHolder, View view) {
        gridBottomViewHolder.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView.class);
        gridBottomViewHolder.text = Utils.findRequiredViewAsType(view, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
