package stubs.xmpp;

import android.util.Base64;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubs.Store;

/**
 * Stand-in for the app's XMPP server (the app reaches it through the API's SocketAddress).
 * Logs users in with the password the API handed out (SASL CRAM-MD5 or PLAIN, no TLS), serves the
 * roster from the Store, routes every message kind (groups to their members) and keeps messages
 * for users who are offline, echoes each message to its sender, answers vCard requests, turns
 * subscriptions and Store changes into presences and contact pushes, honours each user's block
 * list and answers ping. An echo goes back after the round trip of a phone's network (ECHO_DELAY_MS), as
 * the app, which registers a sent message for its echo only once the send has returned, meets it.
 */
public class XmppServer implements Store.Listener {
    static final String DOMAIN = "localhost";
    static final long ECHO_DELAY_MS = 100;
    private static final java.util.concurrent.ScheduledExecutorService NETWORK =
            java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "XmppServer-network");
                t.setDaemon(true);
                return t;
            });
    private static final Set<String> GROUP_TYPES = new HashSet<String>(java.util.Arrays.asList(
            "groupchat", "groupemoji", "groupvoice", "gattachment", "ggeoloc", "gsyschat"));

    private final ServerSocket server;
    private final Store store;
    private final Map<String, Session> online = new HashMap<String, Session>();
    private final Map<String, List<String>> offline = new HashMap<String, List<String>>();
    private final Map<String, Set<String>> blocked = new HashMap<String, Set<String>>();

    public static XmppServer start(int port, Store store) throws IOException {
        final XmppServer s = new XmppServer(port, store);
        store.listener = s;
        Thread t = new Thread(new Runnable() {
            public void run() {
                s.acceptLoop();
            }
        }, "XmppServer");
        t.setDaemon(true);
        t.start();
        return s;
    }

    private XmppServer(int port, Store store) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.store = store;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Ends every session with a system-shutdown stream error and stops listening. */
    public void close() throws IOException {
        server.close();
        List<Session> all;
        synchronized (this) {
            all = new ArrayList<Session>(online.values());
        }
        for (Session s : all)
            s.kill("system-shutdown");
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        new Session(socket).run();
                    }
                }, "XmppSession");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Writes a stanza to uid now, or keeps it until uid is online. */
    synchronized void deliver(String uid, String xml) {
        Session s = online.get(uid);
        if (s != null && s.ready && s.write(xml))
            return;
        List<String> queue = offline.get(uid);
        if (queue == null)
            offline.put(uid, queue = new ArrayList<String>());
        queue.add(xml);
    }

    synchronized boolean isBlocked(String by, String uid) {
        Set<String> set = blocked.get(by);
        return set != null && set.contains(uid);
    }

    @Override
    public void friendChanged(String toUid, String aboutUid, String change) {
        Node item = new Node("item").set("uid", aboutUid + "@" + DOMAIN);
        if ("remove".equals(change)) {
            item.set("type", "remove");
        } else if (store.friendsOf(toUid).contains(aboutUid)) {
            Map<String, String> p = profile(aboutUid);
            item.set("type", "friend").set("content", b64(p.get("NickName"))).set("remark", p.get("Msisdn"))
                    .set("sign", Store.phoneHash(p.get("Msisdn")));
        } else {
            deliver(toUid, new Node("presence").set("type", "add_subscribe").set("from", aboutUid + "@" + DOMAIN)
                    .set("sender", aboutUid).set("content", store.requestText(toUid, aboutUid)).toXml());
            return;
        }
        Node contacts = new Node("contacts").set("xmlns", "walitalk:contacts");
        contacts.children.add(item);
        Node iq = new Node("iq").set("type", "set").set("id", "push" + System.nanoTime()).set("to", toUid + "@" + DOMAIN);
        iq.children.add(contacts);
        deliver(toUid, iq.toXml());
    }

    @Override
    public void groupChanged(String gid, String aboutUid, String change) {
        Set<String> to = new HashSet<String>(store.groupMembers(gid));
        to.add(aboutUid);
        for (String uid : to)
            deliver(uid, new Node("presence").set("type", change).set("from", aboutUid + "@" + DOMAIN)
                    .set("to", uid + "@" + DOMAIN).set("room", gid).set("sender", aboutUid).toXml());
    }

    private Map<String, String> profile(String uid) {
        Map<String, String> p = store.profileOf(uid);
        return p == null ? new HashMap<String, String>() : p;
    }

    static String b64(String text) {
        if (text == null)
            return null;
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    static String uidOf(String jid) {
        if (jid == null)
            return null;
        int at = jid.indexOf('@');
        return at < 0 ? jid : jid.substring(0, at);
    }

    /** One client connection. */
    class Session {
        private final Socket socket;
        private Writer out;
        private String uid;
        private String authUid;
        private String challenge;
        volatile boolean ready;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
                XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                Node node;
                while ((node = Node.read(parser)) != null)
                    handle(node);
            } catch (Exception e) {
                // the client went away
            } finally {
                synchronized (XmppServer.this) {
                    if (uid != null && online.get(uid) == this)
                        online.remove(uid);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        synchronized boolean write(String xml) {
            try {
                out.write(xml);
                out.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        void kill(String condition) {
            write("<stream:error><" + condition + " xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error></stream:stream>");
            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        private void handle(Node n) throws Exception {
            String name = n.name;
            if (name.equals("stream:stream")) {
                String features = authUid == null
                        ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>CRAM-MD5</mechanism><mechanism>PLAIN</mechanism></mechanisms>"
                        : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>";
                write("<stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' from='"
                        + DOMAIN + "' id='" + Long.toHexString(System.nanoTime()) + "' version='1.0'><stream:features>"
                        + features + "</stream:features>");
            } else if (name.equals("auth")) {
                if ("CRAM-MD5".equals(n.get("mechanism"))) {
                    challenge = "<" + System.nanoTime() + "@" + DOMAIN + ">";
                    write("<challenge xmlns='urn:ietf:params:xml:ns:xmpp-sasl'>" + b64(challenge) + "</challenge>");
                } else {
                    String[] parts = new String(Base64.decode(n.text, Base64.DEFAULT), "UTF-8").split("\0");
                    String pw = parts.length == 3 ? store.passwordOf(parts[1]) : null;
                    authResult(pw != null && pw.equals(parts[2]) ? parts[1] : null);
                }
            } else if (name.equals("response")) {
                String[] parts = new String(Base64.decode(n.text, Base64.DEFAULT), "UTF-8").split(" ");
                String pw = store.passwordOf(parts[0]);
                String ok = null;
                if (pw != null && challenge != null && parts.length == 2) {
                    Mac mac = Mac.getInstance("HmacMD5");
                    mac.init(new SecretKeySpec(pw.getBytes("UTF-8"), "HmacMD5"));
                    StringBuilder hex = new StringBuilder();
                    for (byte b : mac.doFinal(challenge.getBytes("UTF-8")))
                        hex.append(String.format("%02x", b & 0xff));
                    ok = hex.toString().equals(parts[1]) ? parts[0] : null;
                }
                authResult(ok);
            } else if (authUid == null) {
                kill("not-authorized");
            } else if (name.equals("iq")) {
                iq(n);
            } else if (name.equals("message")) {
                message(n);
            } else if (name.equals("presence")) {
                presence(n);
            }
        }

        private void authResult(String user) {
            authUid = user;
            write(user != null ? "<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>"
                    : "<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
        }

        private void iq(Node n) {
            Node child = n.children.isEmpty() ? new Node("") : n.children.get(0);
            String ns = String.valueOf(child.get("xmlns"));
            Node reply = new Node("iq").set("type", "result").set("id", n.get("id"));
            if (child.name.equals("bind")) {
                Node res = child.child("resource");
                Session old;
                synchronized (XmppServer.this) {
                    uid = authUid;
                    old = online.put(uid, this);
                }
                if (old != null)
                    old.kill("conflict");
                Node bind = new Node("bind").set("xmlns", "urn:ietf:params:xml:ns:xmpp-bind");
                Node jid = new Node("jid");
                jid.text = uid + "@" + DOMAIN + "/" + (res == null ? "" : res.text);
                bind.children.add(jid);
                reply.children.add(bind);
                write(reply.toXml());
            } else if (ns.equals("jabber:iq:roster")) {
                Node query = new Node("query").set("xmlns", "jabber:iq:roster");
                for (String f : store.friendsOf(uid)) {
                    Map<String, String> p = profile(f);
                    query.children.add(new Node("item").set("jid", f + "@" + DOMAIN).set("mobile", p.get("Msisdn"))
                            .set("md5", Store.phoneHash(p.get("Msisdn")))
                            .set("nick", b64(p.get("NickName"))).set("type", "friend").set("subscription", "both"));
                }
                reply.children.add(query);
                write(reply.toXml());
                List<String> queue;
                synchronized (XmppServer.this) {
                    ready = true;
                    queue = offline.remove(uid);
                }
                if (queue != null)
                    for (String xml : queue)
                        deliver(uid, xml);
            } else if (ns.equals("vcard-temp")) {
                String of = uidOf(n.get("to"));
                Map<String, String> p = profile(of);
                reply.set("from", of + "@" + DOMAIN);
                reply.children.add(new Node("vCard").set("xmlns", "vcard-temp").set("uid", of + "@" + DOMAIN)
                        .set("sex", p.get("Sex")).set("school", b64(p.get("School"))).set("company", b64(p.get("Company")))
                        .set("hobby", b64(p.get("Hobby"))).set("birthday", p.get("Birthday")).set("nick", b64(p.get("NickName")))
                        .set("email", p.get("Email")).set("head", p.get("Head")).set("msisdn", p.get("Msisdn"))
                        .set("sign", b64(p.get("Signature"))).set("region", b64(p.get("Region"))));
                write(reply.toXml());
            } else if (ns.equals("jabber:iq:privacy")) {
                Node list = child.child("list");
                synchronized (XmppServer.this) {
                    Set<String> set = blocked.get(uid);
                    if (set == null)
                        blocked.put(uid, set = new HashSet<String>());
                    for (Node item : list == null ? new ArrayList<Node>() : list.children) {
                        if ("remove".equals(item.get("action")))
                            set.remove(uidOf(item.get("value")));
                        else
                            set.add(uidOf(item.get("value")));
                    }
                }
                write(reply.toXml());
            } else if ("get".equals(n.get("type")) || "set".equals(n.get("type"))) {
                write(reply.toXml());
            }
        }

        private void message(Node n) {
            String type = String.valueOf(n.get("type"));
            String id = n.get("id");
            if (!type.equals("wstatus") && !type.equals("echo")) {
                String echo = new Node("message").set("type", "echo").set("id", id).set("to", uid + "@" + DOMAIN).toXml();
                NETWORK.schedule(() -> write(echo), ECHO_DELAY_MS, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            Map<String, String> p = profile(uid);
            n.set("from", uid + "@" + DOMAIN).set("ts", String.valueOf(System.currentTimeMillis() / 1000))
                    .set("nick", p.get("NickName"));
            List<String> to = new ArrayList<String>();
            if (GROUP_TYPES.contains(type) && n.get("thread") != null)
                to.addAll(store.groupMembers(n.get("thread")));
            if (to.isEmpty())
                to.add(uidOf(n.get("to")));
            for (String r : to) {
                if (r == null || r.equals(uid) && to.size() > 1 || isBlocked(r, uid))
                    continue;
                deliver(r, n.set("to", r + "@" + DOMAIN).toXml());
            }
        }

        private void presence(Node n) {
            String type = String.valueOf(n.get("type"));
            String to = uidOf(n.get("to"));
            if (type.equals("subscribed")) {
                store.addFriend(uid, to);
                friendChanged(uid, to, "add");
                friendChanged(to, uid, "add");
            } else if (!type.equals("echo") && to != null && !isBlocked(to, uid)) {
                deliver(to, n.set("from", uid + "@" + DOMAIN).toXml());
            }
        }
    }

    /** One XML element read from or written to a stream. */
    static class Node {
        final String name;
        final Map<String, String> attrs = new java.util.LinkedHashMap<String, String>();
        String text = "";
        final List<Node> children = new ArrayList<Node>();

        Node(String name) {
            this.name = name;
        }

        Node set(String key, String value) {
            if (value == null)
                attrs.remove(key);
            else
                attrs.put(key, value);
            return this;
        }

        String get(String key) {
            return attrs.get(key);
        }

        Node child(String childName) {
            for (Node c : children)
                if (c.name.equals(childName))
                    return c;
            return null;
        }

        /** The next top-level element; null at the end of the client's stream. */
        static Node read(XmlPullParser p) throws Exception {
            int e = p.next();
            while (e != XmlPullParser.START_TAG) {
                if (e == XmlPullParser.END_DOCUMENT || e == XmlPullParser.END_TAG)
                    return null;
                e = p.next();
            }
            return readNode(p);
        }

        private static Node readNode(XmlPullParser p) throws Exception {
            Node n = new Node(p.getName());
            for (int i = 0; i < p.getAttributeCount(); i++)
                n.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
            if (n.name.equals("stream:stream"))
                return n;
            StringBuilder text = new StringBuilder();
            for (int e = p.next(); e != XmlPullParser.END_TAG; e = p.next()) {
                if (e == XmlPullParser.START_TAG)
                    n.children.add(readNode(p));
                else if (e == XmlPullParser.TEXT)
                    text.append(p.getText());
                else if (e == XmlPullParser.END_DOCUMENT)
                    throw new IOException("stream ended");
            }
            n.text = text.toString();
            return n;
        }

        String toXml() {
            StringBuilder sb = new StringBuilder("<").append(name);
            for (Map.Entry<String, String> a : attrs.entrySet())
                sb.append(' ').append(a.getKey()).append("='").append(esc(a.getValue())).append('\'');
            if (children.isEmpty() && text.isEmpty())
                return sb.append("/>").toString();
            sb.append('>').append(esc(text));
            for (Node c : children)
                sb.append(c.toXml());
            return sb.append("</").append(name).append('>').toString();
        }

        static String esc(String s) {
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;")
                    .replace("\"", "&quot;");
        }
    }
}
