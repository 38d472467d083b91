/*
 * Base activity that keeps a list of the MapViews attached through attachMapView and drives their
 * engines from its lifecycle callbacks. attachMapView builds each view's renderer, engine,
 * controls, size handler and projector and counts the view in MapConfig.activeMapViews. onStop
 * stops every layer and onRestart restarts each renderer. onDestroy tears down each attached view,
 * releasing layers, tile caches, queued tasks, bitmaps and controls, and frees the shared tile
 * cache only when the last counted view goes. onPause and onResume walk the layers without acting
 * on them.
 */
package com.sydedex.mapapi.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import com.sydedex.mapapi.core.MapCleaner;
import com.sydedex.mapapi.core.MapConfig;
import com.sydedex.mapapi.core.MapResources;
import com.sydedex.mapapi.core.TileCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class MapActivity extends Activity {
    /**
     * Raw list of the MapViews added by attachMapView, in attach order; onDestroy consumes it from
     * the front.
     */
    private ArrayList mapViews = new ArrayList();
    /**
     * state and destroyed are passed to every MapEngine made in attachMapView, and nothing in this
     * class changes either one.
     */
    int state = 2;
    boolean destroyed = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        super.onDestroy();
        // cout is read once. Each pass works on index 0, and a non-null view is removed at the end
        // of its pass, so the next pass reaches the following view.
        int cout = mapViews.size();
        for (int i = 0; i < cout; i++) {
            MapView mapView = ((MapView) mapViews.get(0));

            if (mapView != null) {
                // Detaching each child's background Drawable callback, then the background itself,
                // drops the links between those drawables and the child views.
                int childCount = mapView.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    if (mapView.getChildAt(j) != null) {
                        if (mapView.getChildAt(j).getBackground() != null) {
                            mapView.getChildAt(j).getBackground()
                                    .setCallback(null);
                        }
                        mapView.getChildAt(j).setBackgroundDrawable(null);
                    }
                }

                MapEngine engine = mapView.engine;
                if (engine != null) {

                    // 先停止渲染，再释放各图层
                    engine.renderer.renderer2.renderState.rendering = false;
                    Set set = engine.renderer.renderer2.layerStore.layers
                            .entrySet();
                    for (Iterator iterator = set.iterator(); iterator.hasNext();) {

                        Map.Entry mapentry = (Map.Entry) iterator.next();
                        Layer layer = mapentry.getValue() != null ? (Layer) mapentry
                                .getValue() : null;
                        if (layer != null) {

                            layer.destroy();

                        }
                    }

                    // The projector's tile cache is released only when both the projector and its
                    // cache exist.
                    if (engine.renderer.renderer2.projector != null) {
                        if (engine.renderer.renderer2.projector.tileCache != null)
                            engine.renderer.renderer2.projector.tileCache
                                    .release();
                    }

                }
                // MapResources.instance is static, and it is released for every view torn down
                // here, not only for the last one.
                if (MapResources.instance != null) {
                    MapResources.instance.release();
                }

                // Raising the invalidate interval and timeout, and removing queued messages 33 and
                // 32, means no message already queued for this view is delivered after its engine
                // is cleared below.
                mapView.minInvalidateInterval = 1410065408L;
                mapView.invalidateHandler
                        .removeMessages(33);
                mapView.timeout = 1410065408;
                mapView.invalidateHandler
                        .removeMessages(32);
                MapEngine mapEngine = mapView.engine;
                OverlayDispatcher overlayDispatcher = mapEngine.overlayDispatcher;
                // Both task lists are drained from the front for the size read beforehand. Only
                // TileTask entries with a loader get cancel, and every non-null ViewTask is
                // released.
                int tileCount = overlayDispatcher.tileTasks.size();
                for (int j = 0; j < tileCount; j++) {
                    MapTask task = (MapTask) overlayDispatcher.tileTasks
                            .remove(0);
                    if (task instanceof TileTask) {
                        TileTask tileTask = (TileTask) task;
                        if (tileTask != null) {
                            if (tileTask.loader != null) {
                                tileTask.loader.cancel();
                            }
                        }
                    }
                }
                int viewCount = overlayDispatcher.viewTasks.size();
                for (int j = 0; j < viewCount; j++) {
                    ViewTask viewtask = (ViewTask) overlayDispatcher.viewTasks
                            .remove(0);
                    if (viewtask != null) {
                        viewtask.release();
                    }
                }
                mapEngine.overlayDispatcher.release();
                // activeMapViews is read before the decrement at the end of this pass, so 1 means
                // this is the last counted view. Only then does MapCleaner.clean run and the
                // shared MapConfig.tileCache get emptied and dropped.
                if (MapConfig.activeMapViews == 1) {
                    MapCleaner.clean();
                    TileCache cache = MapConfig.tileCache;
                    if (cache.tiles != null) {
                        for (int i2 = 0, l = cache.tiles.length; i2 < l; i2++) {

                            if (cache.tiles[i2] != null) {
                                cache.tiles[i2] = null;
                            }
                        }
                        cache.tiles = null;
                    }
                    MapConfig.tileCache = null;
                }
                // The engine's parts are nulled only after every release call above has used them.
                mapEngine.mapContext = null;
                mapEngine.tileLoader = null;
                mapEngine.renderer = null;
                mapEngine.overlayDispatcher = null;
                mapEngine.engineState = null;
                // Pending zooms are cleared and the animator stopped before released is set and
                // the projector is dropped.
                if (mapView.zoomState != null) {
                    MapProjector projector = mapView.zoomState;
                    projector.pendingZooms.items.clear();
                    projector.animator.stop();
                    mapView.zoomState.released = true;
                }

                mapView.zoomState = null;
                mapView.mapRenderer = null;
                mapView.engine = null;
                if (mapView.sizeHandler != null) {
                    SizeHandler h = mapView.sizeHandler;
                    // Recycles each bitmap behind the size handler that is not yet recycled. Null
                    // slots are skipped, and every entry is cast to BitmapDrawable.
                    if (h.bitmaps != null) {
                        for (int i2 = 0; i2 < h.bitmaps.length; i2++) {

                            if (h.bitmaps[i2] == null) {
                                continue;
                            }
                            BitmapDrawable b = (BitmapDrawable) h.bitmaps[i2];
                            Bitmap bitmap = null;

                            if (b != null) {
                                bitmap = b.getBitmap();
                                if (bitmap != null && (!bitmap.isRecycled())) {
                                    bitmap.recycle();
                                }

                            }

                        }
                    }

                    h.bitmaps = null;
                    if (h.slots != null) {
                        for (int i2 = 0, l = h.slots.length; i2 < l; i2++) {
                            h.slots[i2] = null;
                        }
                        h.slots = null;
                    }
                    mapView.sizeHandler = null;
                }

                // Each control reference on MapControls is cleared before the controls object
                // itself is dropped.
                if (mapView.mapControls != null) {
                    MapControls mapControls = mapView.mapControls;

                    if (mapControls.zoomControl != null) {

                        mapControls.zoomControl = null;
                    }

                    if (mapControls.panControl != null) {

                        mapControls.panControl = null;
                    }

                    if (mapControls.compassControl != null) {

                        mapControls.compassControl = null;
                    }

                    if (mapControls.scaleControl != null) {

                        mapControls.scaleControl = null;
                    }

                    if (mapControls.locationControl != null) {

                        mapControls.locationControl = null;
                    }

                    if (mapControls.logoControl != null) {

                        mapControls.logoControl = null;
                    }

                    if (mapControls.infoControl != null) {

                        mapControls.infoControl = null;
                    }

                    if (mapControls.copyrightControl != null) {

                        mapControls.copyrightControl = null;
                    }
                    mapView.mapControls = null;
                }

                // Removing the view and decrementing activeMapViews undo the list entry and count
                // that attachMapView added.
                mapViews.remove(0);
                MapConfig.activeMapViews--;
            }
        }
        // Requests a collection once every pass has run.
        System.gc();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Walks each engine's layers but takes no action on any of them; onResume does the same.
     */
    protected void onPause() {
        super.onPause();

        int i = 0;
        for (int j = mapViews.size(); i < j; i++) {
            MapView mapview = (MapView) mapViews.get(i);
            if (mapview != null) {
                MapEngine mapengine = mapview.engine;
                if (mapengine != null) {
                    Set set = mapengine.renderer.renderer2.layerStore.layers
                            .entrySet();

                    for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                        Map.Entry mapentry = (Map.Entry) iterator.next();
                        Layer layer = mapentry.getValue() != null ? (Layer) mapentry
                                .getValue() : null;

                        if (layer != null) {

                        }

                    }

                }
            }
        }

    }

    public void onResume() {
        super.onResume();
        int i = 0;
        for (int j = mapViews.size(); i < j; i++) {
            MapView mapview = (MapView) mapViews.get(i);
            if (mapview != null) {
                MapEngine mapengine = mapview.engine;
                if (mapengine != null) {
                    Set set = mapengine.renderer.renderer2.layerStore.layers
                            .entrySet();

                    for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                        Map.Entry mapentry = (Map.Entry) iterator.next();
                        Layer layer = mapentry.getValue() != null ? (Layer) mapentry
                                .getValue() : null;

                        if (layer != null) {

                        }

                    }

                }
            }
        }
    }

    /**
     * Calls restart on each attached view's renderer; views whose engine is already null are
     * skipped.
     */
    protected void onRestart() {
        super.onRestart();

        int i = 0;
        for (int j = mapViews.size(); i < j; i++) {
            MapView mapview = (MapView) mapViews.get(i);
            if (mapview != null) {
                MapEngine mapengine = mapview.engine;
                if (mapengine != null) {
                    MapRenderer mapRenderer = mapengine.renderer;
                    mapRenderer.restart();
                }
            }
        }
    }

    protected void onStop() {
        super.onStop();
        int i = 0;
        for (int j = mapViews.size(); i < j; i++) {
            MapView mapview = (MapView) mapViews.get(i);
            if (mapview != null) {
                MapEngine mapengine = mapview.engine;
                if (mapengine != null) {
                    MapRenderer mapRenderer = mapengine.renderer;
                    Set set = mapRenderer.renderer2.layerStore.layers
                            .entrySet();
                    for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                        Map.Entry mapentry = (Map.Entry) iterator.next();
                        Layer layer = mapentry.getValue() != null ? (Layer) mapentry
                                .getValue() : null;

                        if (layer != null) {
                            layer.stop();
                        }

                    }
                    // activeLayer is cleared only after every layer in the store has been stopped.
                    mapRenderer.renderer2.layerStore.activeLayer = null;
                }

            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Counts the view in MapConfig.activeMapViews before anything else. It requires the context to
     * be a MapActivity and turns a failed cast into IllegalArgumentException.
     */
    final void attachMapView(MapView mapView, Context context, String key,
            String signature) {
        MapConfig.activeMapViews++;
        mapView.context = context;
        try {
            mapView.activity = (MapActivity) context;
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "can only be created inside instances of MapActivity");
        }
        mapView.mapRenderer = new MapRenderer2(mapView, mapView.activity);
        // The renderer fills the view in both directions.
        ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Index 0 puts the renderer first among the children, so it draws beneath any later child
        // views; the background colour shows wherever nothing covers it.
        mapView.addView(mapView.mapRenderer, 0, layoutparams);
        mapView.setBackgroundColor(Color.rgb(222, 215, 214));

        // 初始化engine
        mapView.engine = new MapEngine(mapView.activity.getApplicationContext(),
                mapView, key, signature, mapView.activity.destroyed,
                mapView.activity.state);
        // The controls, size handler and projector are created after the engine, because
        // MapProjector is built from mapView.engine.
        mapView.mapControls = new MapControls(mapView);
        mapView.sizeHandler = new SizeHandler(mapView);
        mapView.zoomState = new MapProjector(mapView.engine);
        mapView.setEnabled(true);
        mapView.engine.tileLoader.setInteractive(false);
        // Removing any queued message 32 before posting a new one after mapView.timeout keeps
        // repeated attaches from stacking them.
        mapView.invalidateHandler
                .removeMessages(32);
        mapView.invalidateHandler.sendEmptyMessageDelayed(
                32, mapView.timeout);

        // Adding the view last means onStop, onRestart and onDestroy reach it only once it is
        // fully built.
        mapViews.add(mapView);

    }
}
