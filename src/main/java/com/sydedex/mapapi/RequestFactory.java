package com.sydedex.mapapi;

import java.net.Proxy;

interface RequestFactory<T, V> {
    NetworkRequest createRequest(T x, Proxy proxy, String userAgent, String host, String port);

    void onResult(V result);
}
