package cn.com.evteria.walitalk.act;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.d;
import com.sydedex.mapapi.h;
import com.sydedex.mapapi.t;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图圈显示叠加层
 */
class MapLocationOverlay extends d<t> {

	private List<t> items = new ArrayList<t>();

	private Drawable marker;

	private Context context;

	public MapLocationOverlay(Drawable marker, Context context,
			double dLatitude, double dLongitude) {
		super(a(marker));
		this.marker = marker;
		this.context = context;
		h point1 = new h((int) (dLatitude * 1000000), (int) (dLongitude * 1000000));
		items.add(new t(point1, "", "point1"));
		this.b();
	}

	@Override
	public int a() {
		return items.size();
	}

	@Override
	protected t a(int index) {
		return items.get(index);
	}

	@Override
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		super.a(canvas, mapView, shadow);
		a(marker);
	}

	@Override
	protected boolean e(int index) {
		return true;
	}
}
