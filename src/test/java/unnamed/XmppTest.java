package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.Store;
import stubs.xmpp.XmppServer;

/** XmppManager against the stand-in server: login, every message kind, receipts, contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmppTest {
    private Store store;
    private XmppServer server;
    private int port;
    private String a, b, c;

    /** One logged-in account and everything its listeners receive. */
    class Client implements ChatListener, StatusListener, IqPacketListener, ResponseListener, ConnectionListener {
        final XmppManager manager;
        final BlockingQueue<Object> got = new LinkedBlockingQueue<Object>();

        Client(String uid) throws Exception {
            Constructor<XmppManager> c = XmppManager.class.getDeclaredConstructor(Context.class, boolean.class);
            c.setAccessible(true);
            manager = c.newInstance(null, true);
            manager.addChatListener(this);
            manager.addStatusListener(this);
            manager.addIqListener(this);
            manager.addResponseListener(this);
            manager.addConnectionListener(this);
            assertEquals(0, manager.login(uid, store.passwordOf(uid), "127.0.0.1", port));
        }

        public void onMessage(ChatMessage m) { got.add(m); }
        public void onPresenceChanged(PresencePacket p) { got.add(p); }
        public void onIqReceived(LoginResponse iq) { got.add(iq); }
        public void onPacket(ChatPacket p) { got.add(p); }
        public void onClose() { got.add("closed"); }
        public void onCloseError(Exception e) { got.add(e); }

        @SuppressWarnings("unchecked")
        <T> T next() throws InterruptedException {
            return (T) got.poll(5, TimeUnit.SECONDS);
        }

        /** Checks the echo of a sent message, then returns the id. */
        String echoed(String id) throws InterruptedException {
            ChatMessage echo = next();
            assertEquals(ChatMessage.MessageType.echo, echo.getType());
            assertEquals(id, echo.getMsgId());
            return id;
        }
    }

    @Before
    public void setUp() throws Exception {
        store = new Store();
        a = store.register("13800000001", "Anna", null);
        b = store.register("13800000002", "Bob", null);
        c = store.register("13800000003", "Cat", null);
        server = XmppServer.start(0, store);
        port = server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void messagesCrossWithEchoAndReceipts() throws Exception {
        Client ca = new Client(a);
        Client cb = new Client(b);
        String id = ca.echoed(ca.manager.sendMessage(b, "aGk=", ChatMessage.MessageType.chat, "39.9", "116.4", null));
        ChatMessage m = cb.next();
        assertEquals(ChatMessage.MessageType.chat, m.getType());
        assertEquals(a, StringCodec.decode(m.getFrom()));
        assertEquals("aGk=", m.getContent());
        assertEquals("39.9", m.getBody().getLatitude());
        assertEquals("116.4", m.getBody().getLongitude());
        assertTrue(m.getTimestamp().length() == 10);

        ca.echoed(ca.manager.sendMessage(b, "\\ue415", ChatMessage.MessageType.groupemoji, null, null, "g1"));
        m = cb.next();
        assertEquals("\\ue415", m.getContent());
        assertEquals("g1", m.getThreadId());

        ca.echoed(ca.manager.sendVoice(b, "1", "2", "http://h/v", "http://h2/v", "2048", "amr", "2.4", ""));
        m = cb.next();
        assertEquals("http://h/v", m.getVoiceInfo().getHost());
        assertEquals("http://h2/v", m.getVoiceInfo().getAltHost());
        assertEquals(2048, m.getVoiceInfo().getSize());
        assertEquals("amr", m.getVoiceInfo().getMimeType());
        assertEquals("2.4", m.getVoiceInfo().getDuration());

        ca.echoed(ca.manager.sendFile(b, "http://h", "http://h2", "/p.jpg", "/t.jpg", "p.jpg", "image/jpeg", 99, 0, ""));
        m = cb.next();
        assertEquals(ChatMessage.MessageType.attachment, m.getType());
        assertEquals("/p.jpg", m.getFileInfo().getPath());
        assertEquals("/t.jpg", m.getFileInfo().getThumbPath());
        assertEquals("image/jpeg", m.getFileInfo().getMimeType());
        assertEquals(99, m.getFileInfo().getSize());

        ca.echoed(ca.manager.sendLocation(b, "30.1", "120.2", ""));
        m = cb.next();
        assertEquals(ChatMessage.MessageType.geoloc, m.getType());
        assertEquals("120.2", m.getBody().getLongitude());

        cb.manager.sendStatus(a, id, "received", "chat");
        cb.manager.sendStatus(a, id, "read", "chat");
        m = ca.next();
        assertEquals(ChatMessage.MessageType.wstatus, m.getType());
        assertEquals("received", m.getStatus());
        assertEquals(id, m.getMsgId());
        assertEquals("read", ca.<ChatMessage>next().getStatus());
    }

    @Test
    public void subscriptionBringsPresenceContactPushAndVcard() throws Exception {
        Client ca = new Client(a);
        Client cc = new Client(c);
        ca.manager.sendSubscription(c, PresencePacket.PresenceType.subscribe);
        PresencePacket p = cc.next();
        assertEquals(PresencePacket.PresenceType.subscribe, p.getType());
        assertEquals(a, StringCodec.normalize(p.getFrom()));

        cc.manager.sendSubscription(a, PresencePacket.PresenceType.subscribed);
        LoginResponse.LoginItem item = ca.<LoginResponse>next().getItems().get(0);
        assertEquals(LoginResponse.ContactType.friend, item.getType());
        assertEquals(c, StringCodec.decode(item.getUid()));
        assertEquals("Cat", new String(Base64Codec.decode(item.getContent()), "UTF-8"));
        assertTrue(store.friendsOf(c).contains(a));

        assertEquals(0, ca.manager.queryStatus(c));
        ChatPacket vcard = ca.next();
        assertEquals(c, StringCodec.normalize(vcard.getFromUid()));
        assertEquals("Cat", new String(ByteDecoder.decode(vcard.getNike()), "UTF-8"));
    }

    @Test
    public void blockedSenderReachesNobodyUntilUnblocked() throws Exception {
        Client ca = new Client(a);
        Client cb = new Client(b);
        cb.manager.sendSubscribeRequest(a);
        Thread.sleep(300);
        ca.echoed(ca.manager.sendMessage(b, "eA==", ChatMessage.MessageType.chat, null, null, null));
        assertNull(cb.got.poll(500, TimeUnit.MILLISECONDS));
        cb.manager.sendUnsubscribeRequest(a);
        Thread.sleep(300);
        ca.echoed(ca.manager.sendMessage(b, "eQ==", ChatMessage.MessageType.chat, null, null, null));
        assertEquals("eQ==", cb.<ChatMessage>next().getContent());
    }

    @Test
    public void offlineUserGetsMessagesAtLogin() throws Exception {
        Client ca = new Client(a);
        ca.echoed(ca.manager.sendMessage(c, "b2Zm", ChatMessage.MessageType.chat, null, null, null));
        Client cc = new Client(c);
        assertEquals("b2Zm", cc.<ChatMessage>next().getContent());
    }

    @Test
    public void secondLoginEndsFirstWithConflictAndWrongPasswordFails() throws Exception {
        Client ca = new Client(a);
        // A second login through the same manager replaces its own connection without a conflict.
        assertEquals(0, ca.manager.login(a, store.passwordOf(a), "127.0.0.1", port));
        assertNull(ca.got.poll(500, TimeUnit.MILLISECONDS));
        new Client(a);
        Exception e = ca.next();
        assertEquals("unnamed.NestedException", e.getClass().getName());
        assertEquals("stream:error (conflict)", e.getMessage());
        Constructor<XmppManager> ctor = XmppManager.class.getDeclaredConstructor(Context.class, boolean.class);
        ctor.setAccessible(true);
        assertEquals(-1, ctor.newInstance(null, true).login(a, "wrong", "127.0.0.1", port));
    }
}
