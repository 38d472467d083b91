package com.fenvetix.android.common;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import f.q.a.a_2;
import f.q.a.c_2;
import f.q.a.k_2;

public class SlideClickListener implements View.OnClickListener {
    public final LinearLayout listPanel;
    public final LinearLayout rootLayout;
    public final LinearLayout mainPanel;

    public SlideClickListener(DialogController dialogController, LinearLayout listPanel, LinearLayout root, LinearLayout mainPanel) {
        this.listPanel = listPanel;
        this.rootLayout = root;
        this.mainPanel = mainPanel;
    }

    @Override
    public void onClick(View v) {
        a_2 anim = k_2.a(listPanel, "translationX", new float[]{0, rootLayout.getWidth()});
        c_2 animatorSet = new c_2();
        animatorSet.a((a_2[]) new a_2[]{anim});
        animatorSet.a(150);
        animatorSet.a(new AccelerateDecelerateInterpolator());
        animatorSet.a(new SlideEndListener(this));
        animatorSet.d();
    }
}
