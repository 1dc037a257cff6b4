package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import stubs.StandIns;
import unnamed.Contact;

@RunWith(RobolectricTestRunner.class)
public class SActTalkListTest {

    private ContentResolver cr;

    @Before
    public void setUp() {
        cr = RuntimeEnvironment.getApplication().getContentResolver();
        addThread(1, "7", "Bob", 1000L);
    }

    private void addThread(int id, String uid, String nike, long date) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("nike", nike);
        v.put("flag", "0");
        cr.insert(WaliMessageProvider.ContactColumns.CONTENT_URI, v);
        v = new ContentValues();
        v.put("_id", id);
        v.put("count", 1);
        v.put("unread", 1);
        v.put("date", date);
        cr.insert(WaliMessageProvider.ThreadsColumns.CONTENT_URI, v);
        v = new ContentValues();
        v.put("thread_id", id);
        v.put("uid", uid);
        cr.insert(WaliMessageProvider.ThreadUserColumns.CONTENT_URI, v);
    }

    private View row(SActTalkList act, int position) {
        return act.listView.getAdapter().getView(position, null, act.listView);
    }

    @Test
    public void listsThreadsAndOpensOne() {
        SActTalkList act = Robolectric.buildActivity(SActTalkList.class).setup().get();
        assertEquals(1, act.listView.getAdapter().getCount());

        // a new thread in the provider reaches the open list through its observer
        addThread(2, "8", "Ann", 2000L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, act.listView.getAdapter().getCount());

        row(act, 1).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(SActSpeech.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("ThreadId"));
        assertFalse(next.getBooleanExtra("group", true));
        assertEquals("7", ((Contact) next.getParcelableExtra("Contact")).getUid());
    }

    @Test
    public void longPressDeletesThread() {
        SActTalkList act = Robolectric.buildActivity(SActTalkList.class).setup().get();
        row(act, 0).performLongClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        menu.clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, act.listView.getAdapter().getCount());
        assertEquals(0, cr.query(WaliMessageProvider.ThreadsColumns.CONTENT_URI, null, null, null, null).getCount());
    }

    @Test
    public void offersNewVersion() throws Exception {
        StandIns.startOnce();
        StandIns.store.latestVersion = "99.0";
        SActTalkList.versionChecked = false;
        SActTalkList act = Robolectric.buildActivity(SActTalkList.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getData().toString().endsWith("walitalk-99.0.apk"));
    }
}
