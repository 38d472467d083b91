package app.database2;

import app.user.UserInfo;

/**
 * The User table's lookups; UserDaoImpl implements them.
 */
public interface StorageHandle {
    UserInfo getLoggedInUser();

    UserInfo findByMobile(String mobile);

    UserInfo findByCoreUserId(String coreUserId);
}
