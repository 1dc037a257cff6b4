package com.sydedex.mapapi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the correction server for the corrected position of a raw fix: the reply is longitude and
 * latitude on two lines.
 */
final class FileDownloader {
    private final MapPoint.DoublePoint point;
    private final Proxy proxy;
    private final String serverUrl;
    private final String apiKey;
    private final String clientName;

    FileDownloader(MapPoint.DoublePoint point, Proxy proxy, String serverUrl, String apiKey, String clientName) {
        this.point = point;
        this.proxy = proxy;
        this.serverUrl = serverUrl;
        this.apiKey = apiKey;
        this.clientName = clientName;
    }

    /**
     * The corrected point, or null when there is no server or no valid answer.
     */
    Object getResult() {
        if (serverUrl == null) {
            return null;
        }
        try {
            URL url = new URL(serverUrl + "?x=" + point.x + "&y=" + point.y + "&key=" + URLEncoder.encode(String.valueOf(apiKey), "UTF-8")
                    + "&client=" + URLEncoder.encode(String.valueOf(clientName), "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            try {
                return new MapPoint.DoublePoint(Double.parseDouble(reader.readLine()), Double.parseDouble(reader.readLine()));
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
