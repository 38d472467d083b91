package com.fenvetix.android.activity.setting.userinfo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Photo choice on the upgrade screen: album (request 1), camera, and, when a photo is loaded,
 * the large view. Album and camera turn the tapped side (1/2) into the awaited side (3/4).
 */
public class PhotoChoiceClickListener implements DialogInterface.OnClickListener {
    private final ApplyServiceUpgradeActivity activity;

    public PhotoChoiceClickListener(ApplyServiceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1);
            if (activity.photoTarget == 1) {
                activity.photoTarget = 3;
            } else if (activity.photoTarget == 2) {
                activity.photoTarget = 4;
            }
        } else if (which == 1) {
            ApplyServiceUpgradeActivity.takePhoto(activity);
        } else if (which == 2 && activity.hasPhoto) {
            activity.showPhotoPreview();
        } else {
            dialog.dismiss();
        }
    }
}
