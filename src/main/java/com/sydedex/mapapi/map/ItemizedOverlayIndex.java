/*
 * Snapshots an ItemizedOverlay's items at construction by calling createItem for each index below
 * size(). It also keeps those indices in a separate list sorted by position, north to south and
 * then west to east. The overlay uses the items list for lookup, the sorted list for drawing
 * order, and hitTest to find which marker a tap falls on.
 */
package com.sydedex.mapapi.map;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.GeoPoint$PixelOffset;
import com.sydedex.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class ItemizedOverlayIndex implements Comparator {
	final ItemizedOverlay overlay;
	private ArrayList sortedOrder;
	ArrayList items;

	public ItemizedOverlayIndex(ItemizedOverlay owner) {
		this.overlay = owner;
		int count = owner.size();
		this.items = new ArrayList(count);
		this.sortedOrder = new ArrayList(count);

		for (int i = 0; i < count; ++i) {
			this.sortedOrder.add(Integer.valueOf(i));
			OverlayItem item = owner.createItem(i);
			this.items.add(item);
		}

		Collections.sort(this.sortedOrder, this);
	}

	/**
	 * 功能：比较两个项目的位置
	 * 参数：obj1：object类型对象，obj2：object类型对象
	 * @return int：先按纬度从大到小，再按经度从小到大，相同则为0
	 */
	@Override
	public final int compare(Object first, Object second) {
		Integer firstIndex = (Integer) first;
		Integer secondIndex = (Integer) second;
		GeoPoint p1 = ((OverlayItem) this.items.get(firstIndex)).getPoint();
		GeoPoint p2 = ((OverlayItem) this.items.get(secondIndex)).getPoint();
		// A larger latitude sorts first, then a smaller longitude. For example, latitudes 39900000
		// and 31200000 give -1, putting the first one earlier.
		return (int) p1.latitudeE6 > (int) p2.latitudeE6 ? -1 : ((int) p1.latitudeE6 < (int) p2.latitudeE6 ? 1 : ((int) p1.longitudeE6 < (int) p2.longitudeE6 ? -1 : ((int) p1.longitudeE6 > (int) p2.longitudeE6 ? 1 : 0)));
	}

	/**
	 * 功能：获取叠加初始化对象的索引
	 * 参数：item：叠加初始化对象
	 * @return int:叠加初始化的索引
	 */
	public final int indexOf(OverlayItem item) {
		// Linear search with equals. It returns the position in creation order, the first match
		// among duplicates, and -1 for a null or missing item.
		if (item != null) {
			for (int i = 0; i < this.items.size(); ++i) {
				if (item.equals(this.items.get(i))) {
					return i;
				}
			}

			return -1;
		} else {
			return -1;
		}
	}

	public final OverlayItem getItem(int index) {
		return (OverlayItem) this.items.get(index);
	}

	public final int getOriginalIndex(int index) {
		return ((Integer) this.sortedOrder.get(index)).intValue();
	}

	/**
	 * 功能：查找点击位置命中的项目
	 * 参数：geopoint：位置上的点，mapview：地图的view
	 * @return int：命中项目的索引，未命中时为-1
	 */
	final int hitTest(GeoPoint point, MapView mapView) {
		int hit = -1;
		int hitOrder = 2147483647;
		double bestDistance = 1.7976931348623157E308D;
		Projection projection = mapView.mapContext.projection;
		Point tapPixel = projection.toPixels(point);

		for (int i = 0; i < this.items.size(); ++i) {
			OverlayItem item = (OverlayItem) this.items.get(i);
			GeoPoint$PixelOffset offset = pixelOffset(item, projection, tapPixel);
			Drawable marker = item.getMarker();
			if (marker == null) {
				marker = this.overlay.marker;
			}

			double distance;
			// Only markers whose anchored bounds contain the tap count. Among them, the smallest
			// squared pixel distance to the anchor wins: offsets (3,4) and (6,8) give 25 and 100,
			// so the first item is chosen.
			if (ItemizedOverlay.containsPoint(marker, offset.dx, offset.dy)) {
				offset = pixelOffset(item, projection, tapPixel);
				distance = (double) (offset.dx * offset.dx + offset.dy * offset.dy);
			} else {
				distance = -1.0D;
			}

			if (distance >= 0.0D && distance < bestDistance) {
				hitOrder = this.getOriginalIndex(i);
				bestDistance = distance;
				hit = i;
			} else if (distance == bestDistance && this.getOriginalIndex(i) > hitOrder) {
				hit = i;
			}
		}

		return hit;
	}

	/**
	 * 功能：点的偏移量
	 * 参数：oi：叠加初始化类型对象，cs：座标系，p：点类
	 * @return GeoPoint$PixelOffset：相对项目位置的像素偏移量
	 */
	private static GeoPoint$PixelOffset pixelOffset(OverlayItem item, Projection projection, Point point) {
		// Tap minus item pixel: a tap at (105,200) with the item at (100,210) gives (5,-10), which
		// lies inside a bottom-centred 20x30 marker.
		Point itemPixel = projection.toPixels(item.getPoint());
		return new GeoPoint$PixelOffset(point.x - itemPixel.x, point.y - itemPixel.y);
	}
}
