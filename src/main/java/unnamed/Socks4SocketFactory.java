package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Sockets through a SOCKS4 proxy.
 */
class Socks4SocketFactory extends DirectSocketFactory {
    private final ProxySettings proxy;

    Socks4SocketFactory(ProxySettings proxy) {
        this.proxy = proxy;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = super.createSocket(proxy.getHost(), proxy.getPort());
        byte[] reply = new byte[8];
        try {
            OutputStream out = socket.getOutputStream();
            out.write(new byte[] { 4, 1, (byte) (port >> 8), (byte) port });
            out.write(InetAddress.getByName(host).getAddress());
            if (proxy.getUsername() != null)
                out.write(proxy.getUsername().getBytes("UTF-8"));
            out.write(0);
            out.flush();
            new DataInputStream(socket.getInputStream()).readFully(reply);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        if (reply[1] != 90) {
            socket.close();
            throw new IOException("SOCKS4 proxy refused: " + reply[1]);
        }
        return socket;
    }
}
