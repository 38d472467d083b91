package com.fenvetix.platform.common.photo;

/** What TakeCaptureActivity keeps across a configuration change while the camera or crop screen is open. */
class RetainedState {

    final TakeCaptureActivity activity;
    String filePath;
    String saveDir;
    String params;
    String photoName;
    boolean fromBusiness;

    RetainedState(TakeCaptureActivity activity) {
        this.activity = activity;
    }
}
