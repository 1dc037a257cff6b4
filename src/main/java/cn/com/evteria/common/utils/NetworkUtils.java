/*
 * Reads network and APN state through Android system services and the telephony carriers provider.
 * getCurrentApn looks up the preferred APN's id and then loads that row into an ApnInfo.
 * isMobileWap and isCtWap classify the connection from that row. Lookups return null, false or an
 * empty string on failure instead of throwing. The operator check is cached in a static field for
 * the life of the process.
 */
package cn.com.evteria.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class NetworkUtils {

    /**
     * Null until the first isUnicomOperator call; after that, the cached answer is returned
     * without querying the network operator again.
     */
    private static Boolean unicomCache;

    /**
     * Any exception, including a null cursor or a missing column, is caught and yields null; the
     * cursor is closed in finally on every path.
     */
    public static ApnInfo queryApn(Context contextt, String id) {
        String selectBy = "_id=?";

        Cursor cursor = null;
        ApnInfo info = null;
        try {
            ContentResolver resolver = contextt.getContentResolver();
            // With several rows for the same id, the first one in descending name order is used.
            cursor = resolver.query(Uri.parse("content://telephony/carriers"), null, selectBy,
                    new String[] {id},
                    "name DESC");

            int idColumn = cursor.getColumnIndex("_id");
            int nameColumn = cursor.getColumnIndex("name");
            int numericColumn = cursor.getColumnIndex("numeric");
            int mccColumn = cursor.getColumnIndex("mcc");
            int mncColumn = cursor.getColumnIndex("mnc");
            int apnColumn = cursor.getColumnIndex("apn");
            int proxyColumn = cursor.getColumnIndex("proxy");
            int portColumn = cursor.getColumnIndex("port");
            cursor.getColumnIndex("type");
            int userColumn = cursor.getColumnIndex("user");

            cursor.moveToFirst();

            // Found first one
            if (cursor.getCount() > 0) {
                info = new ApnInfo();
                info.setId(cursor.getString(idColumn));
                info.setName(cursor.getString(nameColumn));
                info.setApn(cursor.getString(apnColumn));
                info.setMcc(cursor.getString(mccColumn));
                info.setMnc(cursor.getString(mncColumn));
                info.setProxy(cursor.getString(proxyColumn));
                info.setPort(cursor.getString(portColumn));
                info.setNumeric(cursor.getString(numericColumn));
                info.setUser(cursor.getString(userColumn));
                return info;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Calls the hidden SystemProperties.get(String) through reflection. If reflection fails, it
     * returns the initial empty string.
     */
    public static String getSystemProperty(String property) {
        String ret = "";

        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method mthd = clazz.getMethod("get", new Class[] {String.class});
            ret = (String) mthd.invoke(null, new Object[] {property});
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static boolean isUnicomOperator(Context context) {
        if (unicomCache == null) {
            String operator = NetworkUtils.getTelephonyManager(context).getNetworkOperator();
            // Compares the operator code string exactly with "46001"; the result is computed once
            // per process.
            unicomCache = new Boolean("46001".equals(operator));
        }
        return unicomCache;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tmgr;
    }

    public static boolean isMobileWap(Context context) {
        String[] wapList = new String[] {"cmwap", "uniwap", "3gwap"};

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns false with no active network or on Wi-Fi, without touching the APN provider.
        if (networkInfo == null || networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return false;
        }

        ApnInfo apnInfo = getCurrentApn(context);
        if (apnInfo == null) {
            return false;
        }
        for (int i = 0; i < wapList.length; i++) {
            // The APN name must equal one of the listed names exactly, case included.
            if (wapList[i].equals(apnInfo.getApn())) {
                return true;
            }
        }
        return false;
    }

    private static String getPreferredApnId(Context ctx) {
        String preferredApnId = null;

        Uri uri = Uri.parse("content://telephony/carriers/preferapn");
        Cursor cur = ctx.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);

        if (cur == null) {
            // Returns the literal "unkown" when the provider gives no cursor, and null when it has
            // no preferred row; queryApn then finds no matching row or fails, and returns null.
            return "unkown";
        }

        if (cur.getCount() > 0) {
            cur.moveToFirst();
            preferredApnId = cur.getString(0);
        }

        cur.close();

        return preferredApnId;
    }

    /**
     * Returns null when no preferred APN can be read or matched.
     */
    public static ApnInfo getCurrentApn(Context context) {
        String id = getPreferredApnId(context);
        return queryApn(context, id);
    }

    public static boolean isCtWap(Context context) {
        ApnInfo info = getCurrentApn(context);
        if (info == null) {
            return false;
        }
        String user = info.getUser();
        // Checks the APN's user field, not its apn name, for the substring "ctwap".
        return user != null && user.indexOf("ctwap") > -1;
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager mgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Reports whether the Wi-Fi radio is switched on, not whether Wi-Fi is connected.
        return mgr.isWifiEnabled();
    }
}
