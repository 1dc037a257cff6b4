package unnamed;

import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Sockets tunnelled through an HTTP proxy with CONNECT.
 */
class HttpProxySocketFactory extends DirectSocketFactory {
    private final ProxySettings proxy;

    HttpProxySocketFactory(ProxySettings proxy) {
        this.proxy = proxy;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = super.createSocket(proxy.getHost(), proxy.getPort());
        String target = host + ":" + port;
        StringBuilder req = new StringBuilder("CONNECT ").append(target).append(" HTTP/1.1\r\nHost: ")
                .append(target).append("\r\n");
        if (proxy.getUsername() != null) {
            String auth = proxy.getUsername() + ":" + proxy.getPassword();
            req.append("Proxy-Authorization: Basic ")
                    .append(Base64.encodeToString(auth.getBytes("UTF-8"), Base64.NO_WRAP)).append("\r\n");
        }
        StringBuilder head = new StringBuilder();
        try {
            socket.getOutputStream().write(req.append("\r\n").toString().getBytes("UTF-8"));
            InputStream in = socket.getInputStream();
            while (!head.toString().endsWith("\r\n\r\n")) {
                int c = in.read();
                if (c < 0)
                    throw new IOException("Proxy closed the connection");
                head.append((char) c);
            }
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        String status = head.substring(0, head.indexOf("\r\n"));
        if (status.split(" ").length < 2 || !status.split(" ")[1].equals("200")) {
            socket.close();
            throw new IOException("Proxy refused: " + status);
        }
        return socket;
    }
}
