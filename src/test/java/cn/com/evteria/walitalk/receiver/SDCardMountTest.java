package cn.com.evteria.walitalk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;

import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;
import cn.com.evteria.walitalk.service.SDCardService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDCardMountTest {

    /** The card is mounted: the receiver starts SDCardService, which the host creates. */
    private static void mount(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new SDCardBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_MOUNTED));
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!SDCardService.class.getName().equals(started.getComponent().getClassName()));
        assertEquals(app.getPackageName(), started.getComponent().getPackageName());
        Robolectric.buildService(SDCardService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void mountMovesMessageFilesOntoTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File local = new File(app.getFilesDir(), "msg");
        local.mkdirs();
        File voice = new File(local, "v1.amr");
        FileOutputStream out = new FileOutputStream(voice);
        out.write(new byte[140]);
        out.close();
        ContentValues part = new ContentValues();
        part.put("msg_id", 1);
        part.put("ct", "audio/amr");
        part.put("_data", voice.getAbsolutePath());
        app.getContentResolver().insert(PartColumns.CONTENT_URI, part);

        mount(app);

        File moved = new File(TalkApplication.getMsgDir(), "v1.amr");
        String stored = null;
        for (int i = 0; i < 250 && !moved.getAbsolutePath().equals(stored); i++) {
            Thread.sleep(20);
            Cursor c = app.getContentResolver().query(PartColumns.CONTENT_URI, new String[] {"_data"}, null, null, null);
            c.moveToFirst();
            stored = c.getString(0);
            c.close();
        }
        assertEquals(moved.getAbsolutePath(), stored);
        assertTrue(moved.exists());
        assertFalse(voice.exists());
    }

    /** A phone that booted with its card in has no internal msg folder: mounting moves nothing and nothing crashes. */
    @Test
    public void mountWithoutInternalMessagesMovesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new File(app.getFilesDir(), "msg").delete();
        final Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler was = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            mount(app);
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getClass().getName().endsWith(".MessageFileSyncTask"))
                    t.join(5000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(was);
        }
        assertEquals(null, crash[0]);
        assertEquals(0, TalkApplication.getMsgDir().list().length);
    }
}
