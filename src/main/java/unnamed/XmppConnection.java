package unnamed;

import android.util.Base64;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * An XMPP client stream over TCP: STARTTLS when offered, SASL login, resource binding, then a
 * reader thread that hands every packet to the listeners whose filter accepts it.
 */
public class XmppConnection {
    public static boolean debug;
    private static final int TIMEOUT = 30000;

    private final ConnectionConfig config;
    private Socket socket;
    private Writer writer;
    XmlPullParser parser;
    String connectionId;
    private String serviceName;
    private String resource;
    private volatile boolean connected;
    private volatile boolean authenticated;
    private boolean tlsOffered;
    private final List<String> mechanisms = new ArrayList<String>();
    RosterResult roster;
    private final List<ConnectionCallback> callbacks = new CopyOnWriteArrayList<ConnectionCallback>();
    private final List<Object[]> listeners = new CopyOnWriteArrayList<Object[]>();
    private final Map<String, BlockingQueue<Packet>> waiting = new ConcurrentHashMap<String, BlockingQueue<Packet>>();

    public XmppConnection(ConnectionConfig config) {
        this.config = config;
    }

    public void connect() throws NestedException {
        try {
            socket = config.getProxy().createSocketFactory().createSocket(config.getHost(), config.getPort());
            socket.setSoTimeout(TIMEOUT);
            openStream();
            if (tlsOffered && config.isSecure()) {
                write("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                Connection.Node reply = Connection.read(parser);
                if (reply == null || !reply.name.equals("proceed"))
                    throw new NestedException("TLS negotiation has failed");
                socket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket,
                        config.getHost(), config.getPort(), true);
                ((SSLSocket) socket).startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(config.getHost(),
                        ((SSLSocket) socket).getSession()))
                    throw new NestedException("TLS negotiation has failed");
                openStream();
            }
            connected = true;
        } catch (SocketTimeoutException e) {
            close();
            throw new NestedException("No response from server.", e);
        } catch (IOException e) {
            close();
            throw new NestedException("XMPPError connecting to " + config.getHost() + ":" + config.getPort() + ".", e);
        } catch (XmlPullParserException e) {
            close();
            throw new NestedException(e.getMessage(), e);
        } catch (NestedException e) {
            close();
            throw e;
        }
    }

    /** Opens (or restarts) the stream and reads the server's stream header and features. */
    private void openStream() throws IOException, XmlPullParserException, NestedException {
        writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
        write("<stream:stream to='" + Packet.esc(config.getHost())
                + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        Connection.Node header = Connection.read(parser);
        if (header == null || !header.name.equals("stream:stream"))
            throw new NestedException("No response from server.");
        connectionId = header.get("id");
        serviceName = header.get("from");
        Connection.Node features = Connection.read(parser);
        tlsOffered = features != null && features.child("starttls") != null;
        mechanisms.clear();
        Connection.Node list = features == null ? null : features.child("mechanisms");
        if (list != null)
            for (Connection.Node n : list.children)
                mechanisms.add(n.text.trim());
    }

    public void login(String user, String password, String resource) throws NestedException {
        try {
            new SaslAuthentication(this).authenticate(user, password, mechanisms);
            openStream();
            write("<iq type='set' id='bind_1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>"
                    + Packet.esc(resource) + "</resource></bind></iq>");
            Connection.Node reply = Connection.read(parser);
            if (reply == null || !"result".equals(reply.get("type")))
                throw new NestedException("Resource binding not offered by server");
            this.resource = resource;
            authenticated = true;
            roster = new RosterResult();
            socket.setSoTimeout(0);
            new Connection(this).start();
            for (ConnectionCallback callback : callbacks)
                callback.onConnected();
        } catch (SocketTimeoutException e) {
            close();
            throw new NestedException("No response from server.", e);
        } catch (IOException e) {
            close();
            throw new NestedException(e.getMessage(), e);
        } catch (XmlPullParserException e) {
            close();
            throw new NestedException(e.getMessage(), e);
        } catch (NestedException e) {
            close();
            throw e;
        }
    }

    /** The next element during login, before the reader thread runs. */
    Connection.Node readElement() throws IOException, XmlPullParserException, NestedException {
        Connection.Node node = Connection.read(parser);
        if (node == null)
            throw new NestedException("No response from server.");
        return node;
    }

    public void addConnectionCallback(ConnectionCallback callback) {
        callbacks.add(callback);
    }

    public void addPacketListener(MessageListener listener, PacketFilter filter) {
        listeners.add(new Object[] { listener, filter });
    }

    void dispatch(Packet packet) {
        for (Object[] pair : listeners)
            if (((PacketFilter) pair[1]).accept(packet))
                ((MessageListener) pair[0]).processPacket(packet);
    }

    /** Hands an IQ reply to the request waiting for it; true if one was waiting. */
    boolean answered(Packet packet) {
        BlockingQueue<Packet> queue = packet instanceof IqPacket && packet.getPacketId() != null
                ? waiting.remove(packet.getPacketId()) : null;
        return queue != null && queue.offer(packet);
    }

    private Packet request(IqPacket iq) {
        iq.setPacketId(Packet.newId());
        BlockingQueue<Packet> queue = new ArrayBlockingQueue<Packet>(1);
        waiting.put(iq.getPacketId(), queue);
        try {
            sendPacket(iq);
            return queue.poll(TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            return null;
        } finally {
            waiting.remove(iq.getPacketId());
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getResource() {
        return resource;
    }

    /** The domain of every address on this server, as it names itself in the stream header. */
    public String getServiceName() {
        return serviceName;
    }

    /** Fetches the roster from the server; null when it does not answer. */
    public RosterResult getRoster() {
        IqPacket query = new IqPacket();
        query.text = "<query xmlns='jabber:iq:roster'/>";
        return request(query) == null ? null : roster;
    }

    /** Asks for the vCard of uid; the reply arrives as a ChatPacket. 0 when the query was sent. */
    public int getPresence(String uid) {
        ChatPacket query = new ChatPacket();
        query.setTo(uid + "@" + serviceName);
        try {
            sendPacket(query);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public void sendPacket(Packet packet) throws IOException {
        write(packet.toStanza());
    }

    private void write(String xml) throws IOException {
        Writer out = writer;
        if (out == null)
            throw new IOException("not connected");
        synchronized (out) {
            out.write(xml);
            out.flush();
        }
        if (config.isDebug())
            Log.d("XmppConnection", "SENT " + xml);
    }

    /** The stream has ended: normally when error is null. */
    void closed(Exception error) {
        boolean wasConnected = connected;
        close();
        if (!wasConnected)
            return;
        for (ConnectionCallback callback : callbacks) {
            if (error == null)
                callback.onClosed();
            else
                callback.onError(error);
        }
    }

    /** Ends the stream without telling the callbacks, as for a connection being replaced. */
    void close() {
        connected = false;
        authenticated = false;
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
        }
    }

    static String base64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
