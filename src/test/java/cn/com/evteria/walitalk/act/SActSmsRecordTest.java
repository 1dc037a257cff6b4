package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.MotionEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.Contact;
import unnamed.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class SActSmsRecordTest {

    private static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void recordsAndSendsVoiceSms() throws Exception {
        // the file server keeps the upload and answers "status|url" as uploadRaw reads it
        ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            in.transferTo(uploaded);
            byte[] body = ("0|http://127.0.0.1/v/" + uploaded.size()).getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        UserPrefs.getInstance().putString("FileUploadAddress", "http://127.0.0.1:" + server.getAddress().getPort());
        UserPrefs.getInstance().putString("NickName", "me");

        Contact c = new Contact();
        c.setMsidn("13800000001");
        c.setNickname("Bob");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActSmsRecord.class).putExtra("contact", c);
        SActSmsRecord act = Robolectric.buildActivity(SActSmsRecord.class, i).setup().get();

        act.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(1500);
        act.recordButton.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, 0, 0, 0));
        idleUntil(() -> act.recordedLength > 1000 && act.recordStateHolder.getMicIcon() != null);

        SActSystemMsgTest.button(act.getWindow().getDecorView(), "发送").performClick();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        idleUntil(() -> sms.getLastSentTextMessageParams() != null);
        server.stop(0);

        assertEquals("13800000001", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertTrue(sms.getLastSentTextMessageParams().getText().endsWith("http://127.0.0.1/v/" + uploaded.size()));
        assertArrayEquals(Files.readAllBytes(new File(act.audioPath).toPath()), uploaded.toByteArray());
    }

    @Test
    public void sendBeforeRecordingAsksToRecord() {
        Contact c = new Contact();
        c.setMsidn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActSmsRecord.class).putExtra("contact", c);
        SActSmsRecord act = Robolectric.buildActivity(SActSmsRecord.class, i).setup().get();

        SActSystemMsgTest.button(act.getWindow().getDecorView(), "发送").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("声音文件长度为0,请重新录制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAndStopButtonsRecord() throws Exception {
        Contact c = new Contact();
        c.setMsidn("13800000001");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActSmsRecord.class).putExtra("contact", c);
        SActSmsRecord act = Robolectric.buildActivity(SActSmsRecord.class, i).setup().get();

        SActSystemMsgTest.button(act.getWindow().getDecorView(), "录音").performClick();
        Thread.sleep(1200);
        SActSystemMsgTest.button(act.getWindow().getDecorView(), "停止").performClick();
        idleUntil(() -> act.recordedLength > 500 && act.recordStateHolder.getMicIcon() != null);
        assertEquals(null, act.timer);
    }
}
