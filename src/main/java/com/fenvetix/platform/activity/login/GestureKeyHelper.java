package com.fenvetix.platform.activity.login;

import com.fenvetix.platform.b.UserRepository;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.platform.config.ShareConfig;

/**
 * After a right gesture: the user that drew it becomes the platform's current user and stays
 * stored as the signed-in one.
 */
public class GestureKeyHelper {

    public static void save(ShareConfig user) {
        ApplicationEx.getInstance2().appManager.currentUser = user;
        user.gesturePwd = user.gesturePassword;
        UserRepository.getInstance().save(user);
    }
}
