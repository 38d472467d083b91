package com.fenvetix.android.activity.main.model;

/**
 * A business cell of the home grid and of HomeMoreActivity: the business id it launches, its name,
 * its icon (a name in the local business folder, or a path) and whether its bundle must be
 * updated before it opens.
 */
public class BusinessItem {
    public String id;
    public String name;
    public String icon;
    public boolean needsUpdate;
}
