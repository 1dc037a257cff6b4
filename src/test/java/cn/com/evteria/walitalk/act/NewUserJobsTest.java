package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.act.vcard.SActVCard_Search;
import cn.com.evteria.walitalk.compenents.SButton;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import cn.com.evteria.walitalk.service.PhoneContactSync;
import cn.com.evteria.walitalk.service.TalkService;
import stubs.Host;
import stubs.StandIns;
import stubs.Start;
import unnamed.Contact;
import unnamed.LoginResponse;
import unnamed.UserPrefs;
import unnamed.XmppManager;

/** Jobs a new user tries against the stand-ins: search, a friend request with verification, the phone book, feedback. */
@RunWith(RobolectricTestRunner.class)
public class NewUserJobsTest {
    private Host host;
    private Application app;

    /**
     * Each test starts the app afresh, as a phone starts its process; Robolectric keeps the statics of
     * the test before, whose XMPP login would stand in for the user's own.
     */
    @Before
    public void setUp() throws Exception {
        Field manager = XmppManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        host = new Host();
        host.run(Duration.ofMillis(60));
        app = RuntimeEnvironment.getApplication();
    }

    private static String signIn(String phone, String nick) {
        String uid = StandIns.store.register(phone, nick, "0086");
        UserPrefs p = UserPrefs.getInstance();
        p.putString("UID", uid);
        p.putString("Msisdn", phone);
        p.putString("NickName", nick);
        p.commit();
        return uid;
    }

    private void logIn() throws Exception {
        TalkApplication.getInstance().reconnect();
        runUntil(() -> TalkService.getInstance().isConnected());
    }

    private void runUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++)
            host.run(Duration.ofMillis(40));
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        app.startActivity(intent.setClass(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return (T) host.runUntil(screen, Duration.ofSeconds(5));
    }

    private static int count(Uri uri, String where, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void keywordSearchShowsEveryMatchWithTheNameAsTheCardShowsIt() throws Exception {
        signIn("008613600000071", "me");
        StandIns.store.register("008613600000072", "Mia Chen", "0086");
        StandIns.store.register("008613600000073", "Mia Wong", "0086");
        SActNewSearch search = open(SActNewSearch.class, new Intent());
        search.keywordInput.setText("Mia");
        ((ViewGroup) search.keywordInput.getParent()).getChildAt(1).performClick(); // 搜索
        SActSearch result = (SActSearch) host.runUntil(SActSearch.class, Duration.ofSeconds(5));
        runUntil(() -> result.results.size() == 2);
        View decor = result.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        List<String> texts = Host.texts(result);
        assertTrue(texts.toString(), texts.contains("Mia Chen") && texts.contains("Mia Wong"));
    }

    /** One app plays both phones: Bo stays logged in while someone else, on Bo's card, asks to be his friend. */
    private String askToBeFriendOf(String bo, String phone, String nick) throws Exception {
        String uid = signIn(phone, nick);
        Contact card = new Contact();
        card.setUid(bo);
        card.setNickName("Bo");
        card.setGroup("0");
        SActVCard_Search vcard = open(SActVCard_Search.class, new Intent().putExtra("contact", card));
        ((SButton) Start.find(vcard.getWindow().getDecorView(), "加为好友").getParent()).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText("我是" + nick);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(vcard::isFinishing);
        return uid;
    }

    /** 好友请求 from two users who are not yet Bo's contacts: one accepted, one refused; neither is listed or counted again. */
    @Test
    public void requestsToAVerifyingUserArriveAndLeaveOnceAcceptedOrRefused() throws Exception {
        String bo = signIn("008613600000075", "Bo"); // verification on, as for every new user
        logIn();
        String ann = askToBeFriendOf(bo, "008613600000074", "Ann");
        String cy = askToBeFriendOf(bo, "008613600000079", "Cy");

        // Bo finds both on 好友请求, accepts Ann's and refuses Cy's.
        signIn("008613600000075", "Bo");
        runUntil(() -> count(WaliMessageProvider.SystemColumns.CONTENT_URI, "type=1") == 2);
        SActFavorite requests = open(SActFavorite.class, new Intent());
        View row = requests.favoriteList.getAdapter().getView(0, null, requests.favoriteList);
        assertTrue(Host.texts(requests).toString(), Start.find(row, "请求加您为好友:我是Ann") != null);
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil(() -> "加为好友成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandIns.store.friendsOf(bo).contains(ann));
        runUntil(() -> count(WaliMessageProvider.ContactColumns.CONTENT_URI, "uid=? and cgroup=1", ann) == 1);
        assertEquals(0, count(WaliMessageProvider.SystemColumns.CONTENT_URI, "uid=?", ann));
        row = requests.favoriteList.getAdapter().getView(0, null, requests.favoriteList);
        assertTrue(Start.find(row, "请求加您为好友:我是Cy") != null);
        row.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runUntil(() -> count(WaliMessageProvider.SystemColumns.CONTENT_URI, "uid=?", cy) == 0);
        assertEquals(0, open(SActFavorite.class, new Intent()).favoriteList.getCount());
        SActMore more = open(SActMore.class, new Intent());
        assertTrue(Host.texts(more).toString(), Host.texts(more).contains("0" + more.getString(R.string.common_item_number)));

        // Ann's next login brings her the contact push of her new friend.
        Constructor<XmppManager> c = XmppManager.class.getDeclaredConstructor(Context.class, boolean.class);
        c.setAccessible(true);
        XmppManager annPhone = c.newInstance(null, true);
        BlockingQueue<LoginResponse> pushes = new LinkedBlockingQueue<LoginResponse>();
        annPhone.addIqListener(pushes::add);
        String[] server = UserPrefs.getInstance().getString("SocketAddress").split(":");
        assertEquals(0, annPhone.login(ann, StandIns.store.passwordOf(ann), server[0], Integer.parseInt(server[1])));
        LoginResponse.LoginItem item = pushes.poll(5, TimeUnit.SECONDS).getItems().get(0);
        assertEquals(LoginResponse.ContactType.friend, item.getType());
        assertEquals(bo + "@localhost", item.getUid());
    }

    /** The phone's contacts: one entry, 王五 with 137 0000 0076. */
    public static class PhoneBook extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns == null ? new String[] {"_id"} : columns);
            if (uri.getPath().equals("/contacts"))
                c.addRow(new Object[] {"王五", 1});
            else if (uri.getPath().equals("/data/phones"))
                c.addRow(new Object[] {"137 0000 0076", "2", 1});
            return c;
        }
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test
    public void phoneBookEntryOfAFriendIsMarkedWithTheirUidOnTheContactsTab() throws Exception {
        String me = signIn("008613600000077", "me");
        String wang = StandIns.store.register("008613700000076", "王五", "0086");
        StandIns.store.addFriend(me, wang);
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        PhoneContactSync.startSync(app);
        runUntil(() -> count(WaliMessageProvider.LocalContactColumns.CONTENT_URI, null) == 1);
        logIn();
        runUntil(() -> count(WaliMessageProvider.LocalContactColumns.CONTENT_URI, "uid=?", wang) == 1);
        assertEquals(1, count(WaliMessageProvider.ContactColumns.CONTENT_URI, "uid=? and nike=?", wang, "王五")); // the roster's nickname
        SActFriend contacts = open(SActFriend.class, new Intent().putExtra("tab_index", 0));
        Contact row = contacts.allContacts.get(0);
        assertEquals("王五", row.getName());
        assertEquals(wang, row.getUid());
    }

    /** 收藏 while the server has no suggested friends for the user: the loading view goes away. */
    @Test
    public void favoritesWithoutSuggestionsHideTheLoadingView() throws Exception {
        signIn("008613600000079", "me");
        SActFriend contacts = open(SActFriend.class, new Intent());
        View favorites = contacts.tabBar.getChildAt(4); // tab, line, tab, line, 收藏
        favorites.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        favorites.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        runUntil(() -> contacts.emptyView != null && contacts.emptyView.getVisibility() == View.GONE);
    }

    @Test
    public void feedbackKeepsTheContactTyped() throws Exception {
        String me = signIn("008613600000078", "me");
        SActFeedBack feedback = open(SActFeedBack.class, new Intent());
        feedback.feedbackEdit.setText("好用");
        feedback.contactEdit.setText("QQ 10001");
        ((SButton) Start.find(feedback.getWindow().getDecorView(), "提交").getParent()).performClick();
        runUntil(() -> StandIns.store.feedback().stream().anyMatch(f -> f[0].equals(me)));
        String[] got = StandIns.store.feedback().stream().filter(f -> f[0].equals(me)).findFirst().get();
        assertEquals("QQ 10001", got[1]);
        assertEquals("好用", got[2]);
    }
}
