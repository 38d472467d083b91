// Stand-in for the map SDK's MapView layout params: a child's size, its anchor point (x, y) in pixels and the
// gravity of that point.
package com.sydedex.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MapView$LayoutParams extends ViewGroup.LayoutParams {
    public int x;
    public int y;
    public int alignment = 51;

    public MapView$LayoutParams(int width, int height, int x, int y, int alignment) {
        super(width, height);
        this.x = x;
        this.y = y;
        this.alignment = alignment;
    }

    public MapView$LayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
