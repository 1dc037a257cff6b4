package cn.com.evteria.walitalk.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.audio.AmrPlayer;
import cn.com.evteria.audio.AudioListener;
import cn.com.evteria.audio.AudioPlayer;
import cn.com.evteria.audio.AudioRecorder;
import cn.com.evteria.audio.ILBCPlayer;
import cn.com.evteria.audio.RecordListener;
import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.act.vcard.SActVCard_Search;
import cn.com.evteria.walitalk.act.vcard.SActVCard_Set;
import cn.com.evteria.walitalk.act.vcard.VCardNavigator;
import cn.com.evteria.walitalk.compenents.SBeginTalkDialog;
import cn.com.evteria.walitalk.compenents.STalkButtonBar;
import cn.com.evteria.walitalk.compenents.STopMessageBar;
import cn.com.evteria.walitalk.compenents.exp.ExpressionPanel;
import cn.com.evteria.walitalk.compenents.list.SChatListItem;
import cn.com.evteria.walitalk.compenents.list.SChatListView;
import cn.com.evteria.walitalk.compenents.menu.SAttachmentMenu;
import cn.com.evteria.walitalk.compenents.menu.SEditorBar;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import cn.com.evteria.walitalk.service.TalkService;
import cn.com.evteria.walitalk.service.ContactRequestHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import unnamed.ChatRow;
import unnamed.Contact;
import unnamed.ContactQueries;
import unnamed.ImagePart;
import unnamed.AppLog;
import unnamed.MessageStore;
import unnamed.UserPrefs;

/**
 * Chat screen for one contact or for a group thread. It handles voice, text, expression, image and
 * location messages, and shows playback and connection state in the bottom bar.
 */
public class SActSpeech extends SActBase implements
		AdapterView.OnItemClickListener, PopupWindow.OnDismissListener,
		SChatListView.OnItemAvatarClickListener, SChatListView.OnItemLongClickListener,
		SChatListView.OnItemActionListener {
	Contact contact;
	boolean isGroup = false;
	ExpressionPanel expressionPanel;
	String extraText;
	ArrayList<Contact> groupContacts = new ArrayList<Contact>();
	Handler handler = new SpeechUiHandler(this);
	STalkButtonBar talkButtonBar;
	SEditorBar editorBar;
	SChatListView chatList;
	private FrameLayout bottomContainer;
	String threadId;
	String peerId;
	String myUid;
	ArrayList<ChatRow> chatItems = new ArrayList<ChatRow>();
	// attachment menu
	SAttachmentMenu attachmentMenu;
	boolean popupShowing;
	private LocationManager locationManager;
	private Location bestLocation;
	String longitude, latitude;
	private SChatListItem playingItem;
	ProgressDialog progressDialog;
	private XMPPConnectionListener connectionReceiver;
	private boolean connected;
	SChatListItem lastItem;

	// for group
	SBeginTalkDialog beginTalkDialog;
	int leftNum;
	ArrayList<Contact> groupInfo = new ArrayList<Contact>();
	ArrayList<Contact> friendsWithoutGroup = new ArrayList<Contact>();
	ArrayList<Contact> unusedContacts = new ArrayList<Contact>();
	ArrayList<Contact> threadContacts = new ArrayList<Contact>();
	private LinearLayout speakHint;
	STopMessageBar topMessageBar;

	/**
	 * auto chains to the next clip after one ends; manual plays a single clip.
	 */
	public enum PlayMode {
		auto, manual
	}

	// Audio
	AudioRecorder audioRecorder;
	private AudioPlayer audioPlayer;
	SpeechPlayer currentSpeech;
	Queue<SpeechPlayer> pendingTasks = new LinkedList<SpeechPlayer>();

	private boolean expressionPending;
	private boolean locationPending;
	private LocationListener gpsListener = null;
	private LocationListener networkListener = null;

	/**
	 * Option menu item ids. Both derive from Menu.FIRST, so they do not collide with each other.
	 */
	private static final int MENU_THREAD_INFO = Menu.FIRST;
	private static final int MENU_THREAD_CLEAR = MENU_THREAD_INFO + 1;
	boolean useDefaultLocation = false;

	/**
	 * Static, so the capture path survives the activity instance being recreated while the camera
	 * app is in front, as long as the process lives.
	 */
	static String capturePath;
	
	/**
	 * Makes threadContacts unique by uid, then adds a thread-user row for each contact not yet
	 * stored for this thread. A thread id of -1 does nothing.
	 */
	void syncThreadMembers(int threadId) {
		if(threadId == -1) {
			return; 
		}
		
		// Keyed by uid, so duplicate contacts collapse to the last one in the list. The rebuilt
		// list follows HashMap order, not the original order.
		HashMap<String, Contact> members = new HashMap<String, Contact>();
		for(int i = 0; i < threadContacts.size(); ++i) {
			Contact con = threadContacts.get(i);
			members.put(con.getUid(), con);
		}		
		
		threadContacts.clear();
		Set<Map.Entry<String, Contact>> s = members.entrySet();
		for(Map.Entry<String, Contact> e : s) {
			threadContacts.add(e.getValue());
		}
		
		if(members != null) {
			members.clear();
		}
		
		// count(*) yields one row per query, so numMembers is read fresh for each contact before
		// the insert decision. Running this twice inserts nothing new.
		ContentValues cv = new ContentValues();
		int numMembers = 0;
		for(int i = 0; i < threadContacts.size(); ++i) {
			Cursor c = getContentResolver().query(WaliMessageProvider.ThreadUserColumns.CONTENT_URI_2, new String[] { "count(*)" }, "thread_id=? and uid=?",
	        		new String[] { String.valueOf(threadId), threadContacts.get(i).getUid() }, null);
			if (c.moveToFirst()) {
				numMembers = c.getInt(0);
			}
			c.close();
			if(numMembers <= 0) {
				cv.clear();
				cv.put("thread_id", threadId);
				cv.put("uid", threadContacts.get(i).getUid());
				getContentResolver().insert(WaliMessageProvider.ThreadUserColumns.CONTENT_URI,cv);
			}
		}
	}

	private class GpsLocationListener implements LocationListener {

		/**
		 * Both listeners share this class and feed the single bestLocation, which the location
		 * item of the attachment menu sends.
		 */
		@Override
		public void onLocationChanged(final Location location) {
			Log.v("GPSTEST", "Got New Location of provider:"
					+ location.getProvider());
			if (bestLocation != null) {
				if (isBetterLocation(location, bestLocation)) {
					Log.v("GPSTEST", "It's a better location");
					bestLocation = location;
				} else {
					Log.v("GPSTEST", "Not very good!");
					System.out.println("======");
				}
			} else {
				Log.v("GPSTEST", "It's first location");
				bestLocation = location;
			}

			// The network listener unregisters itself after its first fix. The gps listener keeps
			// reporting until onPause or clearContentViews removes it.
			if (LocationManager.NETWORK_PROVIDER
					.equals(location.getProvider())) {
				locationManager.removeUpdates(this);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * Decides whether a new fix should replace the kept one. A fix more than 30 s newer always
	 * wins, and one more than 30 s older always loses. Inside that window, accuracy decides. With
	 * no kept fix, the new one is taken.
	 */
	protected boolean isBetterLocation(Location location, Location bestLocation) {
		if (bestLocation == null) {
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - bestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > 1000 * 30;
		boolean isSignificantlyOlder = timeDelta < -1000 * 30;
		boolean isNewer = timeDelta > 0;
		if (isSignificantlyNewer) {
			return true;
		} else if (isSignificantlyOlder) {
			return false;
		}

		// Accuracy is a radius in metres, so a positive delta means the new fix is vaguer. The
		// cast truncates: a fix 0.6 m vaguer gives 0 and counts as not less accurate.
		int accuracyDelta = (int) (location.getAccuracy() - bestLocation
				.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		boolean isFromSameProvider = equalsNullable(location.getProvider(),
				bestLocation.getProvider());

		// Example: a fix 10 s newer and 150 m vaguer is taken only when it comes from the same
		// provider. At 250 m vaguer it is rejected either way. A more accurate fix wins even when
		// it is up to 30 s older.
		if (isMoreAccurate) { // more accurate than the last location
			return true;
		} else if (isNewer && !isLessAccurate) { // newer than the last
													// location and not less
													// accurate
			return true;
		} else if (isNewer && !isSignificantlyLessAccurate
				&& isFromSameProvider) { // newer than the last location and not
											// significantly less accurate
			return true;
		}

		return false;
	}

	private boolean equalsNullable(String providerA, String providerB) {
		if (providerA == null) {
			return providerB == null;
		} else {
			return providerA.equals(providerB);
		}
	}

	/**
	 * Posts 5011 before anything is torn down; the same message is sent on pause and on going
	 * offline. It then stops playback, drops the service listener and queued handler messages, and
	 * releases the receiver, the audio and the location listeners.
	 */
	@Override
	protected void clearContentViews() {
		AppLog.log("Speech OnStop");
		handler.sendEmptyMessage(5011);
		super.clearContentViews();
		stopSpeechPlayback();
		TalkService.getInstance().removeListener(serviceListener);
		handler.removeMessages(5001);
		handler.removeMessages(5002);

		unregisterConnectionReceiver();
		releaseAudio();
		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			gpsListener = null;
		}
		if (networkListener != null) {
			locationManager.removeUpdates(networkListener);
			networkListener = null;
		}
	}

	private void loadGroupAsync(final String gid) { // group
		new FriendAddThread(this, gid).start();
	}

	/**
	 * Clears locationPending. The message goes to the contact's uid in a one-to-one chat and to
	 * the peer id in a group.
	 */
	private void sendLocation(final Location location) {
		locationPending = false;
		Log.v("GPSTEST", "Latitude:" + location.getLatitude());
		Log.v("GPSTEST", "Longitude:" + location.getLongitude());
		Log.v("GPSTEST", "Accuracy:" + location.getAccuracy());
		this.latitude = String.valueOf(location.getLatitude());
		this.longitude = String.valueOf(location.getLongitude());
		System.out.println("latitude = " + latitude + ", longitude = "
				+ longitude);
		TalkService
				.getInstance()
				.sendChatMessage(
						contact != null ? contact.getUid() : peerId,
						latitude, longitude, peerId, new SpeechStoreCallback(this));
	}

	/**
	 * Sends a request for each row with read=0, type 1 and content type 0, 7 or 3 in the given
	 * thread. When nothing matches, no request is sent.
	 */
	void markMessagesRead(String peerId) {
		Cursor c = getContentResolver().query(
				WaliMessageProvider.MessageColumns.CONTENT_URI,
				new String[] { "uid", "msg_id" },
				" read=0 and (contenttype=0 or contenttype=7 or contenttype=3) and type=1 and thread_id="
						+ peerId, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				int msgIdIndex = c.getColumnIndex("msg_id");
				int uidIndex = c.getColumnIndex("uid");
				do {
					String msgId = c.getString(msgIdIndex);
					String uid = c.getString(uidIndex);
					TalkService.getInstance().sendRequest(uid, msgId);
				} while (c.moveToNext());
			}
			c.close();
		}
	}

	/**
	 * Plays one voice item and reports its state changes to the UI through the handler, with the
	 * item attached.
	 */
	public class SpeechPlayer implements AudioListener {
		SChatListItem item;
		private AudioPlayer player;
		private PlayMode mode;

		public SpeechPlayer(SChatListItem item, PlayMode mode) {
			this.item = item;
			this.mode = mode;
		}

		private void postUpdate() {
			handler.sendMessage(handler.obtainMessage(5009, item));
		}

		/**
		 * In auto mode the next clip is requested through 5003 after 200 ms; in manual mode
		 * playback ends here. currentSpeech is cleared so that stopSpeechPlayback no longer
		 * reaches this finished player.
		 */
		@Override
		public void onAudioEnd() {
			currentSpeech = null;
			postUpdate();
			if (mode == PlayMode.auto) {
				handler.sendEmptyMessageDelayed(5003, 200);
			}
			TalkApplication.getInstance().playSound(SActSpeech.this,
					R.raw.wplay);
		}

		public void stopPlayback() {
			postUpdate();
			if (player != null) {
				player.stopPlayback();
				player = null;
			}
		}

		/**
		 * Plays the first stored part of the message. With no part row, or with an empty file
		 * path, nothing is marked, posted or played.
		 */
		public void startPlayback() {
			ChatRow message = (ChatRow) item.getTag();

			Cursor c = getApplicationContext().getContentResolver().query(
					WaliMessageProvider.PartColumns.CONTENT_URI, null, "msg_id=?",
					new String[] { String.valueOf(message.getLocalMsgId()) }, null);
			if (c.getCount() == 0) {
				c.close();
				return;
			}
			c.moveToFirst();
			int index = c.getColumnIndex("_data");
			int index2 = c.getColumnIndex("ct");
			String name = c.getString(index);
			String type = c.getString(index2);
			c.close();
			if (!TextUtils.isEmpty(name)) {
				MessageStore.setMarked(getApplicationContext(), ""
						+ message.getLocalMsgId());
				// contact is null in group threads, so the read request is sent only in one-to-one
				// chats.
				if (!isGroup) {
					TalkService.getInstance().sendRequest(contact.getUid(),
							message.getMsgId());
				}

				handler.sendMessage(handler.obtainMessage(5005, item));
				AppLog.log("Message is " + type);
				// Only "audio/ilbc" parts use the iLBC player. Every other type, including a null
				// one, goes to the AMR player.
				if ("audio/ilbc".equals(type)) {
					player = new ILBCPlayer(new File(name), this);
				} else {
					player = new AmrPlayer(new File(name), this);
				}
				player.startPlayback();
			}
		}
	}

	// Callback

	private View.OnClickListener reconnectClick = new ConnectClickListener(
			this);

	private ContactRequestHandler serviceListener = new SpeechMessageCallback(
			this);

	boolean pendingStart = false;

	final void fetchGroupInfo() {
		new GroupMemberLoader(this).start();
	}

	/**
	 * Rebuilds groupInfo with the user first and the current contact second. When the user's own
	 * contact is not stored, a bare contact carrying only the uid is used. leftNum is reset to 48
	 * and passed on as "leftnum".
	 */
	final void initSelfContacts() {
		// Self info;
		groupInfo.clear();
		Contact selfCon = ContactQueries.getContactByUid(this, UserPrefs
				.getInstance().get("UID"));

		if (selfCon == null) {
			selfCon = new Contact();
			selfCon.setUid(UserPrefs.getInstance().get("UID"));
		}
		groupInfo.add(selfCon);
		groupInfo.add(contact);
		leftNum = 48;
	}

	/**
	 * These action strings must match exactly the ones compared in
	 * XMPPConnectionListener.onReceive.
	 */
	private void registerConnectionReceiver() {
		connectionReceiver = new XMPPConnectionListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.evteria.walitalk.xmppoffline");
		filter.addAction("cn.com.evteria.walitalk.xmpponlie");
		registerReceiver(connectionReceiver, filter);
	}

	/**
	 * Skipped without a thread id. It is called from onCreate, initLayout and onResume, each time
	 * under the same task key.
	 */
	final void registerEmojiUpdate() {
		if (!TextUtils.isEmpty(threadId)) {
			TaskQueues.submitTask("__send_emoji_update__",
					new MarkThreadReadTask(this), 1);
		}
	}

	/**
	 * Any exception from unregistering is ignored, such as the one for a receiver that is not
	 * registered, so this can run more than once.
	 */
	private void unregisterConnectionReceiver() {
		if (connectionReceiver != null) {
			try {
				unregisterReceiver(connectionReceiver);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Switches the bottom bar between the retry state and the talk state. Going offline also
	 * cancels a recording in progress and puts the talk bar back in place of the editor. onResume
	 * sets up the same two states.
	 */
	public class XMPPConnectionListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.com.evteria.walitalk.xmppoffline".equals(intent.getAction())) {
				connected = false;
				handler.sendEmptyMessage(5011);
				if (audioRecorder != null) {
					audioRecorder.cancel();
				}
				if (talkButtonBar.getVisibility() == View.GONE) {
					talkButtonBar.setVisibility(View.VISIBLE);
					if (editorBar != null) {
						editorBar.setVisibility(View.GONE);
					}
				}
				talkButtonBar.setLabelBackground(R.drawable.redbtn);
				talkButtonBar.setLabelText(getResources().getString(
						R.string.retry));
				talkButtonBar.clearCallback();
				talkButtonBar.setTalkClickable(false);
				talkButtonBar.setOnClickListener(reconnectClick);
				talkButtonBar.getRightButton().setOnClickListener(null);
				talkButtonBar.setTalkBackground(R.drawable.rbcbtn);
				if (editorBar != null) {
					editorBar
							.setLeftBackground(R.drawable.rbcbtn);
				}

			} else if ("cn.com.evteria.walitalk.xmpponlie".equals(intent.getAction())) {
				if (talkButtonBar.getVisibility() == View.GONE) {
					talkButtonBar.setVisibility(View.VISIBLE);
					if (editorBar != null) {
						editorBar.setVisibility(View.GONE);
					}
				}
				connected = true;
				talkButtonBar.setLabelBackground(R.drawable.labelbtn);
				talkButtonBar.setLabelText("");
				talkButtonBar.getLabel().setClickable(true);
				talkButtonBar.setRightClickListener(talkClick);
				talkButtonBar.setTalkClickable(true);
				talkButtonBar.setCallback(talkButtonListener);
				talkButtonBar.setOnClickListener(null);
			}
		}

	}

	/**
	 * Clears the current clip, the queued players and any pending 5002 and 5003 messages. This
	 * keeps an auto-advance posted by onAudioEnd from restarting playback after a stop.
	 */
	final void stopSpeechPlayback() {
		if (currentSpeech != null) {
			currentSpeech.stopPlayback();
			currentSpeech = null;
		}
		handler.removeMessages(5002);
		handler.removeMessages(5003);
		pendingTasks.clear();
	}

	private View.OnClickListener talkClick = new AttachClickListener(this);

	private View.OnClickListener editorClick = new AttachmentToggleClickListener(
			this);

	private STalkButtonBar.TalkButtonCallback talkButtonListener = new SpeechButtonCallback(this);

	RecordListener audioCallback = new SpeechRecorderListener(this);

	/**
	 * Reads the same extras as onCreate. In a group thread, contact stays null and groupContacts
	 * holds the list.
	 */
	@Override
	protected void initLayout(boolean requestFooter) {
		super.initLayout(false);
		threadId = getIntent().getExtras().getString("ThreadId");
		isGroup = getIntent().getExtras().getBoolean("group");

		if (isGroup) {
			this.groupContacts = getIntent().getParcelableArrayListExtra(
					"ContactList");
		} else {
			this.contact = (Contact) getIntent().getExtras().getParcelable(
					"Contact");
		}
		peerId = MessageStore.getPeerId(this, threadId);
		myUid = UserPrefs.getInstance().get("UID");

		FrameLayout contentContainer = new FrameLayout(this);
		contentLayout.addView(contentContainer, -1, -1);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);

		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		View v = new View(this);
		list.addView(v, -1, dpToPx(54));
		chatList = new SChatListView(this);
		list.addView(chatList, new LinearLayout.LayoutParams(-1, -1));

		RelativeLayout screenLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1,
				-1);
		ImageView mask = new ImageView(this);
		params2 = new RelativeLayout.LayoutParams(-1, -2);
		params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		mask.setImageDrawable(getResources().getDrawable(R.drawable.split));
		screenLayout.addView(mask, params2);
		contentContainer.addView(screenLayout, params2);
		contentContainer.addView(list, params);

		topMessageBar = new STopMessageBar(this, isGroup,null,
				new SpeechSwitchClickListener(this));
		contentContainer.addView(topMessageBar, -1, dpToPx(88));
		// A contact type that is missing or not a number counts as 0. Only types 1, 2 and 3 keep
		// the action icon.
		if(contact != null) {
			int type = 0;
			try {
				type = Integer.parseInt(contact.getType());
			} catch(Exception e) {
			}
			if (type != 1 && type != 2 && type != 3) {
				topMessageBar.hideActionIcon();
			}
		}
		beginTalkDialog = new SBeginTalkDialog(this, R.drawable.bigspeech,
				"请开始说话", "SPEAK NOW");
		contentContainer.addView(beginTalkDialog, params);
		beginTalkDialog.setVisibility(View.GONE);

		int h = SActBase.dpToPx(60);
		bottomContainer = new FrameLayout(this);
		footerLayout.addView(bottomContainer, -1, h);
		speakHint = new LinearLayout(this);
		speakHint.setGravity(Gravity.CENTER);
		speakHint.setBackgroundResource(2130837524);
		bottomContainer.addView(speakHint);
		TextView textView = new TextView(this);
		textView.setText(getResources().getString(R.string.speech_group_other));
		textView.setTextSize(20);
		textView.setTextColor(getResources().getColor(R.color.wlabcbc));
		speakHint.addView(textView);
		speakHint.setVisibility(View.GONE);
		talkButtonBar = new STalkButtonBar(this, talkClick, talkButtonListener);
		talkButtonBar.setTalkClickListener(editorClick);
		// Starts in the retry state when the service is not connected. The receiver and onResume
		// switch it later.
		if (TalkService.getInstance().isConnected()) {
			talkButtonBar.setLabelBackground(R.drawable.labelbtn);
		} else {
			talkButtonBar.setLabelBackground(R.drawable.redbtn);
			talkButtonBar.setLabelText(getResources()
					.getString(R.string.retry));
			talkButtonBar.clearCallback();
			talkButtonBar.setTalkClickable(false);
			talkButtonBar.setOnClickListener(reconnectClick);
			talkButtonBar.getRightButton().setOnClickListener(null);

		}
		talkButtonBar.setRightBackground(R.drawable.rbcbtn);
		talkButtonBar.setTalkBackground(R.drawable.rbcbtn);
		bottomContainer.addView(talkButtonBar);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		registerEmojiUpdate();

		TalkService.getInstance().addListener(serviceListener, 1);

	}

	/**
	 * Reads the items on the calling thread. A list refresh is posted to the UI thread only when
	 * load is true.
	 */
	public void reloadChatItems(boolean load) {

		chatItems = MessageStore.getChatItems(this, threadId);
		if (load)
			runOnUiThread(new SpeechRefreshTask(this));
	}

	@Override
	public void onContentReady() {
		super.onContentReady();

		String topStr = getResources().getString(R.string.chat);
		if (isGroup) {
			// The count comes from the thread-user rows for this thread. It is 0 without a thread
			// id or when the query fails.
			topStr = "群聊(" + countThreadMessages(threadId) + ")";
		} else {
			// One-to-one chats need contact here; a missing name falls back to the nickname.
			topStr = contact.getName() == null ? contact.getNickname() : contact.getName();
		}
		String status = null;

		if (!isGroup)
			status = contact.getStatus() == null ? "" : contact.getStatus();
		String url ; 
		if(isGroup)
		{
			url = null;
		}
		else
		{
			url = contact.getAvatarUrl();
		}
		
		topMessageBar.setTitles("<font color=#FFFFFF><big><big>" + topStr
				+ "</big></big></font>",status);
		int res = R.drawable.user;
		if (isGroup) {
			res = R.drawable.group;
		}
		topMessageBar.showExtraImage(url, res);

		// Each item gets the thread's peer id, but only when that id is not blank.
		if (peerId != null && peerId.trim().length() > 0) {
			int count = chatItems.size();
			for (int i = 0; i < count; i++) {
				chatItems.get(i).setPeerId(peerId);
			}
		}
		this.chatList.setMessages(chatItems);
		this.chatList.resetAdapter();
		this.chatList
				.setItemAvatarClickListener((SChatListView.OnItemAvatarClickListener) this);
		this.chatList.setItemLongClickListener((SChatListView.OnItemLongClickListener) this);
		this.chatList.setItemClickListener((SChatListView.OnItemActionListener) this);
		View lastChatItem = this.chatList.getChildAt(this.chatList.getChildCount() - 1);
		if (lastChatItem != null) {
			lastChatItem.setFocusableInTouchMode(true);
			lastChatItem.setFocusable(true);
			lastChatItem.requestFocus();
		}
		// In a group the user is not a member of, the talk and editor bars are hidden and the hint
		// is shown instead.
		if (isGroup) {
			if (!isMember(threadId)) {
				talkButtonBar.setVisibility(View.GONE);
				speakHint.setVisibility(View.VISIBLE);
				if (editorBar != null) {
					editorBar.setVisibility(View.GONE);
				}
			} else {
				speakHint.setVisibility(View.GONE);
				talkButtonBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * False for a null thread id or a failed query. Otherwise true when a thread-user row exists
	 * for this user.
	 */
	private boolean isMember(String threadId) {
		if (threadId == null) {
			return false;
		}
		String uid = UserPrefs.getInstance().get("UID");
		int num = 0;
		Cursor c = null;
		try {
			c = getContentResolver().query(
					WaliMessageProvider.ThreadUserColumns.CONTENT_URI_2,
					null,
					"thread_id=? and uid=?", new String[] { threadId, uid }, null);
			if (c != null) {
				num = c.getCount();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		if (num > 0) {
			return true;
		} else {
			return false;
		}
	}

	int countThreadMessages(String threadId) {

		if (threadId == null) {
			return 0;
		}
		Cursor c = null;
		try {
			c = getContentResolver().query(
					WaliMessageProvider.ThreadUserColumns.CONTENT_URI, null,
					"thread_id=?",
					new String[] { threadId }, null);
			if (c != null) {
				return c.getCount();
			}
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}

	/**
	 * Reads the secure setting that lists the allowed providers. A null setting counts as
	 * disabled.
	 */
	private boolean isGpsEnabled() {
		String providers = Settings.Secure.getString(getContentResolver(),
				"location_providers_allowed");
		Log.v("GPS", providers);
		return providers != null ? providers.contains("gps") : false;
	}

	/**
	 * A cancelled broadcast is only logged.
	 */
	private void toggleGps() {
		Intent gpsIntent = new Intent();
		gpsIntent.setClassName("com.android.settings",
				"com.android.settings.widget.SettingsAppWidgetProvider");
		gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(this, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	final void showGroupInfoError() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle("获取群信息");
		localBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		localBuilder.setMessage("获取群信息失败");
		localBuilder.setPositiveButton("确定", null);
		localBuilder.show();
	}

	/**
	 * Shows nothing when the list is empty. Each name is followed by a space.
	 */
	final void showFriendsNoGroup() {
		if (friendsWithoutGroup.size() != 0) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
			localBuilder.setTitle("添加好友");
			localBuilder.setIcon(android.R.drawable.ic_dialog_alert);
			String s = "您的好友";
			for (int i = 0; i < friendsWithoutGroup.size(); i++) {
				s += friendsWithoutGroup.get(i).getName() + " ";
			}
			s+="安装的示例聊天不支持群聊功能";
			localBuilder.setMessage(s);
			localBuilder.setPositiveButton("确定", null);
			localBuilder.show();
		}
	}

	final void showLeftGroupError() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle("获取群信息");
		localBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		localBuilder.setMessage("您已经离开此群,无法查看群信息");
		localBuilder.setPositiveButton("确定", null);
		localBuilder.show();
	}

	/**
	 * The tutorial opens only while "speechfirst" is "yes", and the flag is set to "no" right
	 * after, so it shows once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPrefs mUserPrefs = UserPrefs.getInstance();
		String val = mUserPrefs.get("speechfirst");
		if ("yes".equals(val)) {
			Intent i = new Intent(this, SActTutorial.class);
			i.putExtra("Tutorial", "speech");
			startActivity(i);
			mUserPrefs.set("speechfirst", "no");
		}
		threadId = getIntent().getExtras().getString("ThreadId");
		isGroup = getIntent().getExtras().getBoolean("group");

		if (isGroup) {
			this.groupContacts = getIntent().getParcelableArrayListExtra(
					"ContactList");
		} else {
			this.contact = (Contact) getIntent().getExtras().getParcelable(
					"Contact");
		}
		getIntent().getExtras().getBoolean("create");

		peerId = MessageStore.getPeerId(this, threadId);
		myUid = UserPrefs.getInstance().get("UID");

		// A group with no thread-user rows yet asks the service to sync its members.
		if (isGroup) {
			Cursor cur = getContentResolver().query(
					WaliMessageProvider.ThreadUserColumns.CONTENT_URI,
					new String[] { "count(*)" },
					"thread_id=?",
					new String[] { threadId }, null);
			int numThreadUsers = 0;
			if (cur.moveToFirst()) {
				numThreadUsers = cur.getInt(0);
			}
			cur.close();
			if (numThreadUsers == 0) {
				TalkService.getInstance().syncUserGroup(this,
						peerId, threadId);
			}
		}
		// With the "create" extra, the group is loaded in the background by its peer id.
		if (getIntent().getExtras().getBoolean("create")) {
			if (!TextUtils.isEmpty(threadId)) {
				loadGroupAsync(peerId);
			}
		}
		if (!TextUtils.isEmpty(threadId)) {
			new SpeechLoadThread(this).start();
		}

		registerConnectionReceiver();
		registerEmojiUpdate();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isGroup) {
			menu.add(0, MENU_THREAD_INFO, 0, R.string.group_info).setIcon(
					R.drawable.image_btn_info);
		} else {
			menu.add(0, MENU_THREAD_INFO, 0, R.string.contact_info).setIcon(
					R.drawable.image_btn_info);
		}
		menu.add(0, MENU_THREAD_CLEAR, 0, R.string.clear_history).setIcon(
				R.drawable.image_btn_del);
		return super.onCreateOptionsMenu(menu);
	}

	final void openCreateTalks() {
		Intent i = new Intent(this, SActCreateTalks.class);
		i.putExtra("groupid", peerId);
		i.putExtra("leftnum", leftNum);
		i.putExtra("threadid", threadId);
		i.putParcelableArrayListExtra("groupinfo", groupInfo);
		startActivity(i);
	}

	/**
	 * isInGroup is put only for group threads.
	 */
	final void openGroupManager() {
		Intent i = new Intent(this, SActGroupManager.class);
		i.putParcelableArrayListExtra("groupinfo", groupInfo);
		i.putExtra("leftnum", leftNum);
		i.putExtra("groupid", peerId);
		i.putExtra("threadid", threadId);
		if(isGroup) {
			i.putExtra("isInGroup", isMember(threadId));
		}
		startActivity(i);
		
	}

	/**
	 * Acts only while the editor is shown. Blank or whitespace input posts 5008 with the hint text
	 * instead of sending.
	 */
	final void sendTextMessage() {
		if (editorBar.getVisibility() != View.GONE) {
			String content = editorBar.getInput().getText().toString();
			if (content == null || content.trim().length() == 0) {
				handler.sendMessage(handler.obtainMessage(5008, getResources()
						.getString(R.string.input_hint)));
			} else {
				hideKeyboard();	
				TalkService.getInstance().sendQueuedMessage(
						contact != null ? contact.getUid() : peerId, content, "", "", peerId, new SpeechLoadCallback(this));
			}
		}
	}

	private void hideKeyboard() {
		if (editorBar.getVisibility() != View.GONE) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Without a window token there is no window to hide the keyboard from, so the call is
			// skipped.
			if (editorBar.getInput().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(editorBar.getInput()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void showExitConfirm() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
		localBuilder.setTitle(getResources().getString(R.string.prompt));
		localBuilder.setMessage(getResources().getString(
				R.string.delthread_prompt));

		localBuilder.setNegativeButton(
				getResources().getString(R.string.cancel), null);

		localBuilder.setPositiveButton(
				getResources().getString(R.string.yes),

				new SpeechDeleteConfirmListener(this));
		localBuilder.show();
	}

	/**
	 * Restores the normal background of whichever bottom bar is visible when the attachment popup
	 * closes.
	 */
	@Override
	public void onDismiss() {
		if (talkButtonBar.getVisibility() == View.VISIBLE) {
			talkButtonBar.setTalkBackground(R.drawable.rbcbtn);
		} else {
			editorBar.setLeftBackground(R.drawable.rbcbtn);
		}
		popupShowing = false;
	}

	/**
	 * Request codes: 106 picks an image and then passes through SActImageConfirm as 104, and 103
	 * is a camera capture. Both 103 and 104 end in ImageSendThread. The menu is dismissed for
	 * every position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			capturePath = TalkApplication.getAttachmentDir().getPath() + "/"
					+ Long.toString(System.currentTimeMillis()) + ".jpg";
			Intent attachmentIntent = new Intent(Intent.ACTION_GET_CONTENT,
					null);
			attachmentIntent.setType("image/*");
			startActivityForResult(attachmentIntent, 106);
			break;
		case 1:
			// Without a fix yet, 8002 is posted and nothing is sent.
			if (bestLocation != null) {
				sendLocation(bestLocation);
			} else {
				handler.sendEmptyMessage(8002);
				System.out.println("获取地理位置信息失败");
			}
			break;

		case 2:
			// Mode 0 switches to the text editor, which is created once and then reused; any other
			// mode returns to the talk bar. The editor accepts at most 70 characters.
			if (attachmentMenu.getMode() == 0) {
				if (editorBar == null) {
					editorBar = new SEditorBar(this);
					editorBar.setLeftClickListener(editorClick);
					editorBar
							.setRightClickListener(new SpeechClearClickListener(this));
					bottomContainer.addView(editorBar);
					editorBar.setMaxLength(70);
					editorBar.setVisibility(View.VISIBLE);
					editorBar.setLeftBackground(R.drawable.rbcbtn);
					talkButtonBar.setVisibility(View.GONE);
				} else {
					talkButtonBar.setVisibility(View.GONE);
					editorBar.setVisibility(View.VISIBLE);
				}
			} else {
				talkButtonBar.setVisibility(View.VISIBLE);
				if (editorBar != null) {
					editorBar.setVisibility(View.GONE);
				}
			}
			break;
		case 3: // 设置表情
			talkButtonBar.setTalkBackground(R.drawable.t9bbc);
			if (expressionPanel == null) {
				expressionPanel = new ExpressionPanel(this);
			}
			expressionPanel.attach(this);
			if (talkButtonBar.getVisibility() == View.VISIBLE) {
				expressionPanel.showAt(talkButtonBar);
			} else {
				expressionPanel.showAt(editorBar);
			}
			int pageCount = expressionPanel.getPageCount();
			// Listeners are set on every page each time the panel opens. Clearing
			// useDefaultLocation sends the next expression without coordinates.
			for (int i = 0; i < pageCount; i++) {
				expressionPanel.getPage(i).setOnItemClickListener(
						new SpeechItemClickListener(this, i));
			}
			useDefaultLocation = false;
			break;
		case 4: // 调用相机
			capturePath = TalkApplication.getAttachmentDir().getPath() + "/"
					+ Long.toString(System.currentTimeMillis()) + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					capturePath)));
			startActivityForResult(intent, 103);
			break;
		}
		attachmentMenu.dismiss();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The contact is read again from the store before its card opens.
		if (MENU_THREAD_INFO == id) {
			if (isGroup) {
				fetchGroupInfo();
			} else {
				contact = ContactQueries.getContactByUid(this, contact.getUid());
				VCardNavigator.start(this, contact);
			}
		} else if (MENU_THREAD_CLEAR == id) {
			showExitConfirm();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The string index is pageSize * currentScreen + row. With a page size of 8, screen 2 and row
	 * 3, it is 19.
	 */
	public void sendExpression(int row, int column, int currentScreen) {
		String[] items = getResources().getStringArray(R.array.expressionStr);
		String content = items[expressionPanel.getPageSize() * currentScreen + row];
		// Coordinates go out only when useDefaultLocation is set and both values are non-empty.
		// Otherwise both are sent as empty strings.
		if (!useDefaultLocation) {
			latitude = "";
			longitude = "";
		}
		if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
			latitude = "";
			longitude = "";
		}
		TalkService.getInstance().sendGroupChatMessage(
				contact != null ? contact.getUid() : peerId, content, latitude,
				longitude, peerId, new SpeechDetailCallback(this));

		expressionPending = false;
		expressionPanel.dismiss();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Button backgrounds are reset for every result, including a cancelled one.
		if (talkButtonBar.getVisibility() == View.VISIBLE) {
			talkButtonBar.setTalkBackground(R.drawable.rbcbtn);
		} else {
			if (editorBar != null) {
				editorBar.setLeftBackground(R.drawable.rbcbtn);
			}
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 103 || requestCode == 104) {
				new ImageSendThread(this, requestCode, data).start();
			} else if (requestCode == 101 || requestCode == 102) {
				// Results 101 and 102 come from the card and preview screens started here and only
				// set loaded.
				loaded = true;
			} else if (requestCode == 106) {
				Uri uri = data.getData();
				Intent i = new Intent(this, SActImageConfirm.class);
				i.setData(uri);
				startActivityForResult(i, 104);
			}
		}
	}

	/**
	 * The service listener is added here and again in onResume, and removed in onPause.
	 */
	@Override
	protected void onStart() {
		pendingStart = false;
		TalkService.getInstance().addListener(serviceListener, 1);
		super.onStart();
	}

	@Override
	protected void onResume() {
		pendingStart = false;
		TalkService.getInstance().addListener(serviceListener, 1);
		chatItems = MessageStore.getChatItems(this, threadId);
		if (TalkService.getInstance().isConnected()) {
			talkButtonBar.setLabelBackground(R.drawable.labelbtn);
			talkButtonBar.setLabelText("");
			talkButtonBar.getLabel().setClickable(true);
			talkButtonBar.setOnClickListener(null);
			talkButtonBar.setRightClickListener(talkClick);
			talkButtonBar.setCallback(talkButtonListener);
		} else {
			talkButtonBar.getLabel().setClickable(true);
			talkButtonBar.setLabelBackground(R.drawable.redbtn);
			talkButtonBar.setLabelText(getResources()
					.getString(R.string.retry));
			talkButtonBar.clearCallback();
			talkButtonBar.setOnClickListener(reconnectClick);
			talkButtonBar.getRightButton().setOnClickListener(null);
		}
		// If gps is off, a toggle broadcast is sent before the listeners are registered.
		if (!isGpsEnabled()) {
			toggleGps();
		}
		// New listeners are created on every resume and removed in onPause. Network updates come
		// every 3 s and gps every 5 s, with no minimum distance.
		networkListener = new GpsLocationListener();
		locationManager.requestLocationUpdates("network", 3000L, 0.0F,
				networkListener);
		gpsListener = new GpsLocationListener();
		locationManager.requestLocationUpdates("gps", 5000L, 0.0F, gpsListener);
		System.out.println("注册GPS");
		registerEmojiUpdate();
		super.onResume();
	}

	/**
	 * Pause posts 5011, cancels a recording in progress, stops audioPlayer and drops the service
	 * listener.
	 */
	@Override
	protected void onPause() {
		AppLog.log("Speech OnPause");
		handler.sendEmptyMessage(5011);
		releaseAudio();
		TalkService.getInstance().removeListener(serviceListener);

		if (gpsListener != null) {
			locationManager.removeUpdates(gpsListener);
			gpsListener = null;
		}
		if (networkListener != null) {
			locationManager.removeUpdates(networkListener);
			networkListener = null;
		}
		System.out.println("注销GPS");
		super.onPause();
	}

	final void releaseAudio() {
		if (audioRecorder != null) {
			audioRecorder.cancel();
			audioRecorder = null;
		}
		if (audioPlayer != null) {
			audioPlayer.stopPlayback();
			audioPlayer = null;
		}
	}

	/**
	 * A message with direction "0" opens the user's own card settings. Others open the sender's
	 * card in a group, or the re-read contact otherwise, all with request code 101.
	 */
	@Override
	public void onChatAvatarClick(SChatListItem item) {
		new Intent(this, SActVCard_Search.class);

		if ("0".equals(((ChatRow) item.getTag()).getDirection())) {
			Intent intent = new Intent(this, SActVCard_Set.class);
			startActivityForResult(intent, 101);
		} else {
			if (isGroup) {
				VCardNavigator.startForResult(this,
						ContactQueries.getContactByUid(this,
								((ChatRow) item.getTag()).senderUid),101);
			} else {				
				contact = ContactQueries.getContactByUid(this, contact.getUid());
				VCardNavigator.startForResult(this, contact,101);
			}
		}
	}

	
	@Override
	public void onChatItemClick(SChatListItem item) {
		// Status 5 requests the content again by content type and shows progress. Status 1 ignores
		// the click, and any other status opens the content.
		if (item.status == 5) {
			ChatRow message = (ChatRow) item.getTag();
			chatList.setMessageProgress((ChatRow) item.getTag(), 1);
			if ("1".equals(message.contentType)) {
				TalkService.getInstance().queryContactState(
						message.id,new SpeechUploadCallback(this));
			} else if ("3".equals(message.contentType)) {
				TalkService.getInstance().queryGroupInfo(message.id,new SpeechErrorCallback(this));
			} else if ("4".equals(message.contentType)) {
				TalkService.getInstance().queryOfflineStatus(message.id,new SpeechSendCallback(this));
			} else if("7".equals(message.contentType)) {
				TalkService.getInstance().queryPresence(message.id,new SpeechResendCallback(this));
			} else if ("0".equals(message.contentType)) {
				TalkService.getInstance().queryOnline(message.id,new SpeechReplyCallback(this));
			} 
		} else if (item.status != 1) {
			
			ChatRow message = (ChatRow) item.getTag();
			// Content types 0 and 3 have no action once loaded.
			if(("0").equals(message.contentType)||("3").equals(message.contentType)) {
				return;
			} else if ("4".equals(message.contentType)) {
				Cursor c = getContentResolver().query(
						WaliMessageProvider.PartColumns.CONTENT_URI, null,
						"msg_id=?",
						new String[] { Integer.toString(message.getLocalMsgId()) }, null);
				
				if (c.moveToFirst()) {
				ImagePart mp = new ImagePart();
				mp.localPath = c.getString(c.getColumnIndex("_data"));
				mp.thumbnailPath = mp.thumbPath = c.getString(c.getColumnIndex("_data2"));
				mp.url = c.getString(c.getColumnIndex("url"));
				mp.title = c.getString(c.getColumnIndex("url2"));
				mp.msgId = c.getString(c.getColumnIndex("msg_id"));
				Intent intent = new Intent(this, SActImagePreview.class);
				intent.putExtra("part", mp);
				startActivityForResult(intent, 102);
				
				if(!MessageStore.isMarked(getApplicationContext(), Integer
							.toString(message.getLocalMsgId()))) {
						MessageStore.setMarked(getApplicationContext(), ""
								+ message.getLocalMsgId());
						TalkService.getInstance().sendRequest(message.getFromUid(),message.getMsgId());
						item.updateVoiceRead(1);
				}
				
				}
			
			} else if("7".equals(message.contentType)) {
				Cursor c = getContentResolver().query(
						WaliMessageProvider.PartColumns.CONTENT_URI,
						new String[] {"text"}, "msg_id=?",
						new String[] { Integer.toString(message.getLocalMsgId()) }, null); 
				if(c.moveToFirst()) {
					String he = c.getString(c
							.getColumnIndex("text"));
					Intent i = new Intent(this, SActMap.class);
					i.putExtra("he", he);
					startActivity(i);
				}
			} else if("1".equals(message.contentType)) {
					// Mode 0 clears the flag on the previous item, stops any current clip and
					// starts a manual player through 5002. Mode 1 stops playback.
					if (item.mode == 0) {
						if (playingItem != null) {
							chatList.setMessageFlag((ChatRow) playingItem
									.getTag(), 0);
						}
						stopSpeechPlayback();
						chatList.setMessageFlag((ChatRow) item.getTag(), 1);

						playingItem = item;
						handler.sendMessageDelayed(handler.obtainMessage(5002,
								new SpeechPlayer(item, PlayMode.manual)), 0);

					} else if (item.mode == 1) {
						chatList.setMessageFlag((ChatRow) item.getTag(), 0);
						stopSpeechPlayback();
					}

			} 
		}
	}

	/**
	 * The map screen receives the coordinates as "latitude#longitude".
	 */
	@Override
	public void openLocation(SChatListItem item) {
		Intent intent = new Intent(this, SActMap.class);
		ChatRow tmp = (ChatRow) item.getTag();
		intent.putExtra("he", tmp.getLatitude()+ "#" + tmp.getLongitude());
		startActivity(intent);
	}


}
