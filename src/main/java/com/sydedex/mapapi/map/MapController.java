/*
 * Drives the map view for callers: centre jumps and animated moves, zoom changes, scrolling by
 * pixel offsets, and D-pad keys. Immediate zooms go through zoomTo, which clamps the level and
 * notifies the view's zoom listener. Animated zooms fill in the shared MapAnimation held by
 * animationQueue and start it. zoomToSpan turns a requested span into a zoom level by comparing it
 * with the projection's current span. Scrolling hands the offset to the movement helper before
 * refreshing the map.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;

import com.sydedex.mapapi.core.GeoPoint;

public final class MapController implements View.OnKeyListener {
     /**
      * MapContext 
      */
    MapContext mapContext;
    /**
     * When set, the next scrollBy call is swallowed and the flag cleared, whatever its offsets.
     */
    boolean skipNextScroll;
    //地图动画工作
    AnimationQueue animationQueue;
    int width = 0;
    int height = 0;
    //地图中心对准
    public CenterHelper centerHelper;
    /*
     * 是否支持动画
     */
    boolean animationEnabled = true;
    /*
     * 是否运动
     */
    boolean scrollAnimated = true;

    MapController(MapContext mapcontext){
        mapContext = mapcontext;
        skipNextScroll = false;
        animationQueue = new AnimationQueue(this);
        centerHelper = new CenterHelper(this);//地图中心对准
    }
    /**
     * 功能：按键监听，方向键移动地图
     * 参数：v   视图
     * 		keyCode   按键值
     * 		event   按键事件
     * @return boolean：是否处理了该按键
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-down events are used. The D-pad codes 19 to 22 (up, down, left, right) scroll
        // by 256 pixels and are consumed, and any other key returns false.
        if(event.getAction() != KeyEvent.ACTION_DOWN)
        {
            return false;
        }
        switch(keyCode)
        {
        default:
            return false;

        case 22: // '\026'
            scrollBy(256, 0);
            break;

        case 21: // '\025'
            scrollBy(-256, 0);
            break;

        case 19: // '\023'
            scrollBy(0, -256);
            break;

        case 20: // '\024'
            scrollBy(0, 256);
            break;
        }
        return true;
    }

    public final void centerOn(GeoPoint geopoint) {
        if(geopoint != null) {
            mapContext.viewState.setCenter(geopoint);
        }
    }
    /**
     * 功能：设置缩放级别
     * @param level
     * @return 实际设置的缩放级别
     */
    public final int zoomTo(int level) {
        MapView mapview = mapContext.viewState.mapView;
        // The clamped level is returned, so callers can see when a request was out of range. The
        // listener is notified only when both the view and its listener exist.
        int clamped = mapContext.clampZoomLevel(level);
        mapContext.viewState.setZoomLevel(clamped);
        if(mapview != null && mapview.zoomChangeListener != null) {
        	mapview.onZoomChanged();
        }
        return clamped;
    }
    /*
     * 根据视图大小设立缩放级别
     */
    public final void zoomToSpan(int spanWidth, int spanHeight) {
        // Non-positive spans are ignored. When the current span is zero in either direction, the
        // request is only stored in width and height. Each zoom level halves or doubles the
        // visible span.
        if(spanWidth > 0 && spanHeight > 0) {
            int zoom = mapContext.viewState.getMinZoomLevel();
            int maxZoom = mapContext.viewState.getMaxZoomLevel();
            int curZoom = mapContext.viewState.getZoomLevel();
            int curHeight = mapContext.projection.getSpan(true);
            int curWidth = mapContext.projection.getSpan(false);
            if(curHeight != 0 && curWidth != 0) {
                float widthF = spanWidth;
                float heightF = spanHeight;
                float curWidthF = curWidth;
                float curHeightF = curHeight;
                // The larger ratio decides, so both requested spans fit. At zoom 10, ratio 3 gives
                // 10 - ceilLog2(3) = 8, raised to the minimum if needed. Ratio 0.25 gives 10 +
                // ceilLog2(4) - 1 = 12, capped at the maximum. Ratios from 0.5 to 1 keep zoom 10.
                float ratio = Math.max(widthF / curWidthF, heightF / curHeightF);
                int newZoom;
                if(ratio > 1.0F) {
                    newZoom = (curZoom - ceilLog2(ratio));
                    if(newZoom > zoom)
                        zoom = newZoom;
                } else
                if((double)ratio < 0.5D) {
                    zoom = (curZoom + ceilLog2(1.0F / ratio)) - 1;
                    if(zoom >= maxZoom)
                        zoom = maxZoom;
                } else {
                    zoom = curZoom;
                }
                zoomTo(zoom);
                return;
            }
            width = spanWidth;
            height = spanHeight;
        }
    }

    /**
     * Returns the smallest n for which 2^n is greater than f, counting up from 0: f = 3 gives 2,
     * and f = 4 gives 3.
     */
    private static int ceilLog2(float f) {
        int count = 0;
        int power = 1;
        do {
            if(power > f) {
                return count;
            }
            power *= 2;
            count++;
        } while(true);
    }

    final boolean zoomInBy(int deltaZoomLevel) {
        // Zooms about the view centre without recentring. Returns false when animation is disabled
        // or the clamped level would not change.
        return animateZoom(mapContext.viewState.width / 2, mapContext.viewState.height / 2, true,false, deltaZoomLevel);
    }

    final boolean zoomOutBy(int deltaZoomLevel) {
        return animateZoom(mapContext.viewState.width / 2, mapContext.viewState.height / 2,false, false, deltaZoomLevel);
    }

    public final void animateTo(GeoPoint geopoint) {
        centerHelper.animateTo(geopoint, null);
    }
    /**
     * 功能：移动地图
     * 参数：x   x轴移动值
     * 		 y   y轴移动值
     */
    public final void scrollBy(int x, int y) {
        // With scrollAnimated off, the offset never reaches the movement helper, and only the
        // refresh happens.
        if(skipNextScroll) {
            skipNextScroll = false;
        } else
        if(x != 0 || y != 0) {
            if(scrollAnimated) {
                PointF pointf = new PointF(0.0F, 0.0F);
                PointF pointf1 = new PointF(x, y);
                mapContext.movement.move(pointf, pointf1, mapContext.viewState.getZoomLevel());
            }
            mapContext.viewState.refreshMap(false);
        }
    }
    /**
     * 功能：以动画方式放大或者缩小地图
     * 参数：x   缩放中心的x坐标
     * 		 y   缩放中心的y坐标
     * 		 zoomIn   是否放大
     * 		 recenter   是否以该点为中心
     * 		 deltaZoomLevel   缩放级别的变化量
     * @return boolean：是否开始了缩放
     */
     final boolean animateZoom(int x, int y, boolean zoomIn, boolean recenter, int deltaZoomLevel) {
        boolean started = false;
        // Nothing happens and false is returned when animation is disabled or the clamped target
        // equals the current level, for example when zooming in by 1 at the maximum. The two
        // branches differ only in the direction passed to startZoom.
        if(animationEnabled) {
            int targetLevel;
            if(zoomIn) {
                targetLevel = mapContext.viewState.getZoomLevel() + deltaZoomLevel;
            } else {
                targetLevel = mapContext.viewState.getZoomLevel() - deltaZoomLevel;
            }
            int clampedLevel = mapContext.clampZoomLevel(targetLevel);
            if(clampedLevel == mapContext.viewState.getZoomLevel()) {
                started = false;
            } else {
                AnimationQueue animationqueue = animationQueue;
                if(!zoomIn) {
                    // The MapAnimation is recreated if currentAnimation is null. targetZoomLevel
                    // and recenter are set on it before startZoom is called.
                    if(animationqueue.currentAnimation == null) {
                        MapAnimation mapanimation = new MapAnimation(animationqueue.controller.mapContext.viewState.mapView, animationqueue);
                        animationqueue.currentAnimation = mapanimation;
                    }
                    animationqueue.currentAnimation.recenter = recenter;
                    animationqueue.currentAnimation.targetZoomLevel = clampedLevel;
                    // When recentring, the pixel and its geo position are stored on the movement
                    // helper as the zoom centre, and the map is refreshed before the animation
                    // starts.
                    if(animationqueue.currentAnimation.recenter) {
                        Point point = new Point(x, y);
                        GeoPoint geopoint = animationqueue.controller.mapContext.viewState.mapView.mapContext.projection.fromPixels(x, y);
                        animationqueue.controller.mapContext.movement.zoomCenter = GeoPointUtil.transform(geopoint);
                        animationqueue.controller.mapContext.movement.zoomCenterPixel = point;
                        animationqueue.controller.mapContext.viewState.refreshMap(true);
                    }
                    animationqueue.currentAnimation.startZoom(false, x, y);
                    animationqueue.running = true;
                } else {
                    if(animationqueue.currentAnimation == null) {
                    	MapAnimation mapanimation = new MapAnimation(animationqueue.controller.mapContext.viewState.mapView, animationqueue);
                        animationqueue.currentAnimation = mapanimation;
                    }
                    animationqueue.currentAnimation.targetZoomLevel = clampedLevel;
                    animationqueue.currentAnimation.recenter = recenter;
                    if(animationqueue.currentAnimation.recenter) {
                        Point point1 = new Point(x, y);
                        GeoPoint geopoint1 = animationqueue.controller.mapContext.viewState.mapView.mapContext.projection.fromPixels(x, y);
                        animationqueue.controller.mapContext.movement.zoomCenter = GeoPointUtil.transform(geopoint1);
                        animationqueue.controller.mapContext.movement.zoomCenterPixel = point1;
                        animationqueue.controller.mapContext.viewState.refreshMap(true);
                    }
                    animationqueue.currentAnimation.startZoom(true, x, y);
                    animationqueue.running = true;
                }
                started = true;
            }
        }
        return started;
    }

    final boolean isAnimating() {
        // Relies on currentAnimation being non-null, which the AnimationQueue constructor sets up.
        return animationQueue.currentAnimation.animating;
    }

}
