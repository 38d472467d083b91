/*
 * Declares a Room database whose single accessor returns a StorageHandle.
 */
package com.fenvetix.android.storage;

import androidx.room.RoomDatabase;

import app.database2.StorageHandle;

public abstract class AppDatabase extends RoomDatabase {
    public abstract StorageHandle userDao();
}
