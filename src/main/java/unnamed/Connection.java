package unnamed;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the stanzas of an XmppConnection, turns them into packets and hands them to the
 * connection's listeners on a listener thread.
 */
class Connection {
    final XmppConnection owner;
    private final ExecutorService listenerExecutor;

    Connection(XmppConnection owner) {
        this.owner = owner;
        listenerExecutor = Executors.newSingleThreadExecutor(new ListenerThreadFactory(this));
    }

    void start() {
        ListenerThread thread = new ListenerThread(this);
        thread.setDaemon(true);
        thread.start();
    }

    /** The read loop, run by the ListenerThread until the stream ends or fails. */
    void callbackListeners(Thread thread) {
        try {
            Node node;
            while ((node = read(owner.parser)) != null) {
                final Packet packet = toPacket(node);
                if (packet == null || owner.answered(packet))
                    continue;
                listenerExecutor.execute(new Runnable() {
                    public void run() {
                        owner.dispatch(packet);
                    }
                });
            }
            owner.closed(null);
        } catch (Exception e) {
            owner.closed(e);
        }
        listenerExecutor.shutdown();
    }

    /** One XML element with its attributes, text and children. */
    static class Node {
        String name;
        final Map<String, String> attrs = new HashMap<String, String>();
        String text = "";
        final List<Node> children = new ArrayList<Node>();

        String get(String key) {
            return attrs.get(key);
        }

        Node child(String childName) {
            for (Node n : children)
                if (n.name.equals(childName))
                    return n;
            return null;
        }
    }

    /**
     * Reads the next top-level element. Returns null at the end of the stream and throws a
     * stream error as NestedException.
     */
    static Node read(XmlPullParser parser) throws XmlPullParserException, IOException, NestedException {
        int event = parser.next();
        while (event != XmlPullParser.START_TAG) {
            if (event == XmlPullParser.END_DOCUMENT || event == XmlPullParser.END_TAG)
                return null;
            event = parser.next();
        }
        Node node = readNode(parser);
        if (node.name.equals("stream:error"))
            throw new NestedException("stream:error ("
                    + (node.children.isEmpty() ? "" : node.children.get(0).name) + ")");
        return node;
    }

    private static Node readNode(XmlPullParser parser) throws XmlPullParserException, IOException {
        Node node = new Node();
        node.name = parser.getName();
        for (int i = 0; i < parser.getAttributeCount(); i++)
            node.attrs.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        if (node.name.equals("stream:stream"))
            return node;
        StringBuilder text = new StringBuilder();
        for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
            if (event == XmlPullParser.START_TAG)
                node.children.add(readNode(parser));
            else if (event == XmlPullParser.TEXT)
                text.append(parser.getText());
            else if (event == XmlPullParser.END_DOCUMENT)
                throw new IOException("stream ended inside " + node.name);
        }
        node.text = text.toString();
        return node;
    }

    Packet toPacket(Node node) {
        Packet packet;
        if (node.name.equals("message"))
            packet = toMessage(node);
        else if (node.name.equals("presence")) {
            PresencePacket presence = new PresencePacket(type(PresencePacket.PresenceType.class, node.get("type")));
            presence.roomId = node.get("room");
            presence.sender = node.get("sender");
            presence.content = node.get("content");
            packet = presence;
        } else if (node.name.equals("iq"))
            packet = toIq(node);
        else
            return null;
        packet.setPacketId(node.get("id"));
        packet.setFrom(node.get("from"));
        packet.setTo(node.get("to"));
        return packet;
    }

    private ChatMessage toMessage(Node node) {
        ChatMessage msg = new ChatMessage();
        msg.setType(type(ChatMessage.MessageType.class, node.get("type")));
        msg.setExtra(node.get("thread"));
        msg.timestamp = node.get("ts");
        msg.nickname = node.get("nick");
        msg.setStatusIcon(node.get("status"));
        msg.setStatusText(node.get("statustext"));
        if (node.get("lat") != null || node.get("lon") != null) {
            ChatMessage.MessageBody body = new ChatMessage.MessageBody();
            body.setTitle(node.get("lat"));
            body.setDescription(node.get("lon"));
            msg.setBody(body);
        }
        List<ChatMessage.MessageItem> items = new ArrayList<ChatMessage.MessageItem>();
        for (Node n : node.children) {
            if (n.name.equals("body")) {
                msg.setContent(n.text);
            } else if (n.name.equals("file")) {
                ChatMessage.FileInfo f = new ChatMessage.FileInfo();
                f.setName(n.get("name"));
                f.setType(n.get("type"));
                f.setPath(n.get("path"));
                f.setFileName(n.get("filename"));
                f.setHash(n.get("hash"));
                f.setDigest(n.get("digest"));
                f.setSize(number(n.get("size")));
                f.setDuration(number(n.get("duration")));
                msg.setFileInfo(f);
            } else if (n.name.equals("voice")) {
                ChatMessage.VoiceInfo v = new ChatMessage.VoiceInfo();
                v.setName(n.get("name"));
                v.setType(n.get("type"));
                v.setHash(n.get("hash"));
                v.setDigest(n.get("digest"));
                v.setDuration(number(n.get("duration")));
                msg.setVoiceInfo(v);
            } else if (n.name.equals("item")) {
                ChatMessage.MessageItem item = new ChatMessage.MessageItem();
                item.user = n.get("user");
                item.content = n.get("content");
                item.text = n.get("text");
                items.add(item);
            }
        }
        if (!items.isEmpty())
            msg.items = items.toArray(new ChatMessage.MessageItem[0]);
        return msg;
    }

    private IqPacket toIq(Node node) {
        Node child = node.children.isEmpty() ? null : node.children.get(0);
        String ns = child == null ? "" : String.valueOf(child.get("xmlns"));
        IqPacket iq;
        if (ns.equals("jabber:iq:roster")) {
            List<RosterItem> items = new ArrayList<RosterItem>();
            List<String> groups = new ArrayList<String>();
            List<RosterItem> removed = new ArrayList<RosterItem>();
            RosterResult roster = owner.roster;
            for (Node n : child.children) {
                RosterTypes.ItemStatus status = type(RosterTypes.ItemStatus.class, n.get("subscription"));
                RosterItem item = new RosterItem(n.get("jid"), n.get("source"),
                        type(LoginResponse.ContactType.class, n.get("type")), n.get("mobile"), n.get("md5"),
                        n.get("nick"), status, roster, null);
                items.add(item);
                groups.add(n.get("group"));
                if (status == RosterTypes.ItemStatus.remove)
                    removed.add(item);
            }
            roster.apply(items, groups, removed, "set".equals(node.get("type")));
            iq = new EmptyResult();
        } else if (ns.equals("vcard-temp")) {
            ChatPacket v = new ChatPacket();
            v.fromUid = child.get("uid");
            v.sex = child.get("sex");
            v.school = child.get("school");
            v.company = child.get("company");
            v.hobby = child.get("hobby");
            v.birthday = child.get("birthday");
            v.nike = child.get("nick");
            v.email = child.get("email");
            v.headUrl = child.get("head");
            v.msidn = child.get("msisdn");
            v.sign = child.get("sign");
            v.region = child.get("region");
            iq = v;
        } else if (ns.equals("walitalk:contacts")) {
            LoginResponse contacts = new LoginResponse();
            for (Node n : child.children) {
                LoginResponse.LoginItem item = new LoginResponse.LoginItem();
                item.type = type(LoginResponse.ContactType.class, n.get("type"));
                item.uid = n.get("uid");
                item.content = n.get("content");
                item.group = n.get("group");
                item.remark = n.get("remark");
                item.sign = n.get("sign");
                contacts.items.add(item);
            }
            iq = contacts;
        } else if (ns.equals("urn:xmpp:ping")) {
            iq = new PingPacket();
        } else {
            iq = new EmptyResult();
        }
        iq.setAction(type(PacketType.RosterAction.class, node.get("type")));
        return iq;
    }

    private static <T extends Enum<T>> T type(Class<T> cls, String name) {
        try {
            return Enum.valueOf(cls, name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static long number(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
