/*
 * Draws and hit-tests a set of map markers that a subclass supplies through size and createItem.
 * initIndex snapshots the items into an ItemIndex, which also keeps their indices sorted north to
 * south, then west to east. draw walks that order, so more southern markers paint over northern
 * ones, and it draws the focused item last. Taps go through onTapped to ItemIndex.findTapped,
 * which picks the nearest marker containing the tap and changes focus through selectIndex and
 * setFocus, notifying an OnItemFocusListener. The default marker's bounds are shifted so the
 * item's point is their anchor, and hit tests measure the tap relative to that anchor.
 */
package com.sydedex.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 管理多个 {@link OverlayItem} 的对象集合覆盖物，例如多个anchor的集合
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends MapOverlay {
	private boolean showFocus;
	/**
	 * Snapshot of the overlay's items taken at construction, so items added later are not seen
	 * until initIndex builds a new one. It is also the comparator that sorts the item indices.
	 */
	final class ItemIndex implements Comparator {
		private ItemizedOverlay outer = ItemizedOverlay.this;
		private ArrayList<Item> items;
		private ArrayList<Integer> order;

		public ItemIndex() {
			super();
			int i = ItemizedOverlay.this.size();
			items = new ArrayList<Item>(i);
			order = new ArrayList<Integer>(i);
			for (int j = 0; j < i; j++) {
				order.add(j);
				items.add(ItemizedOverlay.this.createItem(j));
			}
			Collections.sort(order, this);
		}

		/**
		 * Returns the tap's pixel position minus the item's anchor pixel, the frame in which
		 * marker bounds are expressed.
		 */
		private static MapPoint.IntSize offsetFromAnchor(OverlayItem overlayitem, Projection projection,
				Point point) {
			Point point1 = projection.toPixels(overlayitem.getPoint(), null);

			return new MapPoint.IntSize(point.x - point1.x, point.y - point1.y);
		}

		public final int size() {
			return items.size();
		}

		/**
		 * Matches by equals, so items with key-based equality such as MapItemInfo are found by
		 * key; null gives -1.
		 */
		public final int indexOf(Item itemMarker){
			if (itemMarker == null) {
				return -1;
			}
			for (int i = 0; i < items.size(); ++i) {
				if (itemMarker.equals(items.get(i))) {
					return i;
				}
			}
			return -1;
		}
		
		public final Item get(int i) {
			return items.get(i);
		}

		/**
		 * Tests every item and keeps the one whose anchor is closest to the tap by squared pixel
		 * distance. A later hit replaces the current one only when strictly closer, so ties keep
		 * the earlier index. E.g. hits at offsets (3,4) and (1,1) give 25 and 2, so the second
		 * wins. A miss clears the focus, and the host view is refreshed either way.
		 */
		public final boolean findTapped(MapPoint mappoint, MapView mapView) {
			// 得到地图的Projection对象
			Projection projection = mapView.getProjection();
			// 通过这个Projection 把经纬度转换为像素Point
			Point point = projection.toPixels(mappoint, null);
			// 记录命中结果的下标
			int hitIndex = -1;
			// 在命中的覆盖物中取离点击位置最近的一个，距离为 (x1 - x2)^2 + (y1 - y2)^2
			double leastDistance = Double.MAX_VALUE;

			for (int i = 0; i < size(); i++) {
				Item item = items.get(i);
				double curDistance = -1;
				MapPoint.IntSize offset = offsetFromAnchor(item, projection, point);
				// An item without its own marker is tested against the overlay's default bounds.
				Drawable itemMarker = item.marker;
				if (itemMarker == null) {
					itemMarker = outer.marker;
				}
				if (outer.hitTest(item, itemMarker, offset.width, offset.height)) {
					// 在itemMarker范围内，计算距离
					MapPoint.IntSize tempArg = offsetFromAnchor(item, projection, point);
					int x = tempArg.width * tempArg.width;
					int y = tempArg.height * tempArg.height;
					curDistance = x + y;
				}
				// A distance still at -1 marks an item whose marker did not contain the tap.
				final  boolean CurDisNotFoundHit = (curDistance < 0);
				// 前面已经有命中记录的话，本次较小一些，才有效,否则不保存
				final boolean CurDisBetterThanPreHit = curDistance < leastDistance;
				if (CurDisNotFoundHit) {
					continue;
				}
				if (CurDisBetterThanPreHit) {
					leastDistance = curDistance;
					hitIndex = i;
				}
			}
			boolean ret = false;
			if (-1 != hitIndex) {
				// 选中命中的覆盖物
				ret = outer.selectIndex(hitIndex);
			} else {
				// 没有命中任何覆盖物，清除焦点
				outer.setFocus(null);
			}
			// 刷新界面
			mapView.getOverlayHost().refresher.refresh();
			return ret;
		}

		/**
		 * Maps a draw position to an item index in sorted order.
		 */
		public final int orderedIndex(int i) {
			return order.get(i);
		}

		/**
		 * Sorts larger latitude first, then smaller longitude first. Latitude 40 comes before 30,
		 * and at equal latitude longitude 100 comes before 110; equal points compare 0.
		 */
		@Override
		public final int compare(Object obj, Object obj1) {
			Integer integer = (Integer) obj;
			Integer integer1 = (Integer) obj1;
			MapPoint mappoint = items.get(integer).getPoint();
			MapPoint mappoint1 = items.get(integer1).getPoint();
			if (mappoint.getLatE6() > mappoint1.getLatE6())
				return -1;
			if (mappoint.getLatE6() < mappoint1.getLatE6())
				return 1;
			if (mappoint.getLonE6() < mappoint1.getLonE6())
				return -1;
			return mappoint.getLonE6() <= mappoint1.getLonE6() ? 0 : 1;
		}
	}

	public interface OnItemFocusListener {
		/**
		 * 焦点改变监听接口，在 setFocus(Item item) 时触发，
		 * 
		 * @param overlay
		 *            焦点改变的实例
		 * @param newFocus
		 *            新的焦点实例
		 */
		void onFocusChanged(ItemizedOverlay<?> overlay, OverlayItem newFocus);
	}

	private OnItemFocusListener listener;

	// anchor位置的样式起始值，采用 Normal Center CenterBottom
	enum Alignment {
		Normal, Center, CenterBottom
	}

	/**
	 * Shared by every overlay: the last boundsCenter (2) or boundsBottomCenter (1) call decides
	 * how the next constructor anchors its default marker.
	 */
	private static int anchorStyle = -1;

	/**
	 * Null until initIndex runs, so draw, onTapped and getItem need initIndex called first.
	 */
	private ItemIndex index;
	private int lastIndex;
	private Drawable marker;
	private Drawable focusedMarker;
	/**
	 * Position in the ItemIndex of the focused item, or -1 for none.
	 */
	private int selectedIndex;

	/**
	 * 构造函数
	 * 
	 * @param defaultMarker 覆盖物的默认Marker (@see {@link #boundsBottomCenter},
	 *            {@link #boundsCenter})
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
		super();
		index = null;
		lastIndex = -1;
		listener = null;
		showFocus = true;
		selectedIndex = -1;
		marker = defaultMarker;
		if (null == marker) {
			marker = new BitmapDrawable(
					IconResources.icons[IconResources.iconKeys.emarker.ordinal()]);
		}
		// Intrinsic bounds are set before the focus copy is made, and then only the default marker
		// is re-anchored. drawItem later copies the anchored bounds onto the focus marker.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		// 创建焦点状态的Marker
		focusedMarker =
			new DrawableHelper().createFocusDrawable(marker);
		// 设置锚点的布局参数
		if (1 == anchorStyle) {
			boundsBottomCenter(marker);
		} else if (2 == anchorStyle) {
			boundsCenter(marker);
		} else {
			// 默认是：锚点在 下底中心
			boundsBottomCenter(marker);
		}
	}

	/**
	 * 返回覆盖物的数量
	 */
	public abstract int size();

	/**
	 * 设置当前覆盖物编号的覆盖物实例
	 * 
	 * @param i 设置覆盖物的编号
	 */
	protected abstract Item createItem(int i);

	// 判定具体坐标是否属于覆盖物控制范围内，你的图标是否在此区域内
	protected boolean hitTest(Item item, Drawable drawable, int i, int j) {
		// i and j are the tap offset from the anchor, checked against bounds that are already
		// relative to the anchor. E.g. bounds (-10,-30,10,0) contain (2,-5) but not (2,5).
		return drawable.getBounds().contains(i, j);
	}

	// 按照经纬度排序结果，返回 按照this.index.order[i]保存的结果
	protected int sortedIndex(int i) {
		return index.orderedIndex(i);
	}

	/**
	 * 初始化Overlay层，
	 */
	protected final void initIndex() {
		// Must run after the item set changes before draw and taps can see the new items; focus is
		// cleared without notifying the listener.
		index = new ItemIndex();
		lastIndex = -1;
		selectedIndex = -1;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean flag) {
		// 先绘制非选中的覆盖物
		for (int i = 0; i < index.size(); i++) {
			// Draws non-focused items in north-to-south order and skips the focused one so it is
			// drawn only once, on top.
			int j = sortedIndex(i);
			if (j != selectedIndex) {
				drawItem(canvas, mapView, flag, getItem(j), 0);
			}
		}
		// 再绘制选中的覆盖物
		Item focus = getFocusItem();
		if (showFocus && focus != null) {
			// The focus is drawn with shadow true and then with shadow false, both with state 4.
			drawItem(canvas, mapView, true, focus, 4);
			drawItem(canvas, mapView, false, focus, 4);
		}
	}

	@Override
	public boolean onKeyEvent(int i, KeyEvent keyevent, MapView mapview) {
		return false;
	}

	@Override
	public boolean onLongPress(MotionEvent motionevent, MapView mapview) {
		return false;
	}

	@Override
	public boolean onTapped(MapPoint mappoint, MapView mapView) {
		return index.findTapped(mappoint, mapView);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent, MapView mapview) {
		return false;
	}

	/**
	 * 返回当前选中位号的Item
	 * 
	 * @return 选中的Item
	 */
	public Item getFocusItem() {
		return selectedIndex != -1 ? this.index.get(this.selectedIndex) : null;
	}

	/**
	 * 获得index位置对应的Item
	 * 
	 * @param index
	 * @return
	 */
	public final Item getItem(int index) {
		return this.index.get(index);
	}

	/**
	 * 改变当前选中位号的Item
	 * 
	 * @param item
	 */
	public void setFocus(Item item) {
		// Acts only when clearing focus or when the item differs from the current focus. A
		// non-null item, or null with nothing selected, is looked up. If found it becomes the
		// focus and the listener is told; if not found, focus becomes -1 without notice. Null with
		// a selection notifies with null before clearing, so getFocusItem inside the callback
		// still returns the old item.
		if (item == null || selectedIndex != this.index.indexOf(item)) {
			if (null != item || selectedIndex == -1) {
				selectedIndex = index.indexOf(item);
				if (selectedIndex != -1) {
					setFocusIndex(selectedIndex);
					if (listener != null) {
						listener.onFocusChanged(this, item);
					}
				}
			} else {
				if (listener != null) {
					listener.onFocusChanged(this, item);
				}
				selectedIndex = -1;
			}
		}
	}

	/**
	 * 设置上次的显示的焦点在哪里
	 * 
	 * @param newIndex 当前焦点的位置
	 */
	protected void setFocusIndex(int newIndex) {
		lastIndex = newIndex;
	}

	/**
	 * 通过id设置选中第几个Item
	 * @param i
	 */
	protected boolean selectIndex(int i) {
		// Re-selecting the focused index does nothing, and the result is false in both cases.
		if (i != selectedIndex) {
			setFocus(getItem(i));
		}
		return false;
	}

	/**
	 * 
	 * @param canvas 画布
	 * @param mapview 地图窗口
	 * @param shadow 是否使用焦点Marker绘制
	 * @param item 绘制的item
	 * @param state item的状态
	 */
	private void drawItem(Canvas canvas, MapView mapview, boolean shadow, Item item, int state) {
		Drawable markerToUse;
		boolean drawDefault;
		
		// state is 0 for normal items and 4 for the focused one.
		markerToUse = item.getDrawable(state);
		
		// marker为null
		drawDefault = (markerToUse == null);
		// item Drawable为默认值
		if (markerToUse != null) {
			// A drawable equal to the default marker is treated as the default, so it takes the
			// focus-marker path when shadow is set.
			drawDefault = (markerToUse.equals( marker));
		}		
		if (drawDefault) {
			if (shadow) {
				// 设置markerToUse 为获得焦点的覆盖物
				markerToUse = focusedMarker;
				// The focus marker takes the default marker's current anchored bounds and state on
				// every draw, since only the default marker was re-anchored in the constructor.
				focusedMarker.setBounds(marker.copyBounds());
				DrawableHelper.copyState(focusedMarker, marker);
			} else {
				markerToUse = marker;
			}
		}
		Point point = mapview.getProjection().toPixels(item.getPoint(), null);
		if (drawDefault) {
			drawDrawable(canvas, markerToUse, point.x, point.y);
		} else {
			// Only custom drawables receive the shadow flag; on the default path the focus marker
			// already stands in for it.
			drawDrawable(canvas, markerToUse, point.x, point.y, shadow);
		}
	}

	/**
	 * 设置锚点锚在Marker图片的中心
	 * 
	 * @param drawable
	 * @return
	 */
	protected static Drawable boundsCenter(Drawable drawable) {
		anchorStyle = 2;
		return applyAnchor(drawable, Alignment.Center);
	}

	/**
	 * 设置锚点锚在Marker图片的最下底中心
	 * 
	 * @param drawable
	 * @return
	 */
	protected static Drawable boundsBottomCenter(Drawable drawable) {
		anchorStyle = 1;
		return applyAnchor(drawable, Alignment.CenterBottom);
	}

	/**
	 * Recentres bounds on the anchor at (0,0) using their current width and height. A 20x30 marker
	 * becomes (-10,-30,10,0) for CenterBottom and (-10,-15,10,15) for Center. Normal or a null
	 * drawable returns null and leaves the bounds untouched.
	 */
	private static Drawable applyAnchor(Drawable drawable, Alignment alignment) {
		if (drawable != null && alignment != Alignment.Normal) {
			Rect bounds = drawable.getBounds();
			int w = bounds.width() / 2;
			int h = -bounds.height();
			int bottom;
			// 居中时上下各占一半高度，否则底边在锚点上
			if (alignment == Alignment.Center) {
				h /= 2;
				bottom = -h;
			} else {
				bottom = 0;
			}
			drawable.setBounds(-w, h, w, bottom);
			return drawable;
		}
		return null;
	}

	/**
	 * 默认的覆盖类的Icon样式
	 * 
	 * @return
	 */
	static Drawable createDefaultMarker() {
		// Bounds start at the top-left corner with no anchor alignment applied.
		Drawable drawable = new BitmapDrawable(
				IconResources.icons[IconResources.iconKeys.emarker.ordinal()]);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}
}
