package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runners.model.Statement;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;

import cn.com.evteria.walitalk.compenents.list.SChatListItem;
import cn.com.evteria.walitalk.compenents.list.SContactsListItem;
import cn.com.evteria.walitalk.compenents.list.SLFTextView;
import cn.com.evteria.walitalk.compenents.menu.SMenu;
import cn.com.evteria.walitalk.service.HttpFileTransfer;
import stubs.Host;
import stubs.StandIns;
import stubs.Start;
import unnamed.ChatListener;
import unnamed.ChatMessage;
import unnamed.MessageStore;
import unnamed.PresencePacket;
import unnamed.StringCodec;
import unnamed.UserPrefs;
import unnamed.XmppManager;

/**
 * The chat jobs through SActSpeech as a new user reaches it: sign up, two friends (Eve, Dan) write, tap
 * Dan's row on the conversation list, tap the tutorial away. What the chat sends reaches Dan's own client
 * through the XMPP stand-in, and the screen, laid out and drawn, shows the rows. One sign-up serves
 * all jobs: the app's static queues and connection outlive a test, so a second sign-up in the same
 * process does not get through. Back on the conversation list, Dan's row and the talk tab's badge show
 * what is still unread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    private Host host;
    private String me;
    private XmppManager dan;
    private final BlockingQueue<ChatMessage> danGot = new LinkedBlockingQueue<ChatMessage>();
    private SActSpeech speech;

    /**
     * Robolectric ignores @Test(timeout) and runs a test on its one main thread, so an endless loop
     * there (a chat row's layout) would hang the run: the thread is stopped after the limit instead.
     */
    @Rule
    public final TestRule limit = (base, description) -> new Statement() {
        @SuppressWarnings("deprecation")
        public void evaluate() throws Throwable {
            final Thread test = Thread.currentThread();
            final StackTraceElement[][] stuck = new StackTraceElement[1][];
            Timer timer = new Timer(true);
            timer.schedule(new TimerTask() {
                public void run() {
                    stuck[0] = test.getStackTrace();
                    test.stop();
                }
            }, 180000);
            try {
                base.evaluate();
            } catch (ThreadDeath d) {
                AssertionError e = new AssertionError("still running after 180 s");
                e.setStackTrace(stuck[0]);
                throw e;
            } finally {
                timer.cancel();
            }
        }
    };

    /** A friend's own client, logged in to the XMPP stand-in, who writes to the user. */
    private XmppManager friendLogsIn(String phone, String name) throws Exception {
        String uid = StandIns.store.register(phone, name, "0086");
        Constructor<XmppManager> c = XmppManager.class.getDeclaredConstructor(Context.class, boolean.class);
        c.setAccessible(true);
        XmppManager friend = c.newInstance(null, false);
        Properties p = new Properties();
        p.load(new FileInputStream("src/main/assets/server.properties"));
        assertEquals(0, friend.login(uid, StandIns.store.passwordOf(uid), "127.0.0.1",
                Integer.parseInt(p.getProperty("xmpp.port"))));
        friend.sendSubscription(me, PresencePacket.PresenceType.subscribed);
        return friend;
    }

    private String says(XmppManager friend, String text) throws Exception {
        return friend.sendMessage(me, StringCodec.encode(text.getBytes("UTF-8")), ChatMessage.MessageType.chat, null, null, null);
    }

    /** Dan's row on the conversation list. */
    private SContactsListItem danRow() throws Exception {
        Activity list = host.run(Duration.ofSeconds(1));
        Host.screenshot(list, "target/chat-list.png");
        return allOf(list.getWindow().getDecorView(), SContactsListItem.class).stream()
                .filter(row -> Start.find(row, "Dan") != null).findFirst().get();
    }

    /** The unread count drawn on the bottom bar's talk tab of the conversation list (empty when none). */
    private String talkBadge() throws Exception {
        danRow(); // lays the list out
        return drawnText(firstOf(host.current().getWindow().getDecorView(), SMenu.class));
    }

    /** Taps Dan's row on the conversation list and, the first time, the tutorial away. */
    private void openChat() throws Exception {
        danRow().performClick();
        Activity top = host.run(Duration.ofMillis(300));
        if (top instanceof SActTutorial) {
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        speech = (SActSpeech) host.runUntil(SActSpeech.class, Duration.ofSeconds(5));
    }

    static <T extends View> List<T> allOf(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                found.addAll(allOf(g.getChildAt(i), type));
            }
        }
        return found;
    }

    static <T extends View> T firstOf(View view, Class<T> type) {
        return allOf(view, type).get(0);
    }

    private void back() {
        speech.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        speech.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Taps the bar's left button and, in the menu that opens, the item at that place (0 gallery, 1 location, 2 text, 3 emoticons, 4 camera). */
    private void menu(int item) throws Exception {
        boolean editing = speech.editorBar != null && speech.editorBar.getVisibility() == View.VISIBLE;
        firstOf(editing ? speech.editorBar : speech.talkButtonBar, Button.class).performClick();
        Gallery g = firstOf(shadowOf(speech.getApplication()).getLatestPopupWindow().getContentView(), Gallery.class);
        int at = g.getSelectedItemPosition() - g.getSelectedItemPosition() % 5 + item;
        g.performItemClick(null, at, at);
        host.run(Duration.ofMillis(200));
    }

    /** The next message of that kind that reaches Dan's client. */
    private ChatMessage danGets(ChatMessage.MessageType type) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            host.run(Duration.ofMillis(40));
            ChatMessage m = danGot.poll();
            if (m != null && m.getType() == type) {
                return m;
            }
        }
        throw new AssertionError("Dan got no " + type);
    }

    private boolean until(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !done.call() && System.currentTimeMillis() < end;) {
            host.run(Duration.ofMillis(40));
        }
        return done.call();
    }

    /** The chat rows, laid out and drawn as on a 480x800 screen. */
    private List<SChatListItem> rows() throws Exception {
        Host.screenshot(speech, "target/chat.png");
        return allOf(speech.chatList, SChatListItem.class);
    }

    /** A row's text as drawn: the lines of its text view that fall inside the view's height. */
    private static String drawnText(SChatListItem row) {
        return drawnText(firstOf(row, SLFTextView.class));
    }

    /** The texts a view draws inside its height. */
    private static String drawnText(View v) {
        final StringBuilder shown = new StringBuilder();
        final int h = v.getHeight();
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), h, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (y <= h) {
                    shown.append(text);
                }
            }
        });
        return shown.toString();
    }

    private static Bitmap picture(SChatListItem row) {
        return ((BitmapDrawable) firstOf(row.getBubble(), ImageView.class).getDrawable()).getBitmap();
    }

    private Bitmap asset(String name) throws Exception {
        return BitmapFactory.decodeStream(speech.getAssets().open(name));
    }

    /** A JPEG picture in the app's cache. */
    private File jpeg(String name) throws Exception {
        File file = new File(speech.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Dan's phone uploads a 320x240 photo to the file service as the app does, and sends it. */
    private File danSendsPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int i = 0; i < 24; i++) {
            paint.setColor(0xff000000 | i * 0x0a1b2c);
            new Canvas(photo).drawCircle(i * 13 % 320, i * 29 % 240, 10 + i * 3, paint);
        }
        File file = new File(speech.getCacheDir(), "dan.jpg");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        String[] up = new String[4];
        assertEquals(0, HttpFileTransfer.upload(speech, UserPrefs.getInstance().getString("FileUploadAddress")
                + "?cacheaction=uploadAndDerive&bussiness=im&derivetype=mediamessage", file, up, "image/jpeg"));
        dan.sendFile(me, up[1], up[0], up[2], up[3], file.getName(), "image/jpeg", file.length(), 0, "");
        return file;
    }

    @Test
    public void textEmoticonVoiceLocationAndImagePreview() throws Exception {
        host = new Host();
        long phone = 13700000000L + System.currentTimeMillis() % 10000000L;
        Start.signUp(host, (SActWelcome) host.launch(), String.valueOf(phone), "Me");
        me = UserPrefs.getInstance().getString("UID");
        // Eve writes, then Dan: the talk tab counts both; his chat is read below.
        says(friendLogsIn("0086" + (phone + 2), "Eve"), "Eve says hi");
        dan = friendLogsIn("0086" + (phone + 1), "Dan");
        dan.addChatListener(new ChatListener() {
            public void onMessage(ChatMessage m) {
                if (m.getType() != ChatMessage.MessageType.echo)
                    danGot.add(m);
            }
        });
        String danHi = says(dan, "Dan says hi");
        assertTrue(until(() -> "2".equals(talkBadge())));
        assertTrue(Start.find(danRow(), "1") != null); // one unread
        openChat();

        // Text: Dan's is acknowledged on arrival and as read once the chat is open; ours goes out
        // one to one and shows 已发 once the server has echoed it.
        ChatMessage m = danGets(ChatMessage.MessageType.wstatus);
        assertEquals("received " + danHi, m.getStatus() + " " + m.getMsgId());
        m = danGets(ChatMessage.MessageType.wstatus);
        assertEquals("read " + danHi, m.getStatus() + " " + m.getMsgId());
        // Straight back to the list: the talk tab counts only Eve's text. Into Dan's chat again.
        assertTrue(until(() -> MessageStore.getUnreadCount(speech) == 1));
        back();
        assertEquals("1", talkBadge());
        openChat();
        menu(2);
        firstOf(speech.editorBar, EditText.class).setText("Hi Dan, how are you?");
        allOf(speech.editorBar, Button.class).get(1).performClick();
        m = danGets(ChatMessage.MessageType.chat);
        assertEquals("Hi Dan, how are you?", new String(StringCodec.decodeBytes(m.getContent()), "UTF-8"));
        assertNull(m.getThreadId());
        assertTrue(until(() -> Start.find(rows().get(1), "已发") != null));

        // The fifth emoticon of the panel.
        menu(3);
        firstOf(shadowOf(speech.getApplication()).getLatestPopupWindow().getContentView(), GridView.class)
                .performItemClick(null, 4, 4);
        m = danGets(ChatMessage.MessageType.emoji);
        assertEquals("\\uE005", m.getContent());
        assertNull(m.getThreadId());

        // Two voice messages from the talk bar: hold its label 1.5 s and let go. The microphone
        // delivers silence in real time (8 kHz, 16 bit: 16 bytes a millisecond).
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                }
                return size;
            }
        });
        menu(2);
        for (int i = 0; i < 2; i++) {
            View talk = speech.talkButtonBar.getLabel();
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            host.run(Duration.ofMillis(1500));
            talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            m = danGets(ChatMessage.MessageType.voice);
            assertNull(m.getThreadId());
        }

        // A picture from the gallery, confirmed on SActImageConfirm, and one from the camera, which
        // writes it through the uri the media scan gave: each goes out one to one.
        menu(0);
        Host.Request gallery = host.external().get(0);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent().getAction());
        Uri picked = MediaStore.scanFile(speech.getContentResolver(), jpeg("gallery.jpg"));
        host.answer(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        Activity confirm = host.runUntil(SActImageConfirm.class, Duration.ofSeconds(5));
        assertTrue(Start.clickText(confirm, confirm.getString(2131296352)));
        assertNull(danGets(ChatMessage.MessageType.attachment).getThreadId());
        menu(4);
        Host.Request camera = host.external().get(0);
        try (OutputStream out = speech.getContentResolver().openOutputStream(camera.intent().getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        host.answer(camera, Activity.RESULT_OK, null);
        assertNull(danGets(ChatMessage.MessageType.attachment).getThreadId());

        List<SChatListItem> rows = rows();
        assertEquals(7, rows.size());
        assertEquals("Dan says hi", drawnText(rows.get(0)));
        assertEquals("Hi Dan, how are you?", drawnText(rows.get(1)));
        assertTrue(picture(rows.get(2)).sameAs(asset("E005.png")));
        for (int i = 3; i < 5; i++) {
            assertTrue(allOf(rows.get(i).getBubble(), TextView.class).get(0).getText().toString().matches("\\d+\\.\\dS"));
        }

        // Back on the list, Dan's row no longer counts his text unread. He sends a photo,
        // acknowledged once its thumbnail is down and counted unread on his row. Into the chat
        // again; the phone's GPS has a fix: send the location.
        back();
        assertNull(Start.find(danRow(), "1"));
        File photo = danSendsPhoto();
        assertEquals("received", danGets(ChatMessage.MessageType.wstatus).getStatus());
        assertTrue(until(() -> Start.find(danRow(), "1") != null));
        openChat();
        assertTrue(until(() -> rows().size() == 8));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) speech.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        host.run(Duration.ofMillis(100));
        menu(1);
        m = danGets(ChatMessage.MessageType.geoloc);
        assertEquals("39.9 116.4", m.getBody().getLatitude() + " " + m.getBody().getLongitude());
        assertNull(m.getThreadId());
        rows = rows();
        assertEquals(9, rows.size());
        assertTrue(picture(rows.get(8)).sameAs(asset("icon_map.png")));

        // The photo's row opens the preview, which fetches and shows the full image, not the thumbnail.
        rows.get(7).getBubble().performClick();
        SActImagePreview preview = (SActImagePreview) host.runUntil(SActImagePreview.class, Duration.ofSeconds(5));
        until(() -> preview.imagePath != null && new File(preview.imagePath).length() == photo.length());
        assertEquals(photo.length(), new File(preview.imagePath).length());
        assertTrue(until(() -> preview.photoView.getBackground().getIntrinsicWidth() == 320));
    }
}
