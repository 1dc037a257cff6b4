package com.sydedex.mapapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Posts {@code <request type="N">params</request>} to http://host:port/ and parses the reply.
 */
abstract class NetworkRequest {
    protected final Object target;
    private final Proxy proxy;
    private final String userAgent;
    private final String host;
    private final String port;

    NetworkRequest(Object target, Proxy proxy, String userAgent, String host, String port) {
        this.target = target;
        this.proxy = proxy;
        this.userAgent = userAgent;
        this.host = host;
        this.port = port;
    }

    protected abstract int getType();

    protected abstract Object parseLocation(InputStream stream) throws IOException;

    protected abstract String[] buildParams();

    Object send() throws IOException {
        StringBuilder body = new StringBuilder("<request type=\"").append(getType()).append("\">");
        for (String param : buildParams()) {
            body.append(param);
        }
        body.append("</request>");
        HttpURLConnection connection = (HttpURLConnection) new URL("http", host, Integer.parseInt(port), "/").openConnection(proxy);
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        try {
            return parseLocation(in);
        } finally {
            in.close();
        }
    }

    protected static String param(String name, String value) {
        return "<" + name + ">" + value + "</" + name + ">";
    }

    /**
     * Reads up to the next newline, which is dropped; null at the end of the stream.
     */
    protected static String readLine(InputStream stream) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = stream.read()) != -1 && c != '\n') {
            line.write(c);
        }
        return c == -1 && line.size() == 0 ? null : line.toString("UTF-8").trim();
    }
}
