package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import cn.com.evteria.walitalk.service.HttpFileTransfer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StandIns;

/** The API jobs, run through MessageRequest and ApiCall against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiCallTest {
	private Context ctx;
	private UserPrefs prefs;

	@Before
	public void setUp() throws Exception {
		StandIns.startOnce();
		ctx = RuntimeEnvironment.getApplication();
		UserPrefs.init(ctx);
		prefs = UserPrefs.getInstance();
	}

	private ApiResponse call(int type, RequestParam... extras) {
		MessageRequest r = new MessageRequest(ctx, prefs, type);
		for (RequestParam p : extras)
			r.addExtra(p);
		return new ApiCall(ctx, null, r).execute();
	}

	/** Signs up the phone number as SActLoading does and returns the new UID. */
	private String signUp(String phone, String nick) {
		prefs.putString("UID", "");
		prefs.putString("Msisdn", phone);
		ApiResponse r = call(1, new RequestParam("State", "0086"), new RequestParam("NickName", nick));
		assertEquals(0, r.getCode());
		String uid = r.getData().getString("UID");
		prefs.putString("UID", uid);
		return uid;
	}

	@Test
	public void registerThenLoginGivesConfig() {
		String uid = signUp("008613800000001", "alice");
		assertEquals(uid, signUp("008613800000001", "alice"));
		ApiResponse r = call(3);
		assertEquals(0, r.getCode());
		assertEquals("127.0.0.1:15222", r.getData().getString("SocketAddress"));
		assertEquals(6, r.getData().getString("Password").length());
		assertEquals("1", r.getData().getChild("UserPrivacySettings").getString("IsOpenVerifyFriend"));
		prefs.putString("UID", "nobody");
		assertEquals(1, call(3).getCode());
	}

	@Test
	public void searchFindsProfileFieldAndMarksIt() {
		signUp("008613800000002", "bob");
		call(5, new RequestParam("School", "清华大学"));
		signUp("008613800000003", "carol");
		String q = Base64.encodeToString("Allfields=清华".getBytes(), Base64.NO_WRAP);
		ApiResponse r = call(9, new RequestParam("QueryCondition", q), new RequestParam("NextPageNum", "1"),
				new RequestParam("FNumPerPage", "15"));
		assertEquals(0, r.getResultCode());
		RequestParam hit = r.findParam(null, "FriendList").getChild(0);
		assertEquals("bob", hit.getString("NickName"));
		assertEquals("<b>清华</b>大学", hit.getString("School"));
	}

	@Test
	public void addAndDeleteFriend() {
		String dan = signUp("008613800000004", "dan");
		call(23, new RequestParam("IsOpenVerifyFriend", "0"));
		signUp("008613800000005", "eve");
		RequestParam list = new RequestParam("ChangeList");
		RequestParam change = new RequestParam("", "");
		change.addChild(new RequestParam("ChangeAction", "AddFriend"));
		change.addChild(new RequestParam("UID", dan));
		list.addChild(change);
		assertEquals(0, call(21, list).getResultCode());
		assertEquals(0, call(26, new RequestParam("FriendUid", dan)).getResultCode());
		assertEquals(1, call(26, new RequestParam("FriendUid", dan)).getResultCode());
	}

	@Test
	public void perhapsFriendsFromUploadedPhoneBook() {
		signUp("008613800000006", "fay");
		signUp("008613800000007", "gus");
		RequestParam contacts = new RequestParam("Contact");
		RequestParam entry = new RequestParam("Entry");
		entry.add(new RequestParam("Msisdn_MD5", Md5.digest("008613800000006".getBytes())));
		entry.add(new RequestParam("ChangeType", "add"));
		contacts.add(entry);
		assertEquals(0, call(2, new RequestParam("Source", "contacts"), contacts).getCode());
		ApiResponse r = call(25, new RequestParam("Timestamp", "0"));
		assertEquals(0, r.getResultCode());
		assertEquals("fay", r.findParam(null, "PerhanpsFriendList").getChild(0).getString("NickName"));
	}

	@Test
	public void tempGroupCreateAddListLeave() {
		String hal = signUp("008613800000008", "hal");
		signUp("008613800000009", "ida");
		ApiRequest create = new ApiRequest(ctx, prefs, 17);
		create.addParam(new RequestParam("GType", "tempgroup"));
		ApiResponse r = new ApiCall(ctx, null, create).execute();
		String gid = r.getParam(null, "Gid").getValue();
		RequestParam friends = new RequestParam("FriendsList");
		for (String f : new String[] { hal, "nobody" }) {
			RequestParam item = new RequestParam();
			item.addChild(new RequestParam("FriendsUID", f));
			friends.addChild(item);
		}
		RequestParam added = call(18, new RequestParam("Gid", gid), friends).getParam(null, "AddResultList");
		assertEquals("ok", added.getChild(0).getChildByName("AddStatus").getValue());
		assertEquals("unsupport", added.getChild(1).getChildByName("AddStatus").getValue());
		RequestParam users = call(20, new RequestParam("Gid", gid)).getBody().getChild("UserList");
		assertEquals(2, users.size());
		assertEquals(0, call(19, new RequestParam("Gid", gid)).getResultCode());
		assertEquals(1, call(20, new RequestParam("Gid", gid)).getBody().getChild("UserList").size());
	}

	@Test
	public void notesPostedThenPaged() {
		signUp("008613800000010", "jo");
		MessageRequest post = new MessageRequest(ctx, prefs, 15);
		post.addExtra(new RequestParam("Comments", "你好"));
		assertEquals(0, new ApiCall(ctx, null, post).execute().getStatus());
		ApiReq r = call(16);
		assertEquals(0, r.getResultCode());
		RequestParam first = r.findParam(null, "commentsList").getChild(0);
		assertEquals("你好", new String(StringCodec.decodeBytes(first.getChildValue("Comments"))));
		assertEquals("1", r.findParam(null, "Pointer").getValue());
		assertNull(call(16, new RequestParam("Pointer", "1")).findParam(null, "commentsList"));
	}

	@Test
	public void feedbackIsAccepted() {
		signUp("008613800000011", "kim");
		MessageRequest r = new MessageRequest(ctx, prefs, 13);
		r.setBody("很好用");
		r.addField("Msisdn", "");
		ApiReq resp = new ApiCall(ctx, null, r).execute();
		assertNotNull(resp.findParam(null, "MsgType"));
		assertEquals("0", resp.findParam(null, "Return").getValue());
	}

	@Test
	public void versionCheckOffersOnlyNewer() {
		signUp("008613800000012", "lee");
		assertEquals(0, call(14).getCode());
		shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "0.9";
		ApiResponse r = call(14);
		assertEquals(5170, r.getCode());
		assertEquals("1.0", r.getElement(null, "ClientVersion").getString("VersionNumber"));
	}

	@Test
	public void avatarAndFileUploadThenDownload() throws Exception {
		String uid = signUp("008613800000013", "max");
		ApiCall avatar = new ApiCall(ctx, null, new MessageRequest(ctx, prefs, 10));
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(400, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.io.ByteArrayOutputStream jpg = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "jpg", jpg);
		avatar.setData(jpg.toByteArray());
		ApiResponse r = avatar.execute();
		assertEquals(0, r.getResultCode());
		String head = r.getData().getString("Head").replace("${weight}", "100").replace("${height}", "100");
		assertTrue(head.contains(uid));
		File out = new File(ctx.getCacheDir(), "head.jpg");
		assertEquals(0, HttpFileTransfer.download(ctx, head, out));
		assertEquals(100, javax.imageio.ImageIO.read(out).getWidth());

		String upload = call(3).getData().getString("FileUploadAddress");
		File src = new File(ctx.getCacheDir(), "pic.jpg");
		FileOutputStream fo = new FileOutputStream(src);
		fo.write(jpg.toByteArray());
		fo.close();
		String[] info = new String[4];
		assertEquals(0, HttpFileTransfer.upload(ctx, upload + "?cacheaction=uploadAndDerive&bussiness=im",
				src, info, "image/jpeg"));
		assertEquals(0, HttpFileTransfer.download(ctx, "http://" + info[0] + "/" + info[3], out));
		assertEquals(120, javax.imageio.ImageIO.read(out).getWidth());
	}
}
