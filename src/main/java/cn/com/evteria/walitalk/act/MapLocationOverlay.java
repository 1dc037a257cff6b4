/*
 * Map overlay holding a single marker item at the given coordinates. The base class reaches the
 * item through size and createItem, and the marker's bounds are set bottom-center.
 */
package cn.com.evteria.walitalk.act;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.ItemizedOverlay;
import com.sydedex.mapapi.MapPoint;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图圈显示叠加层
 */
class MapLocationOverlay extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> items = new ArrayList<OverlayItem>();

	private Drawable marker;

	private Context context;

	public MapLocationOverlay(Drawable marker, Context context,
			double dLatitude, double dLongitude) {
		super(boundsBottomCenter(marker));
		this.marker = marker;
		this.context = context;
		// Degrees are scaled to micro-degrees and truncated to int; for example, latitude 39.9
		// becomes 39900000.
		MapPoint point1 = new MapPoint((int) (dLatitude * 1000000), (int) (dLongitude * 1000000));
		items.add(new OverlayItem(point1, "", "point1"));
		// The item is already in the list when initIndex runs, so the base class sees one item.
		this.initIndex();
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return items.get(index);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundsBottomCenter(marker);
	}

	@Override
	protected boolean selectIndex(int index) {
		// Returning true accepts a selection at any index and takes no further action.
		return true;
	}
}
