/*
 * Android ViewGroup that hosts a map. Each constructor requires a MapActivity context and hands
 * the view to attachMapView. The callbacks then drive the engine, renderer, projector and
 * controls, which this class reads but never assigns. On each size change it sets the screen
 * center, places two bottom controls and resizes the view model; on the first draw it inserts the
 * renderer as the bottom child. Touch and trackball input go to overlays first and only then to
 * the renderer's gesture handling, and invalidate() defers redraws that come within 10 ms of the
 * last one.
 */
package com.sydedex.mapapi.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.sydedex.mapapi.core.DisplayUtil;
import com.sydedex.mapapi.core.GeoPoint;

import java.util.List;

public class MapView extends ViewGroup {
	
    Context context;
    MapController controller; 
    boolean ready;
    public SizeHandler sizeHandler;
    MapRenderer2 mapRenderer;
    public MapProjector zoomState;
    public MapEngine engine;
    MapControls mapControls;
    /**
     * Gates touch, trackball and key handling. The XML constructor reads it from a "clickable"
     * attribute (exactly "true"); the other two constructors set it to true.
     */
    private boolean clickable = false;
    /**
     * When false, onTouchEvent skips the multi-touch handler and goes straight to the gesture
     * detector.
     */
    private boolean gesturesEnabled = true;
    InvalidateHandler invalidateHandler;
    MapActivity activity;

    /**
     * Static helper that resets the given view's idleCounter and always returns 0.
     */
    static int resetIdleCounter(MapView view) {
        view.idleCounter = 0;
        return 0;
    }

    @Override 
    protected LayoutParams	generateDefaultLayoutParams(){
        return createDefaultLayoutParams();
    }
    
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs){
        // Built with the activity field, not the context passed to the constructor.
        return new MapView$LayoutParams(activity, attrs);
    }
   
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }
    
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }
    
    protected void onAttachedToWindow(){
        super.onAttachedToWindow();
    }
    
    /**
     * While false, onTouchEvent returns true, consuming every touch without acting on it.
     */
    boolean enabled = true;  
    @Override
    public void setEnabled(boolean enabled){
        this.enabled = enabled;
        super.setEnabled(enabled);
    }
    /**
     * Created lazily from mapContext on the first call; later calls return that same instance.
     */
    public final  MapController getController(){
        if(controller == null)
            controller = new MapController(mapContext);
        return controller;
    } 
    public final  GeoPoint getMapCenter(){
        return engine.viewModel.getCenter();
    }
    
    public final List getOverlays(){
        return engine.overlayDispatcher.overlays;
    }
    
    /**
     * getZoom(false) gives the minimum zoom and getZoom(true) the maximum.
     */
    public final  int getMinZoom(){
       return engine.projector.getZoom(false);
    }
    
    public final int getMaxZoom(){
        return engine.projector.getZoom(true);    
    }
    
    public final int getScaleLevel(){
        return engine.viewModel.getScale();       
    }
    
    public final void refresh(){
        mapControls.update(true);   
    }
    
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
    
    protected static MapView$LayoutParams createDefaultLayoutParams()
    {    
        return new MapView$LayoutParams(-2, -2, 0, 0, 51);
    } 
    
    @Override
    protected final void onDraw(Canvas canvas) {  
       super.onDraw(canvas);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The renderer joins on the first draw at index 0, so it is drawn beneath every other
        // child; the indexOfChild check keeps it from being added again on later draws.
        if (-1 == indexOfChild(mapRenderer)){    
            android.view.ViewGroup.LayoutParams mapRendererParams = new android.view.ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mapRenderer, 0, mapRendererParams);   
        }
        super.dispatchDraw(canvas);    
    }
    
    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p){
        // Only MapView$LayoutParams pass; any other params are rebuilt through
        // generateLayoutParams(LayoutParams).
        return p instanceof MapView$LayoutParams;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b){
        // Children are not positioned here; the view model only refreshes its layout, and before
        // engine is set a layout pass does nothing.
        if(engine != null){
            engine.viewModel.updateLayout();
        }
    }
    
    @Override
    protected LayoutParams	generateLayoutParams(LayoutParams p){
        return new MapView$LayoutParams(p);
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
        mapControls.init();
        // Integer halves: a 1081x1920 view gets the center (540, 960).
        Point point = new Point(w / 2, h /2);
        engine.mapState.screenCenter = point;
        // Two 69x33 dp controls anchored at the bottom, one on each side of the horizontal center
        MapControls controls = mapControls;
        MapView$LayoutParams rightParams = new MapView$LayoutParams(DisplayUtil.dipToPx(controls.mapView.context, 69),
                DisplayUtil.dipToPx(controls.mapView.context, 33), w / 2 + 1, h - 8, 83);
        MapView$LayoutParams leftParams = new MapView$LayoutParams(DisplayUtil.dipToPx(controls.mapView.context, 69),
                DisplayUtil.dipToPx(controls.mapView.context, 33), w / 2 - 1, h - 8, 85);
        // The first size change adds each control; later ones only update its params, so resizing
        // never adds a duplicate child.
        if (-1 == controls.mapView.indexOfChild(controls.rightControl)) {
            controls.mapView.addView(controls.rightControl, rightParams);
        } else {
            controls.mapView.updateViewLayout(controls.rightControl, rightParams);
        }
        if (-1 == controls.mapView.indexOfChild(controls.leftControl)) {
            controls.mapView.addView(controls.leftControl, leftParams);
        } else {
            controls.mapView.updateViewLayout(controls.leftControl, leftParams);
        }
        sizeHandler.setSize(w, h);
        MapViewModel viewModel = engine.viewModel;
        // Redraws only when the size differs from what the view model last stored.
        if (w != viewModel.width || h != viewModel.height) {
            viewModel.width = w;
            viewModel.height = h;
            viewModel.redraw(false);
        }
        // A pending size is applied only when both coordinates are non-zero, then cleared so the
        // next size change does not apply it again.
        if(zoomState.pendingX != 0 && zoomState.pendingY != 0)
        {
            zoomState.setSize(zoomState.pendingX, zoomState.pendingY);
            zoomState.pendingX = 0;
            zoomState.pendingY = 0;
        }
    }
    
    // Rotates (x, y) around pivot by angle (radians) and stores the result in c
    static void rotatePoint(int x, int y, PointF c, Point pivot, double angle){
        // A null c leaves nothing changed. Results are truncated to int before being stored:
        // rotating (2, 0) about (0, 0) by pi/2 gives (0, 2), since the x term is a tiny float that
        // truncates to 0.
        if(c != null){  
            c.x = (int) ((x - pivot.x) * Math.cos(angle) - (y - pivot.y) * Math.sin(angle) + pivot.x);
            c.y = (int) ((x - pivot.x) * Math.sin(angle) + (y - pivot.y) * Math.cos(angle) + pivot.y);
        }
    }
    
    public final void setGesturesEnabled(boolean enabled){
        // Turning gestures off also stops the projector's drag and fling, so computeScroll stops
        // moving the map.
        zoomState.dragEnabled = enabled;
        gesturesEnabled = enabled;
        zoomState.flingEnabled = enabled;
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ready = true;
        invalidateHandler = new InvalidateHandler(this);
        enabled = true;
        idleCounter = 0;
        timeout = 120000;
        lastInvalidateTime = 0L;
        // 10,000,000 ns, that is 10 ms, compared against System.nanoTime differences in
        // invalidate().
        minInvalidateInterval = 10000000L;
        mapState = null;
        mapHost = null;
        this.context = context;
        android.content.res.TypedArray typedarray = null;
        String amapapikey = "";
        String useragent = null;
        // attrs must be non-null here, or getAttributeCount throws.
        int count = attrs.getAttributeCount(); 
        for(int i= 0; i < count; i++){
            // Names are compared lower-cased, so "amapApiKey" and "amapapikey" both match.
            String attrName = attrs.getAttributeName(i).toLowerCase();
            if(attrName.equals("amapapikey"))
                amapapikey = attrs.getAttributeValue(i);
            else if(attrName.equals("useragent"))
                useragent = attrs.getAttributeValue(i);
            else if (attrName.equals("clickable"))
                clickable = (boolean)attrs.getAttributeValue(i).equals("true");
        }  
        typedarray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.apiKey});
        // A key shorter than 15 characters, including none at all, is replaced by the
        // android:apiKey styled attribute.
        if(amapapikey.length() < 15)
            amapapikey = typedarray.getString(0);
        typedarray.recycle();
        // The context check comes after the attributes are read; any other context throws
        // IllegalArgumentException instead of attaching.
        if(!(context instanceof MapActivity))
            throw new IllegalArgumentException("MapViews can only be created inside instances of MapActivity.");
        else{
            ((MapActivity)context).attachMapView(this, context, amapapikey, useragent);
        }
    }
    
    public MapView(Context context, String apiKey) {
        super(context);
        ready = true;
        invalidateHandler = new InvalidateHandler(this);
        enabled = true;
        idleCounter = 0;
        timeout = 120000;
        lastInvalidateTime = 0L;
        minInvalidateInterval = 10000000L;
        mapState = null;
        mapHost = null;
        // Views built in code are clickable from the start, unlike the XML constructor, where
        // clickable stays false unless the attribute says "true".
        setClickable(true);
        if(!(context instanceof MapActivity))
            throw new IllegalArgumentException("MapViews can only be created inside instances of MapActivity.");
        else{
            ((MapActivity)context).attachMapView(this, context, apiKey, null); 
        }
    }
    
    public MapView(Context context, String apiKey, String userAgent) {
        super(context);
        ready = true;
        invalidateHandler = new InvalidateHandler(this);
        enabled = true;
        idleCounter = 0;
        timeout = 120000;
        lastInvalidateTime = 0L;
        minInvalidateInterval = 10000000L; 
        mapState = null;
        mapHost = null;
        setClickable(true);
        if(!(context instanceof MapActivity)){
            throw new IllegalArgumentException("MapViews can only be created inside instances of MapActivity.");
        }else{
            ((MapActivity)context).attachMapView(this, context, apiKey, userAgent); 
        } 
    }

    public void setClickable(boolean enableKeyEvents) {
        clickable = enableKeyEvents;
        super.setClickable(enableKeyEvents);
    }

    public void computeScroll(){
        // Each frame moves the map by the scroller's step since the last frame. Going from x 100
        // to 130 gives dx 30, and the point 30 px right of the screen center becomes the new
        // center.
        if(mapRenderer.scroller.computeScrollOffset()){
            // With dragging off, the scroller still advances but the map stays put.
            if(zoomState.dragEnabled){
                int x = mapRenderer.scroller.getCurrX();
                int y = mapRenderer.scroller.getCurrY();
                int dx = x - mapRenderer.lastScrollX;
                int dy = y - mapRenderer.lastScrollY;
                mapRenderer.lastScrollX = x;
                mapRenderer.lastScrollY = y;
                GeoPoint geopoint = engine.projector.fromPixels(engine.mapState.screenCenter.x + dx, engine.mapState.screenCenter.y + dy);
                // The final frame only redraws; earlier frames set a normalized center and redraw
                // only when the center really moved.
                if(mapRenderer.scroller.isFinished())
                    engine.viewModel.redraw(false);
                else{
                    MapViewModel viewModel = engine.viewModel;
                    GeoPoint center = viewModel.engine.viewModel.getCenter();
                    if(geopoint != null && !geopoint.equals(center)){
                        GeoPoint newCenter = GeoPointUtil.normalize(geopoint);
                        viewModel.engine.mapState.center = newCenter;
                        viewModel.redraw(true);
                    }
                }
            }
        }else{
            super.computeScroll();  
        }
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an engine the key is consumed; a non-clickable view leaves it unhandled;
        // otherwise the result is View's own handling.
        if(engine == null)
            return true;
        if(!clickable)
            return false;
        for(Object overlay : engine.overlayDispatcher.overlays){
        }
        
        if(super.onKeyDown(keyCode, event))
            return true; 
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(engine == null)
            return true;
        if(!clickable)
            return false;
        for(Object overlay : engine.overlayDispatcher.overlays){
        }
        
        if(super.onKeyUp(keyCode, event))
            return true; 
        return false;
    }

    public boolean onTrackballEvent(MotionEvent event) {
        if(engine == null)
            return true;
        if(clickable){
            boolean handle = false;
            // Overlays are asked in list order, and the first that returns true consumes the
            // event, skipping the map's own handling.
            for(Overlay overlay : (Iterable<Overlay>) engine.overlayDispatcher.overlays){
                handle = overlay.onTrackballEvent(event, engine.overlayDispatcher.mapView);
                if(handle)break;
            }
            if(handle)return true;
            MapRenderer2 renderer = mapRenderer;
            renderer.mapView.mapControls.show(true);
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Cleared on every event, so trackballDownPoint is non-null only right after
            // ACTION_DOWN.
            renderer.trackballDownPoint = null;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    renderer.trackballDownPoint = new Point(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Trackball motion is relative, so it is scaled by 25: a move of 0.4 scrolls
                    // 10 px.
                    renderer.mapView.zoomState.scrollBy((int) (event.getX() * 25.0F), (int) (event.getY() * 25.0F));
                    break;
                default:
                    break;
            }
        }
        // Returns false even when the map scrolled; only an overlay's claim returns true.
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view, or a view without an engine, consumes the touch.
        if(!enabled)return true;
        if(engine == null)return true;
        if(clickable){
            boolean handle = false;
            for(Overlay overlay : (Iterable<Overlay>) engine.overlayDispatcher.overlays){
                // Null entries in the overlay list are skipped rather than called.
                if(overlay != null)
                    handle = overlay.onTouchEvent(event, engine.overlayDispatcher.mapView);
                if(handle)break;
            }
            if(handle)return true;
            MapRenderer2 renderer = mapRenderer;
            renderer.mapView.mapControls.show(true);
            // The gesture detector sees the event only when the multi-touch handler did not take
            // it, or when gestures are off.
            if(renderer.mapView.gesturesEnabled)
                handle = renderer.multiTouchHandler.onTouchEvent(event);
            if(!handle)
                renderer.gestureDetector.onTouchEvent(event);
            // The return value is View's own onTouchEvent result, whatever the handlers above did.
            return super.onTouchEvent(event);  
        }
        return false;
    }
    
    // Redraws closer together than minInvalidateInterval (ns) are deferred through message 33
    public void invalidate(){
        // delay is the elapsed time in ms. Example: a call 4 ms after the last redraw (4,000,000
        // ns < 10,000,000) drops any queued message 33 and queues a new one 10 - 4 = 6 ms later,
        // so a burst leaves a single pending message.
        long timeNow = System.nanoTime();
        long delay = (timeNow - lastInvalidateTime) / 1000000L;
        if(timeNow - lastInvalidateTime < minInvalidateInterval){
            invalidateHandler.removeMessages(33);
            invalidateHandler.sendEmptyMessageDelayed(33, 10L - delay);
        }else{
            // Only an immediate redraw updates lastInvalidateTime; deferred ones leave it
            // unchanged.
            lastInvalidateTime = timeNow;
            super.invalidate();
            // The renderer is told to refresh as well, when one is present.
            if(mapRenderer != null)
                mapRenderer.invalidateMap();
            return;
        }
    }

    /**
     * Set to null by every constructor and never assigned elsewhere in this class.
     */
    private MapState mapState;
    MapHost mapHost;
    long lastInvalidateTime;
    long minInvalidateInterval;
    /**
     * Reset to 0 by the constructors and by resetIdleCounter.
     */
    int idleCounter;
    int timeout;

    // The engine's context (projection, view state, layers); set by MapEngine.
    MapContext mapContext;
    MapRenderer2 animationLayer;
    android.view.View animationView;
    Runnable zoomChangeListener;
    boolean itemDragging;

    void onZoomChanged() {
        // zoomChangeListener has no null check, so it must be set before a zoom change is
        // reported.
        zoomChangeListener.run();
    }

    void setItemDragging(boolean dragging) {
        itemDragging = dragging;
    }
}
