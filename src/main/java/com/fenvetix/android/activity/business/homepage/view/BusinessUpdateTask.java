package com.fenvetix.android.activity.business.homepage.view;

/** HomeMoreActivity's business update, reporting to the home page view's handler. */
class BusinessUpdateTask extends com.fenvetix.android.activity.business.homepage.BusinessUpdateTask {
    BusinessUpdateTask(HomeBusinessView view, String gid) {
        super(view.handler, gid);
    }
}
