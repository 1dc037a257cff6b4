/*
 * Shows a title-less map at zoom 16, centered on the point in the launching Intent's "he" extra,
 * with a MapLocationOverlay marker at that point.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.sydedex.mapapi.MapActivity;
import com.sydedex.mapapi.MapView;
import com.sydedex.mapapi.MapController;
import com.sydedex.mapapi.MapPoint;

public class SActMap extends MapActivity {
	private MapView mapView;
	private MapController controller;
	private double startLat,startLng;

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which runs at the end of onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Extra "he" carries "lat#lng", e.g. "39.9#116.4". A value that does not parse leaves 0,0.
		Intent i=this.getIntent();
		i.getStringExtra("my");
		String latlng=i.getStringExtra("he");
		String[] ll=new String[2];
		if(latlng!=null)
		ll=latlng.split("#");
		try {
			// With no "#" there is only one part: latitude parses, the ll[1] access throws, and
			// longitude stays 0.
			startLat = Double.parseDouble(ll[0]);
			startLng = Double.parseDouble(ll[1]);
		} catch (Exception e) {
		}		
		mapView =new MapView(this, "YOUR_SYDEDEX_API_KEY");
		mapView.setClickable(true);
		mapView.setBuiltInZoomControls(true);
		controller = mapView.getController();
		// MapPoint takes microdegrees, so 39.9 becomes 39900000.
		controller.setCenter(new MapPoint((int) (startLat * 1E6),(int) (startLng * 1E6)));
		controller.setZoom(16);
		
		Drawable drawable = getResources().getDrawable(2130837606);
		MapLocationOverlay itemizedoverlay= new MapLocationOverlay(drawable,SActMap.this,startLat,startLng);
		mapView.getOverlays().add(itemizedoverlay);
		
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		// 270 dp scaled by density: at density 2.0 the map is 540 × 540 px.
		LinearLayout.LayoutParams mapParams = new LinearLayout.LayoutParams((int) (270 * density),(int) (270 * density));
		this.setContentView(mapView,mapParams);
		
	
	}


}
