/*
 * Shows the device position on the map as a translucent accuracy circle with a centred icon, and
 * optionally a compass heading. As the location listener, onLocationChanged stores the fix,
 * refreshes the map and runs each queued Runnable once. As the sensor listener, onSensorChanged
 * stores the heading for drawLayer. Drawing and tap detection need both a stored location and
 * providerEnabled, which only onProviderEnabled turns on. release detaches the request handle and
 * destroys the shared LocationManagerProxy.
 */
package com.sydedex.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.sydedex.mapapi.core.CoreUtils;
import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.MapResources;
import com.sydedex.mapapi.core.MapResources$ImageType;
import com.sydedex.mapapi.location.LocationManagerProxy;
import com.sydedex.mapapi.location.LocationRequestHandle;

import java.util.Iterator;
import java.util.LinkedList;

public class MyLocationOverlay extends Overlay implements SensorEventListener, LocationListener {
	/**
	 * Location	位置信息
	 */
	public Location location;
	/**
	 * boolean	提供者是否可用
	 */
	public boolean providerEnabled = false;
	/**
	 * boolean	是否指向
	 */
	public boolean orientationEnabled = false;
	/**
	 * LocationManagerProxy	当前位置管理
	 */
	public LocationManagerProxy locationManager;
	/**
	 * LocationRequestHandle	地址更新
	 */
	public LocationRequestHandle locationHelper;
	private Criteria criteria;
	/**
	 * CompassOverlay	指南针
	 */
	CompassOverlay compassOverlay;
	/**
	 * Set to NaN and then to 0 in the constructor. After that it changes only through
	 * onSensorChanged.
	 */
	private float bearing;
	/** 地址标示 */
	private LocationIcons locationIcons;
	/** 获得位置后要执行的任务 */
	public final LinkedList pendingRunnables;
	/**
	 * OverlayLayer	叠加层
	 */
	public OverlayLayer layerHolder;
	/**
	 * Context	上下文
	 */
	public Context context;
	/**
	 * MapContext	地图上下文
	 */
	public MapContext mapContext;

	/**
	 * 功能：建立地址信息
	 * 参数：context：android上下文，mapview：地图View
	 */
	public MyLocationOverlay(Context context, MapView mapview) {
		bearing = Float.NaN;
		pendingRunnables = new LinkedList();
		if (mapview == null) {
			throw new RuntimeException("MapView 不能为空！");
		}
		this.context = context;
		mapContext = mapview.mapContext;
		// Assumes layer 2 of the layer manager is an OverlayLayer; otherwise the cast throws.
		layerHolder = (OverlayLayer) ((LayerSource) mapContext.layerManager.layers.get(2));
		bearing = 0.0F;
		compassOverlay = new CompassOverlay(mapContext);
		locationIcons = new LocationIcons(mapContext, new Bitmap[] { MapResources.bitmaps.getBitmap(MapResources$ImageType.eloc1.ordinal()), MapResources.bitmaps.getBitmap(MapResources$ImageType.eloc1.ordinal()) });
		locationManager = LocationManagerProxy.getInstance(context);
		if (locationHelper != null) {
			release();
		}
		criteria = new Criteria();
		// Accuracy 2 and power 2 are Criteria.ACCURACY_COARSE and Criteria.POWER_MEDIUM.
		criteria.setAccuracy(2);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setPowerRequirement(2);
		// Starts with the compass off, which also empties layerHolder's items.
		disableCompass();
	}

	/**
	 * 功能：不允许显示指南针
	 */
	public final void disableCompass() {
		layerHolder.clearItems();
		layerHolder.currentOverlay = null;
		orientationEnabled = false;
	}

	/**
	 * 功能：释放当前地址
	 */
	public final void release() {
		if (locationHelper != null) {
			LocationRequestHandle locationrequesthandle = locationHelper;
			if (locationrequesthandle.manager != null) {
				locationrequesthandle.manager.remove(locationrequesthandle);
			}
			locationrequesthandle.listener = null;
		}
		locationHelper = null;
		providerEnabled = false;
		if (locationManager != null) {
			// destroy resets the proxy singleton and stops its worker for every caller of
			// LocationManagerProxy.getInstance, not only this overlay. The next getInstance call
			// builds a new proxy.
			locationManager.destroy();
		}
		locationManager = null;
	}

	/**
	 * 功能：获得当前位置信息的对象
	 * 参数：location：地理位置
	 * @return GeoPoint：对应的地理坐标，location为空时为null
	 */
	public static GeoPoint toGeoPoint(Location location1) {
		GeoPoint geopoint = null;
		if (location1 != null) {
			geopoint = new GeoPoint(CoreUtils.toMicroDegrees(location1.getLatitude()), CoreUtils.toMicroDegrees(location1.getLongitude()));
		}
		return geopoint;
	}

	/**
	 * 功能：点击事件
	 * 参数：point：位置上的点，mapview：地图的view
	 */
	@Override
	public final boolean onTap(GeoPoint geopoint, MapView mapview) {
		Rect rect = null;
		if (providerEnabled) {
			Location location1 = location;
			GeoPoint geopoint1 = toGeoPoint(location1);
			if (geopoint1 != null) {
				// The hit box is the size of the first icon frame, centred on the location pixel,
				// so a 40x40 frame accepts taps within 20 pixels each way.
				int halfWidth = locationIcons.frames[0].getWidth() / 2;
				int halfHeight = locationIcons.frames[0].getHeight() / 2;
				Point point = mapContext.projection.toPixels(geopoint1);
				rect = new Rect(point.x - halfWidth, point.y - halfHeight, halfWidth + point.x, halfHeight + point.y);
			}
			if (rect != null) {
				Point point1 = mapContext.projection.toPixels(geopoint);
				return rect.contains(point1.x, point1.y);
			}
		}
		return false;
	}

	/**
	 * 功能：更改位置时间信息功能
	 * 参数：location：当前位置信息
	 */
	@Override
	public void onLocationChanged(Location location1) {
		if (location1 != null) {
			location = location1;
			if (mapContext.refresher != null) {
				mapContext.refresher.refresh();
			}
			// Each queued task runs on its own new thread. The list is then cleared, so a task
			// runs only for the first fix after it was queued.
			if (pendingRunnables != null && pendingRunnables.size() > 0) {
				Iterator iterator = pendingRunnables.iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					Runnable runnable = (Runnable) iterator.next();
					if (runnable != null) {
						(new Thread(runnable)).start();
					}
				} while (true);
				pendingRunnables.clear();
			}
		}
	}

	/**
	 * 功能：改变地址的状态
	 * 参数：provider：提供者，status:状态，extras:加载
	 */
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 功能：是否支持地址功能
	 * 参数：provider：提供者
	 */
	@Override
	public void onProviderEnabled(String provider) {
		providerEnabled = true;
	}

	/**
	 * 功能：是否支持禁止地址功能
	 * 参数：provider：提供者
	 */
	@Override
	public void onProviderDisabled(String provider) {
		providerEnabled = false;
	}

	/**
	 * 功能：绘制地址层
	 * 参数：canvas：画布，mapview：地图View，shadow：是否绘制阴影
	 * @return boolean：始终为false
	 */
	@Override
	public final boolean drawLayer(Canvas canvas, MapView mapView, boolean shadow) {
		if (!shadow) {
			if (providerEnabled) {
				Location location1 = location;
				if (location1 != null) {
					MapView mapview = mapContext.viewState.mapView;
					GeoPoint geopoint = toGeoPoint(location1);
					Point point = mapContext.projection.toPixels(geopoint);
					float radius;
					// The accuracy scales the circle only for "lbs" fixes with a positive
					// accuracy. It uses the projection's meterScale when projectionType is 1 and
					// MapAnimation.defaultMeterScale otherwise. Every other fix uses 500. The
					// result passes through metersToPixels and is truncated to int.
					if (location1.getProvider().equals("lbs") && location1.hasAccuracy() && location1.getAccuracy() > 0.0F) {
						if (mapview.mapContext.projection.projectionType == 1) {
							radius = mapview.mapContext.projection.meterScale * location1.getAccuracy();
						} else {
							radius = MapAnimation.defaultMeterScale * location1.getAccuracy();
						}
					} else {
						radius = 500F;
					}
					Paint paint = new Paint();
					// The same blue is drawn twice: first filled at alpha 40, then as an opaque
					// anti-aliased outline.
					paint.setColor(0xff0000ff);
					paint.setAlpha(40);
					canvas.drawCircle(point.x, point.y, (int) mapview.mapContext.projection.metersToPixels(radius), paint);
					paint.setAlpha(255);
					paint.setStyle(android.graphics.Paint.Style.STROKE);
					paint.setAntiAlias(true);
					canvas.drawCircle(point.x, point.y, (int) mapview.mapContext.projection.metersToPixels(radius), paint);
					LocationIcons locationicons = locationIcons;
					int x = point.x;
					int y = point.y;
					// The icon keeps its current width and height and is recentred on the location
					// pixel. frameIndex advances once per draw and wraps, so with two frames it
					// alternates 0, 1, 0.
					int halfWidth = locationicons.bounds.width() / 2;
					int halfHeight = locationicons.bounds.height() / 2;
					locationicons.bounds.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
					locationicons.frameIndex++;
					if (locationicons.frameIndex >= locationicons.frames.length) {
						locationicons.frameIndex = 0;
					}
					canvas.drawBitmap(locationicons.frames[locationicons.frameIndex], locationicons.bounds.left, locationicons.bounds.top, null);
				}
			}
			if (orientationEnabled) {
				float currentBearing = bearing;
				CompassOverlay compassoverlay = compassOverlay;
				boolean changed;
				// The compass rotation is recomputed only when the heading moves by more than 3,
				// for example from 10 to 14 but not from 10 to 12, which limits updateRotation
				// calls.
				if (Math.abs(currentBearing - compassoverlay.heading) > 3F) {
					changed = true;
				} else {
					changed = false;
				}
				if (changed) {
					compassoverlay.heading = currentBearing;
					compassoverlay.updateRotation();
				}
				compassOverlay.drawLayer(canvas, mapContext.viewState.mapView, false);
			}
		}
		return false;
	}

	/**
	 * 功能：改变指南针
	 * 参数：event：指南针事件
	 * @return void
	 */
	@Override
	public void onSensorChanged(SensorEvent sensorevent) {
		bearing = sensorevent.values[0];
		if (mapContext.refresher != null) {
			// postInvalidate can be called from any thread, unlike invalidate. The redraw is
			// requested only when the map has a refresher.
			mapContext.viewState.mapView.postInvalidate();
		}
	}

	/**
	 * 功能：指南针感应度的变化
	 * 参数：sensor：指南针，accuracy：精确度
	 * @return void
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

}
