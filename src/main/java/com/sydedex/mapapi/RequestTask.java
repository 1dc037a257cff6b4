/*
 * Default RequestFactory for BaseTask subclasses: it builds no request, ignores results and counts
 * refreshes in count. newLoader makes this task the factory of an AsyncRequest that uses the host
 * environment's proxy, user agent, host and port.
 */
package com.sydedex.mapapi;

import android.content.Context;

import java.net.Proxy;

class RequestTask<T, V> extends BaseTask implements RequestFactory<T, V>{
    protected int count = 0;

    public RequestTask(HttpResponse host, Context context) {
        super(host, context);
    }

    @Override
    public NetworkRequest createRequest(T x, Proxy proxy, String userAgent, String host, String port) {
        return null;
    }

    @Override
    public void onResult(V result) {
    }

    protected final AsyncRequest<T, V> newLoader() {
        return new AsyncRequest<T, V>(this, this.host.env.proxy(),
                this.host.env.userAgent(), this.host.env.host(), this.host.env.port());
    }

    @Override
    public void refresh() {
        this.count++;
    }
}
