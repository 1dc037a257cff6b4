package com.sydedex.mapapi;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.Properties;

/**
 * Where the map server is: tile.host and tile.port of the app's assets/server.properties.
 */
final class Options {
    Proxy proxy = Proxy.NO_PROXY;
    String userAgent;
    String host;
    String port;

    static Options forContext(Context context) {
        Options options = new Options();
        Properties settings = new Properties();
        try {
            InputStream in = context.getAssets().open("server.properties");
            settings.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        options.host = settings.getProperty("tile.host");
        options.port = settings.getProperty("tile.port");
        options.userAgent = "mapapi (" + ContextUtil.getPackageName(context) + ")";
        return options;
    }
}
