package unnamed;

import android.util.Log;

/**
 * The app's log: static calls written to android.util.Log, under the tag "WaliTalk" when the
 * caller gives none.
 */
public class AppLog {
	private static final String TAG = "WaliTalk";

	public static void log(String msg) { Log.v(TAG, "" + msg); }
	public static void log(String tag, String msg) { Log.v(tag, "" + msg); }
	public static void d(String tag, String msg) { Log.d(tag, "" + msg); }
	public static void debug(String msg) { Log.d(TAG, "" + msg); }
	public static void debug(String tag, String msg) { Log.d(tag, "" + msg); }
	public static void i(String msg) { Log.i(TAG, "" + msg); }
	public static void i(String tag, String msg) { Log.i(tag, "" + msg); }
	public static void info(String msg) { Log.i(TAG, "" + msg); }
	public static void info(String tag, String msg) { Log.i(tag, "" + msg); }
	public static void warn(String msg) { Log.w(TAG, "" + msg); }
	public static void warn(String tag, String msg) { Log.w(tag, "" + msg); }
	public static void error(String tag, String msg) { Log.e(tag, "" + msg); }
	public static void error(String tag, String msg, Throwable t) { Log.e(tag, "" + msg, t); }
	public static void e(String tag, String msg, Throwable t) { Log.e(tag, "" + msg, t); }
}
