package cn.com.evteria.walitalk.act.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.act.SActSmsRecord;
import cn.com.evteria.walitalk.act.SActSpeech;
import cn.com.evteria.walitalk.compenents.SButton;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import cn.com.evteria.walitalk.service.ContactRecord;
import stubs.Host;
import stubs.StandIns;
import stubs.Start;
import unnamed.Contact;
import unnamed.UserPrefs;

/** The card screens: own profile edit and avatar upload, add/cancel friend, voice SMS, fetched card. */
@RunWith(RobolectricTestRunner.class)
public class VCardTest {

    private String me;

    @Before
    public void setUp() throws Exception {
        new Host().run(Duration.ofMillis(60));
        me = StandIns.store.register("008613800000042", "me", "0086");
        UserPrefs p = UserPrefs.getInstance();
        p.putString("UID", me);
        p.putString("Msisdn", "008613800000042");
        p.putString("NickName", "me");
        p.commit();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static SButton button(View v, String label) {
        if (v instanceof SButton && ((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString().equals(label))
            return (SButton) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SButton b = button(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        return null;
    }

    private static void typeAndConfirm(String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText et = (EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
        et.setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static Contact contact(String uid, String group) {
        Contact c = new Contact();
        c.setUid(uid);
        c.setNickName("peer" + uid);
        c.setMsisdn("008613900000" + uid);
        c.setGroup(group);
        return c;
    }

    @Test
    public void savingProfileFieldUpdatesServerAndPrefs() throws Exception {
        SActVCard_Set set = Robolectric.buildActivity(SActVCard_Set.class).setup().get();
        set.items[5].performClick();
        typeAndConfirm("Tsinghua");
        waitFor(() -> "Tsinghua".equals(set.items[5].getValueView().getText().toString()));
        assertEquals("Tsinghua", UserPrefs.getInstance().getString("School"));
        assertEquals("Tsinghua", StandIns.store.profileOf(me).get("School"));
    }

    @Test
    public void avatarFromGalleryIsUploaded() throws Exception {
        SActVCard_Set set = Robolectric.buildActivity(SActVCard_Set.class).setup().get();
        set.titleView.findViewById(4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
        Bitmap bm = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", bm));
        File head = new File(TalkApplication.getHeadDir(), "myhead" + me + ".png");
        // the upload thread writes the file in place; 1002 points the screen back at it once whole
        waitFor(() -> head.exists() && head.equals(set.headFile));
        assertNotNull(StandIns.store.profileOf(me).get("Head"));
        Contact c = contact(me, "3");
        c.setHead(head.getPath());
        c.setHeadUrl(StandIns.store.profileOf(me).get("Head"));
        SVCardHead large = Robolectric.buildActivity(SVCardHead.class, new Intent().putExtra("contact", c)).setup().get();
        waitFor(() -> new File(head.getPath() + "_big").exists());
        waitFor(() -> large.avatarView.getBackground() != null);
    }

    @Test
    public void addFriendFromSearchCard() throws Exception {
        String other = StandIns.store.register("008613900000077", "peer", "0086");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActVCard_Search.class).putExtra("contact", contact(other, "0"));
        SActVCard_Search card = Robolectric.buildActivity(SActVCard_Search.class, i).setup().get();
        button(card.getWindow().getDecorView(), "加为好友").performClick();
        typeAndConfirm("hi");
        waitFor(card::isFinishing);
        assertEquals("请求已发出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelRecommendDeletesTheFriend() throws Exception {
        String other = StandIns.store.register("008613900000078", "peer", "0086");
        StandIns.store.addFriend(me, other);
        ContentValues cv = new ContentValues();
        cv.put("uid", other);
        cv.put("nike", "peer");
        RuntimeEnvironment.getApplication().getContentResolver().insert(WaliMessageProvider.ContactColumns.CONTENT_URI, cv);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActVCard_Search.class)
                .putExtra("contact", contact(other, "6")).putExtra("requestCode", 300);
        SActVCard_Search card = Robolectric.buildActivity(SActVCard_Search.class, i).setup().get();
        button(card.getWindow().getDecorView(), "取消推荐").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(card::isFinishing);
        assertTrue(StandIns.store.friendsOf(me).isEmpty());
        Cursor c = card.getContentResolver().query(WaliMessageProvider.ContactColumns.CONTENT_URI, null, "uid=?", new String[]{other}, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    @Test
    public void contactCardOpensVoiceSms() {
        Contact entry = contact("", "-1");
        entry.setEmail("peer@example.com");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActVCard_Contact.class).putExtra("contact", entry);
        SActVCard_Contact card = Robolectric.buildActivity(SActVCard_Contact.class, i).setup().get();
        // The phone and the e-mail each show in their own row.
        assertNotNull(Start.find(card.getWindow().getDecorView(), "13900000"));
        assertNotNull(Start.find(card.getWindow().getDecorView(), "peer@example.com"));
        button(card.getWindow().getDecorView(), "发送语音短信").performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(SActSmsRecord.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getParcelableExtra("contact"));
        assertTrue(card.isFinishing());
    }

    @Test
    public void friendCardShowsTheFetchedVCard() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActVCard_Friend.class).putExtra("contact", contact("79", "3"));
        SActVCard_Friend card = Robolectric.buildActivity(SActVCard_Friend.class, i).setup().get();
        ContactRecord r = new ContactRecord();
        r.setUid("79");
        r.setEmail("p79@example.com");
        r.setSex("2");
        card.onVCardLoaded(r);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("p79@example.com", card.itemViews[1].getValueView().getText().toString());
        assertEquals("女", card.itemViews[2].getValueView().getText().toString());
    }

    @Test
    public void talkFromFriendCardOpensTheirThread() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues cv = new ContentValues();
        cv.put("uid", "81");
        cr.insert(WaliMessageProvider.ContactColumns.CONTENT_URI, cv);
        cv = new ContentValues();
        cv.put("date", 0L);
        long thread = ContentUris.parseId(cr.insert(WaliMessageProvider.ThreadsColumns.CONTENT_URI, cv));
        cv = new ContentValues();
        cv.put("thread_id", thread);
        cv.put("uid", "81");
        cr.insert(WaliMessageProvider.ThreadUserColumns.CONTENT_URI, cv);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActVCard_Friend.class).putExtra("contact", contact("81", "3"));
        SActVCard_Friend card = Robolectric.buildActivity(SActVCard_Friend.class, i).setup().get();
        button(card.getWindow().getDecorView(), "开始对话").performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(SActSpeech.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(thread), next.getStringExtra("ThreadId"));
    }

    @Test
    public void blockFromSwapCardFlagsTheContact() {
        ContentValues cv = new ContentValues();
        cv.put("uid", "82");
        RuntimeEnvironment.getApplication().getContentResolver().insert(WaliMessageProvider.ContactColumns.CONTENT_URI, cv);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActVCard_SwapMobi.class).putExtra("contact", contact("82", "1"));
        SActVCard_SwapMobi card = Robolectric.buildActivity(SActVCard_SwapMobi.class, i).setup().get();
        button(card.getWindow().getDecorView(), "屏蔽此人").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
        Cursor c = card.getContentResolver().query(WaliMessageProvider.ContactColumns.CONTENT_URI, new String[]{"flag"}, "uid=?", new String[]{"82"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("1", c.getString(0));
        c.close();
    }

    @Test
    public void navigatorOpensTheCardOfTheContactType() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VCardNavigator.start(from, contact("1", "3"));
        assertEquals(SActVCard_Friend.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        VCardNavigator.start(from, contact("2", "1"));
        assertEquals(SActVCard_SwapMobi.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        VCardNavigator.startForResult(from, contact("3", "6"), 5);
        assertEquals(300, shadowOf(from).getNextStartedActivityForResult().requestCode);
    }
}
