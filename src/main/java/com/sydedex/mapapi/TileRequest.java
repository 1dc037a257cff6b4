package com.sydedex.mapapi;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches each tile as an image from http://host:port/tiles/QUADKEY; tiles that fail are left out.
 */
final class TileRequest {
    private final ArrayList<Tile.TileKey> keys;
    private final Proxy proxy;
    private final String userAgent;
    private final String host;
    private final String port;
    private final boolean offline;

    TileRequest(ArrayList<Tile.TileKey> keys, Proxy proxy, String userAgent, String host, String port, boolean offline) {
        this.keys = new ArrayList<Tile.TileKey>(keys);
        this.proxy = proxy;
        this.userAgent = userAgent;
        this.host = host;
        this.port = port;
        this.offline = offline;
    }

    ArrayList<Tile> execute() {
        ArrayList<Tile> tiles = new ArrayList<Tile>();
        for (Tile.TileKey key : keys) {
            try {
                URL url = new URL("http", host, Integer.parseInt(port), "/tiles/" + key.zoom + "/" + key);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
                connection.setRequestProperty("User-Agent", userAgent);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    continue;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                try {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    connection.disconnect();
                    throw e;
                } finally {
                    in.close();
                }
                Tile tile = new Tile(key, offline);
                tile.data = out.toByteArray();
                tile.setImageData(tile.data);
                tiles.add(tile);
            } catch (IOException | NumberFormatException e) {
                Log.w("Sydedex", "tile " + key.zoom + "/" + key + ": " + e);
            }
        }
        return tiles;
    }
}
