package com.fenvetix.android.activity.setting.userinfo;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Photo choice on the user-info screen: album (request 1), camera (request 0, written to
 * photoUri), and, when offered, the large view. Album and camera turn the tapped side (1/2) into
 * the awaited side (3/4).
 */
public class PhotoChoiceListener implements DialogInterface.OnClickListener {
    private final UserInfoActivity activity;

    public PhotoChoiceListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 1);
        } else if (which == 1) {
            activity.photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
            activity.startActivityForResult(intent, 0);
        } else {
            if (which == 2 && activity.showBigPicOption) {
                activity.showBigImage();
            }
            dialog.dismiss();
            return;
        }
        if (activity.photoTarget == 1) {
            activity.photoTarget = 3;
        } else if (activity.photoTarget == 2) {
            activity.photoTarget = 4;
        }
    }
}
