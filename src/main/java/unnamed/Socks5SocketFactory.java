package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Sockets through a SOCKS5 proxy, with user/password authentication when the settings hold a
 * user.
 */
class Socks5SocketFactory extends DirectSocketFactory {
    private final ProxySettings proxy;

    Socks5SocketFactory(ProxySettings proxy) {
        this.proxy = proxy;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = super.createSocket(proxy.getHost(), proxy.getPort());
        try {
        OutputStream out = socket.getOutputStream();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        boolean auth = proxy.getUsername() != null;
        out.write(auth ? new byte[] { 5, 2, 0, 2 } : new byte[] { 5, 1, 0 });
        out.flush();
        byte[] reply = new byte[2];
        in.readFully(reply);
        if (reply[1] == 2 && auth) {
            byte[] user = proxy.getUsername().getBytes("UTF-8");
            byte[] pass = String.valueOf(proxy.getPassword()).getBytes("UTF-8");
            out.write(1);
            out.write(user.length);
            out.write(user);
            out.write(pass.length);
            out.write(pass);
            out.flush();
            in.readFully(reply);
            if (reply[1] != 0)
                return fail(socket, "authentication failed");
        } else if (reply[1] != 0) {
            return fail(socket, "no acceptable method");
        }
        byte[] name = host.getBytes("UTF-8");
        out.write(new byte[] { 5, 1, 0, 3, (byte) name.length });
        out.write(name);
        out.write(new byte[] { (byte) (port >> 8), (byte) port });
        out.flush();
        byte[] head = new byte[4];
        in.readFully(head);
        if (head[1] != 0)
            return fail(socket, "connect refused: " + head[1]);
        int skip = head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte();
        in.readFully(new byte[skip + 2]);
        return socket;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    private static Socket fail(Socket socket, String why) throws IOException {
        socket.close();
        throw new IOException("SOCKS5 proxy: " + why);
    }
}
