package com.sydedex.mapapi;

import java.io.IOException;
import java.net.Proxy;

/**
 * Sends the factory's request for x on a thread of its own and gives the factory the reply.
 */
final class AsyncRequest<T, V> {
    private final RequestFactory<T, V> factory;
    private final Proxy proxy;
    private final String userAgent;
    private final String host;
    private final String port;

    AsyncRequest(RequestFactory<T, V> factory, Proxy proxy, String userAgent, String host, String port) {
        this.factory = factory;
        this.proxy = proxy;
        this.userAgent = userAgent;
        this.host = host;
        this.port = port;
    }

    void load(final T x) {
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                NetworkRequest request = factory.createRequest(x, proxy, userAgent, host, port);
                if (request != null) {
                    try {
                        factory.onResult((V) request.send());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
