package com.fenvetix.android.activity.business.homepage.view;

import android.content.Context;

import java.util.List;

/** HomeMoreActivity's end of a business update, over the home page view's grid. */
class HomeHandlerCallback extends com.fenvetix.android.activity.business.homepage.HomeHandlerCallback {
    final HomeBusinessView view;

    HomeHandlerCallback(HomeBusinessView view) {
        super(null);
        this.view = view;
    }

    @Override
    protected Context context() {
        return view.context;
    }

    @Override
    protected List<?> items() {
        return view.items;
    }

    @Override
    protected BusinessAdapter adapter() {
        return view.adapter;
    }
}
