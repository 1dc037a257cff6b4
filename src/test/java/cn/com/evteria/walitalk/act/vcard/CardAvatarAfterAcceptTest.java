package cn.com.evteria.walitalk.act.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.ContactColumns;
import cn.com.evteria.walitalk.service.TalkService;
import stubs.Host;
import stubs.StandIns;
import unnamed.ContactQueries;
import unnamed.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class CardAvatarAfterAcceptTest {

    private static String msidnOf(ContentResolver cr, String uid) {
        Cursor c = cr.query(ContactColumns.CONTENT_URI, new String[] {"msidn"}, "uid=?", new String[] {uid}, null);
        String m = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return m;
    }

    /** The peer accepts a request: the server's contact push rewrites the row, and the card still downloads the large avatar. */
    @Test
    public void largeAvatarLoadsAfterTheContactPush() throws Exception {
        Host host = new Host();
        String me = StandIns.store.register("008613900000201", "me", "0086");
        String peer = StandIns.store.register("008613900000202", "peer", "0086");
        UserPrefs.getInstance().putString("UID", me);
        UserPrefs.getInstance().commit();
        // Start-up may queue a second login that replaces the connection; wait until it has stayed up for 2 s.
        for (int up = 0, i = 0; up < 50 && i < 1000; i++) {
            host.run(Duration.ofMillis(40));
            TalkService s = host.service(TalkService.class);
            up = s != null && s.isConnected() ? up + 1 : 0;
        }

        // the peer's avatar as the vCard fetch stored it while the request was pending
        StringBuilder asked = new StringBuilder();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.append(ex.getRequestURI().getPath());
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        File head = new File(TalkApplication.getHeadDir(), peer + ".png");
        ContentValues v = new ContentValues();
        v.put("uid", peer);
        v.put("nike", "peer");
        v.put("flag", 0);
        v.put("request", 1);
        v.put("head", head.getPath());
        v.put("headsrc", "1");
        v.put("headurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/head/${weight}_${height}.png");
        cr.insert(ContactColumns.CONTENT_URI, v);

        StandIns.store.addFriend(me, peer);
        StandIns.store.listener.friendChanged(me, peer, "add");
        for (int i = 0; i < 250 && !"008613900000202".equals(msidnOf(cr, peer)); i++)
            host.run(Duration.ofMillis(40));
        assertEquals("008613900000202", msidnOf(cr, peer));

        Intent i = new Intent().putExtra("contact", ContactQueries.getContactByUid(RuntimeEnvironment.getApplication(), peer));
        SVCardHead large = Robolectric.buildActivity(SVCardHead.class, i).setup().get();
        for (int k = 0; k < 250 && large.avatarView.getBackground() == null; k++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        assertEquals("/head/320_320.png", asked.toString());
        assertTrue(new File(head.getPath() + "_big").exists());
        assertTrue(large.avatarView.getBackground() != null);
    }
}
