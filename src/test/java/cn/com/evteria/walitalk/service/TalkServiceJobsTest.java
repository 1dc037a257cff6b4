package cn.com.evteria.walitalk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;
import stubs.StandIns;
import unnamed.UserPrefs;

/**
 * The service's connected jobs against the stand-in servers, in one run because the XMPP
 * connection outlives a test: start and log in, send a text, send a voice message to ourselves
 * and receive it.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkServiceJobsTest {
    private Host host;

    private void runUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++)
            host.run(Duration.ofMillis(40));
    }

    /** Start-up may queue a second login, which replaces the connection; wait until it has stayed up for 2 s. */
    private void runUntilSteadilyConnected() throws Exception {
        for (int up = 0, i = 0; up < 50 && i < 1000; i++) {
            host.run(Duration.ofMillis(40));
            TalkService s = host.service(TalkService.class);
            up = s != null && s.isConnected() ? up + 1 : 0;
        }
    }

    private static String[] row(String sql, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MessageColumns.CONTENT_URI, new String[] {"_id", "type", "status", "read"}, sql, args, null);
        String[] r = c.moveToFirst() ? new String[] {c.getString(0), c.getString(1), c.getString(2), c.getString(3)} : null;
        c.close();
        return r;
    }

    private static String partText(String msgRowId) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                PartColumns.CONTENT_URI, new String[] {"text"}, "msg_id=?", new String[] {msgRowId}, null);
        c.moveToFirst();
        String t = c.getString(0);
        c.close();
        return t;
    }

    @Test
    public void startsLogsInSendsAndReceives() throws Exception {
        host = new Host();
        final String me = StandIns.store.register("008613900000001", "Tester", "0086");
        UserPrefs.getInstance().putString("UID", me);
        UserPrefs.getInstance().commit();

        // TalkApplication starts the service, fetches the config after 5 s, then logs in.
        runUntilSteadilyConnected();
        TalkService service = host.service(TalkService.class);
        assertTrue(service.isConnected());
        assertEquals(StandIns.store.passwordOf(me), UserPrefs.getInstance().getString("Password"));

        // Outgoing: stored, sent, then confirmed by the server's echo.
        String peer = StandIns.store.register("008613900000002", "Peer", "0086");
        final AtomicReference<String> stored = new AtomicReference<String>();
        final AtomicReference<String> done = new AtomicReference<String>();
        service.sendQueuedMessage(peer, "hello", "", "", "", new MessageCallback() {
            public void onStored(String id, String threadId) { stored.set(id); }
            public void onComplete(String id) { done.set(id); }
            public void onError(String id, ErrorType type, String msg) { done.set("error " + type); }
        });
        runUntil(() -> done.get() != null);
        assertEquals(stored.get(), done.get());
        String[] sent = row("_id=?", stored.get());
        assertEquals("0", sent[1]);
        assertEquals("2", sent[2]);
        assertEquals("hello", partText(stored.get()));

        // A voice message to ourselves: stored, uploaded, sent and confirmed, then received
        // back, downloaded, stored unread and notified.
        runUntilSteadilyConnected();
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "out.amr");
        FileOutputStream out = new FileOutputStream(voice);
        out.write(new byte[700]);
        out.close();
        final AtomicReference<String> voiceDone = new AtomicReference<String>();
        service.sendPicture(me, "", "", voice.getAbsolutePath(), "", "audio/amr", new MessageCallback() {
            public void onStored(String id, String threadId) {}
            public void onComplete(String id) { voiceDone.set(id); }
            public void onError(String id, ErrorType type, String msg) { voiceDone.set("error " + type); }
        });
        final NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        runUntil(() -> voiceDone.get() != null && shadowOf(nm).getNotification(546874) != null);
        // Confirmed (2), or already delivered (3) by our own receipt.
        assertNotNull("voice send: " + voiceDone.get(), row("_id=?", voiceDone.get()));
        assertTrue(row("_id=?", voiceDone.get())[2].matches("[23]"));
        assertNotNull(shadowOf(nm).getNotification(546874));
        String[] got = row("type=1 and uid=?", me);
        assertEquals("0", got[3]);
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                PartColumns.CONTENT_URI, new String[] {"_data"}, "msg_id=?", new String[] {got[0]}, null);
        c.moveToFirst();
        assertEquals(700, new File(c.getString(0)).length());
        c.close();
    }
}
