package com.sydedex.mapapi;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;

/**
 * Sends a batch of viewed map areas; the reply's first line is the result.
 */
final class MechanismRequest extends NetworkRequest {
    MechanismRequest(AnonymousMechanism mechanism, Proxy proxy, String userAgent, String host, String port) {
        super(mechanism, proxy, userAgent, host, port);
    }

    @Override
    protected int getType() {
        return 20;
    }

    @Override
    protected Object parseLocation(InputStream stream) throws IOException {
        return readLine(stream);
    }

    @Override
    protected String[] buildParams() {
        AnonymousMechanism mechanism = (AnonymousMechanism) target;
        String[] params = new String[mechanism.views.size()];
        for (int i = 0; i < params.length; i++) {
            params[i] = param("view", mechanism.views.get(i));
        }
        return params;
    }
}
