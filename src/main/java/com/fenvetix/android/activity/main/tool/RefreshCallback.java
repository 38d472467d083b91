package com.fenvetix.android.activity.main.tool;

import java.util.Vector;

/**
 * Told by HomeDataManager when the home list data has been loaded again.
 */
public interface RefreshCallback {
    void onRefreshSuccess(Vector vector);
}
