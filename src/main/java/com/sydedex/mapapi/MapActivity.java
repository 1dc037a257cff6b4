package com.sydedex.mapapi;

import android.app.Activity;

/**
 * Base of the activities that show a MapView.
 */
public class MapActivity extends Activity {
}
