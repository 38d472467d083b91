package com.fenvetix.android.activity.setting.accountsafe;

import android.graphics.Bitmap;

import app.agreement.AvatarLoader;

/**
 * The safety check's listener on its avatar picker (whose listeners are avatar loaders): a saved
 * avatar marks the avatar as set and runs the check again; a failed upload only ends the pending
 * upload.
 */
public class AvatarUploadListener extends AvatarLoader {
    public final SafeCheckActivity activity;

    public AvatarUploadListener(final SafeCheckActivity activity) {
        super(null, new AvatarView() {
            @Override
            public void setPhoto(Bitmap bm) {
                activity.headsetSet = true;
                activity.uploadingHeadset = false;
                activity.querySafeCheck();
            }
        });
        this.activity = activity;
    }

    @Override
    public void release() {
        activity.uploadingHeadset = false;
    }
}
