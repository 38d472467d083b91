/*
 * Base for overlays that draw a set of OverlayItems as markers and let the user focus and drag
 * them. The constructor fixes the default marker, renders a shadow bitmap from it with
 * ShadowRenderer and anchors the marker. sortedIndex then supplies the items, their north-to-south
 * drawing order and tap hit tests. A tap focuses the hit item or clears focus, and a long press on
 * an item starts a drag that onDragEvent carries out. draw paints the unfocused items first and
 * the focused one last, on top.
 */
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.MapResources;
import com.sydedex.mapapi.core.MapResources$ImageType;
import com.sydedex.mapapi.core.OverlayItem;

public abstract class ItemizedOverlay extends Overlay {
	/**
	 * Drawable	绘制的对象
	 */
	Drawable marker;
	/**
	 * Drawable	上边的阴影部分
	 */
	private Drawable shadow;
	/**
	 * boolean	是否可见
	 */
	private boolean focusVisible = true;
	/**
	 * Starts null, and getItem, onTap, onLongPress and draw all dereference it, so it must be
	 * assigned before any of them runs.
	 */
	ItemizedOverlayIndex sortedIndex = null;
	private OverlayItem focusedItem;
	private ItemizedOverlay$OnFocusChangeListener focusListener = null;
	/**
	 * int	上次聚焦时的索引
	 */
	int lastFocusedIndex = -1;
	/**
	 * int	聚焦时的索引
	 */
	int focusedIndex = -1;
	private boolean dragging = false;
	/**
	 * Static, so all instances share it. Each boundCenterBottom or boundCenter call overwrites it,
	 * and the constructor anchors a new marker like the most recent call: centred for 2,
	 * bottom-centred otherwise.
	 */
	private static int alignMode = -1;

	public ItemizedOverlay(Drawable drawable) {
		this.marker = drawable;
		if (this.marker == null) {
			this.marker = new BitmapDrawable(MapResources.bitmaps.getBitmap(MapResources$ImageType.emarker.ordinal()));
		}

		int width = this.marker.getIntrinsicWidth();
		int height = this.marker.getIntrinsicHeight();
		this.marker.setBounds(0, 0, width, height);
		ShadowRenderer renderer = new ShadowRenderer();
		renderer.source = this.marker;
		// The shadow bitmap is rendered once at the marker's intrinsic size. drawItem reuses this
		// one drawable for every item's shadow by resetting its bounds.
		renderer.buffer.create(renderer.source.getIntrinsicWidth(), renderer.source.getIntrinsicHeight());
		renderer.buffer.render(renderer);
		renderer.source = null;
		this.shadow = new BitmapDrawable(renderer.buffer.getBitmap());
		if (1 == alignMode) {
			boundCenterBottom(this.marker);
		} else if (2 == alignMode) {
			boundCenter(this.marker);
		} else {
			boundCenterBottom(this.marker);
		}

	}

	/**
	 * 功能：初始化标志的座标
	 * 参数：drawable：绘制对象
	 * @return Drawable：绘制对象
	 */
	public static Drawable boundCenterBottom(Drawable drawable) {
		alignMode = 1;
		return applyAnchor(drawable, Anchor.CenterBottom);
	}

	/**
	 * 功能：初始化标志的座标
	 * 参数：drawable：绘制对象
	 * @return Drawable：绘制对象
	 */
	public static Drawable boundCenter(Drawable drawable) {
		alignMode = 2;
		return applyAnchor(drawable, Anchor.Center);
	}

	/**
	 * Shifts the bounds so the drawable's anchor sits at (0,0). For a 20x30 drawable, CenterBottom
	 * gives (-10,-30,10,0) and Center gives (-10,-15,10,15). A null drawable or the Normal anchor
	 * yields null.
	 */
	private static Drawable applyAnchor(Drawable drawable, Anchor anchor) {
		int bottom = 0;
		if (drawable != null && Anchor.Normal != anchor) {
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			Rect bounds = drawable.getBounds();
			int halfWidth = bounds.width() / 2;
			int top = -bounds.height();
			if (anchor == Anchor.Center) {
				top /= 2;
				bottom = -top;
			}

			drawable.setBounds(-halfWidth, top, halfWidth, bottom);
		} else {
			drawable = null;
		}

		return drawable;
	}

	public abstract int size();

	public final OverlayItem getItem(int index) {
		return this.sortedIndex.getItem(index);
	}

	/**
	 * 功能：设置聚焦的项目
	 * 参数：item：叠加初始对象
	 */
	public final void setFocus(OverlayItem item) {
		// A null item or one missing from the index leaves focusedIndex at -1. A found item
		// becomes focused and is also stored in lastFocusedIndex, which survives later clearing.
		// Refocusing the current item does nothing.
		if (item == null || this.focusedIndex != this.sortedIndex.indexOf(item)) {
			if (item == null && this.focusedIndex != -1) {
				this.focusedIndex = -1;
			} else {
				this.focusedIndex = this.sortedIndex.indexOf(item);
				if (this.focusedIndex != -1) {
					this.lastFocusedIndex = this.focusedIndex;
				}
			}

		}
	}

	/**
	 * 功能：创建叠加初始化对象
	 * 参数：index：索引
	 * @return OverlayItem：叠加初始化对象
	 */
	public abstract OverlayItem createItem(int index);

	/**
	 * 功能：点击事件
	 * 参数：point：位置上的点，mapview：地图的view
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		boolean handled = false;
		ItemizedOverlayIndex index = this.sortedIndex;
		int hit = index.hitTest(point, mapView);
		// focusItem always returns true, so any hit marks the tap handled. A miss clears focus and
		// returns false, and the map is refreshed either way.
		if (-1 != hit) {
			if (index.overlay.focusItem(hit)) {
				handled = true;
			}
		} else {
			index.overlay.setFocus((OverlayItem) null);
		}
		mapView.mapContext.refresher.refresh();
		return handled;
	}

	/**
	 * 功能：地图事件长按时触发
	 * 参数：point：位置上的点，mapview：地图的view
	 */
	@Override
	public boolean onLongPress(GeoPoint point, MapView mapView) {
		ItemizedOverlayIndex index = this.sortedIndex;
		int hit = index.hitTest(point, mapView);
		if (hit != -1) {
			((ItemizedOverlay) index.overlay).focusedItem = (OverlayItem) index.items.get(hit);
		}
		// The drag flag is raised even on a miss, but the map switches to item dragging only when
		// a focusedItem exists to move.
		dragging = true;
		if (focusedItem != null) {
			mapView.setItemDragging(true);
		}
		return false;
	}

	/**
	 * 功能：检查是否碰在上面了
	 * 参数：marker：标志，x：points类的X坐标，y：points类的y坐标
	 * @return boolean：是否碰在了上边
	 */
	protected static boolean containsPoint(Drawable marker, int x, int y) {
		Rect bounds = marker.getBounds();
		return bounds.contains(x, y);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}

	/**
	 * 功能：拖动事件
	 * 参数：me：触摸事件，mapview：地图的view
	 */
	@Override
	public final boolean onDragEvent(MotionEvent event, MapView mapView) {
		// Actions follow MotionEvent codes. On move (2), the touch pixel is projected back to a
		// GeoPoint and assigned to the item. Up, cancel and outside (1, 3, 4) end the drag and
		// drop the item.
		if (dragging && focusedItem != null) {
			switch (event.getAction()) {
				case 0: {
					Point point = mapView.mapContext.projection.toPixels(this.focusedItem.getPoint());
					int x = point.x;
					int y = point.y;
					break;
				}
				case 1:
				case 3:
				case 4:
					mapView.setItemDragging(false);
					dragging = false;
					focusedItem = null;
					break;
				case 2: {
					int x = (int) (event.getX() + 0.0F);
					int y = (int) (event.getY() + 0.0F);
					GeoPoint point = mapView.mapContext.projection.fromPixels(x, y);
					focusedItem.setPoint(point);
					mapView.invalidate();
					break;
				}
				default:
					break;
			}
		}
		return false;
	}

	/**
	 * 功能：聚焦项目
	 * 参数：index：索引
	 * @return boolean：聚焦的项目
	 */
	public boolean focusItem(int index) {
		if (index != this.focusedIndex) {
			OverlayItem item = this.getItem(index);
			this.setFocus(item);
		}
		return true;
	}

	/**
	 * 功能：绘制图层
	 * 参数：canvas：画布，mapview：地图的view，shadow：是否绘制阴影
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// Items are painted in the index's sorted order, northern first, so southern markers
		// overlap northern ones. The focused item is skipped here and drawn afterwards, shadow
		// then marker, with state 4.
		for (int i = 0; i < sortedIndex.items.size(); i++) {
			int j = sortedIndex.getOriginalIndex(i);
			if (j != focusedIndex) { // 聚焦点后面画
				drawItem(canvas, mapView, shadow, getItem(j), 0);
			}
		}
		OverlayItem item = null;
		if (focusedIndex != -1) {
			item = sortedIndex.getItem(focusedIndex);
		}
		if (focusVisible && item != null) {
			drawItem(canvas, mapView, true, item, 4);
			drawItem(canvas, mapView, false, item, 4);
		}
	}

	/**
	 * 功能：绘制item
	 * 参数：Canvas：画布，mapview：地图的view，shadow：是否绘制阴影，OverlayItem：叠加初始件对象，state:状态
	 */
	private void drawItem(Canvas canvas, MapView mapview, boolean shadow, OverlayItem overlayitem, int state) {
		Object target;
		Drawable d = overlayitem.getStateMarker(state);
		boolean customMarker = true;
		// An item's own state marker is re-anchored bottom-centre on every draw, which also sets
		// the shared alignMode to 1. A null state marker, or one equal to the default, falls back
		// to marker.
		if (d == null || d.equals(marker)) {// 默认Marker
			customMarker = false;
		} else {
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			boundCenterBottom(d);
		}
		if (customMarker) {
			if (shadow) {
				this.shadow.setBounds(d.copyBounds());
				ShadowRenderer.update(this.shadow, d);
				target = this.shadow;
			} else {
				target = d;
			}
		} else { 
			// 默认Marker
			if (shadow) {
				this.shadow.setBounds(marker.copyBounds());
				ShadowRenderer.update(this.shadow, marker);
				target = this.shadow;
			} else {
				target = marker;
			}
		}

		Projection projection = mapview.mapContext.projection;
		GeoPoint geopoint = overlayitem.getPoint();
		Point point = projection.toPixels(geopoint);
		Overlay.drawAt(canvas, ((Drawable) (target)), point.x, point.y);
	}
}
