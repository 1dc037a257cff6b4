/*
 * Builds the "more" tab: a scrolling list of labelled rows and a footer menu bar, with row values
 * refreshed each time the content becomes ready. initLayout creates the rows, registers this
 * activity as a TalkService data listener, requests the user's vCard and registers two content
 * observers. clearContentViews undoes those registrations. onVCardLoaded and CountThread pass
 * their results to the MoreMenuHandler field as messages 1005 and 10003, and row taps go to
 * MoreMenuClickListener.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.evteria.walitalk.AppFlags;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.compenents.SLineView;
import cn.com.evteria.walitalk.compenents.SMoreListItem;
import cn.com.evteria.walitalk.compenents.STextLable;
import cn.com.evteria.walitalk.compenents.STitleBar;
import cn.com.evteria.walitalk.compenents.menu.SMenuBar;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import cn.com.evteria.walitalk.service.TalkService;
import cn.com.evteria.walitalk.service.ContactRecord;
import cn.com.evteria.walitalk.service.VCardCallback;

import java.util.ArrayList;

import unnamed.Contact;
import unnamed.ContactQueries;
import unnamed.UserPrefs;

public class SActMore extends SActBase implements VCardCallback{
	/**
	 * Row title string ids in display order. Each id also becomes the row's view id, which
	 * onContentReady matches on.
	 */
	private final int itemIds[] = {
			2131296294,
			2131296295,
			2131296297,
			2131296296,
			2131296298,
			2131296299,
			2131296300,
			2131296301,
			2131296302,
			2131296304,
			2131296303
	};
	/**
	 * Indexed by AppFlags.unreadCount, so only 0 and 1 are valid indices.
	 */
	static final int notifyModeLabels[] = { 
			2131296334,	//--0
			2131296333 };	//--1
	/**
	 * Parallel to itemIds; a slot stays null for a row that initLayout hides.
	 */
	SMoreListItem items[] = null;
	String title;
	/**
	 * Registered in initLayout and unregistered in clearContentViews.
	 */
	private ContentObserver messageObserver = new FriendChangeObserver(this, null);
	private ContentObserver sessionObserver = new MessageChangeObserver(this, null);
	private FrameLayout container;
	private SMenuBar menuBar;
	
	protected void clearContentViews() {
		super.clearContentViews();
		// An exception at any step skips the rest of the teardown and is ignored.
		try{
			getContentResolver().unregisterContentObserver(sessionObserver);
			getContentResolver().unregisterContentObserver(messageObserver);
			TalkService ts = TalkService.getInstance();
			if(ts!=null){
				ts.removeDataListener(this);
			}
		}catch(Exception e){
			
		}
	}
	private View.OnClickListener clickListener = new FinishClickListener(this);
	
	/**
	 * Lets background threads show a toast by posting a ToastRunnable to the UI thread.
	 */
	void showOnUiThread(String text) {
		runOnUiThread(new ToastRunnable(this, text));
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserPrefs.getInstance();
	}
	
	protected void onHidden() {
		super.onHidden();
	}
	
	protected void onBackKey() {
		super.onBackKey();
		// finish() comes first, then the application-wide UI resource cleanup.
		finish();
		TalkApplication.getInstance().clearUiResources();
	}

	@Override
	public void onVCardLoaded(ContactRecord v) {
		String uid = UserPrefs.getInstance().getString("UID");
		// Only the signed-in user's own vCard counts; others are ignored and the listener stays
		// registered. On a match, message 1005 carries the signature under "sign" only when it is
		// non-empty, and the listener is removed so later vCards are not handled.
		if(uid!=null && uid.equals(v.getUid())){
			String sign = v.getSign();
			Message m = handler.obtainMessage(1005);
			if(!TextUtils.isEmpty(sign)) m.getData().putString("sign", sign);
			handler.sendMessage(m);
			TalkService.getInstance().removeDataListener(this);
		}
	}
	
	public void showEditDialog(String title,String view) {
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		param.setMargins(dpToPx(5), 0,dpToPx(5), 0);
		// Three visible lines and at most 26 characters. The save button's
		// SignatureSaveClickListener reads this EditText.
		final EditText eText = new EditText(this);
		eText.setText(view);
		eText.setLines(3);
		eText.setMaxLines(3);
		eText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(26) });
		layout.addView(eText, param);
		new AlertDialog.Builder(this).setTitle(title).setView(layout)
		.setPositiveButton("保存", new SignatureSaveClickListener(this,eText)).setNegativeButton("取消",new EmptyDialogClickListener(this)).create().show();
	}
	
	private View.OnClickListener itemListener = new MoreMenuClickListener(this);
	protected void initLayout(boolean createActionBar) {
		// Passes false whatever createActionBar holds.
		super.initLayout(false);
		NotificationManager mgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(546876);
		
		STitleBar titlebar = new STitleBar(SActMore.this,null,null,null);
		titlebar.addLeftIcon(2130837690);
		headerLayout.addView(titlebar);
		
		container = new FrameLayout(this);
		// -1 is MATCH_PARENT for both width and height.
		contentLayout.addView(container, -1,-1);
		
		LinearLayout linlayout=new LinearLayout(SActMore.this);
		linlayout.setOrientation(LinearLayout.VERTICAL);
		linlayout.setPadding(0, 0, 0, 10);	
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// scrollView comes from the base class. It goes inside container so the bottom image added
		// later is layered over it.
		scrollView.addView(linlayout, param);
		FrameLayout.LayoutParams frameParam = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		container.addView(scrollView,frameParam);
		
		STextLable uncTitle = new STextLable(this, null);
		uncTitle.addIcon(2130837609);
		uncTitle.addText(getResources().getString(2131296293), 14, Color.WHITE);
		linlayout.addView(uncTitle);
		
		SLineView line = new SLineView(this, 2130837673);
		linlayout.addView(line);
		
		int [] sids = itemIds;
		items = new SMoreListItem[itemIds.length];
		for (int i = 0; i < sids.length; i++) {
			// A section header and a separator are inserted just before the row with this id,
			// splitting the list in two.
			if(sids[i] == 2131296299){
				STextLable about = new STextLable(SActMore.this, null);
				about.addIcon(2130837610);
				about.addText(getResources().getString(2131296305), 14, 0xffffffff);
				LinearLayout.LayoutParams aboutParam = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				aboutParam.setMargins(13, dpToPx(20), 0, 2);
				linlayout.addView(about, aboutParam);
				
				SLineView line3 = new SLineView(this, 2130837673);
				linlayout.addView(line3);
				
			}
			// The row with id 2131296304 is skipped when isVerifyHidden() is true; every other row
			// is added.
			if(sids[i] != 2131296304 || !isVerifyHidden()){
				String title = getResources().getString(sids[i]);
				items[i] = new SMoreListItem(this, title);
				items[i].setId(sids[i]);
				items[i].setOnClickListener(itemListener);
				items[i].setFocusable(true);
				items[i].setItemBackground(2130837660);
				linlayout.addView(items[i]);
				
				// A separator follows each shown row except the one at the last index.
				if (i < sids.length - 1) {
					SLineView line3 = new SLineView(this, 2130837673);
					linlayout.addView(line3);
				}
			}
		}
		
		RelativeLayout ball = new RelativeLayout(this);
		ImageView ballImg = new ImageView(this);
		ballImg.setImageResource(2130837634);
		RelativeLayout.LayoutParams ballParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		ballParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		ball.addView(ballImg, ballParam);
		container.addView(ball,-1,-1);
		
		menuBar = new SMenuBar(this,3);
		footerLayout.addView(menuBar);
		
		UserPrefs userPrefs = UserPrefs.getInstance();
		TalkService ts = TalkService.getInstance();
		// The listener is added before fetchVcard, so onVCardLoaded is already registered when the
		// fetch is issued.
		if(ts!=null){
			ts.addDataListener(this);
			ts.fetchVcard(userPrefs.getString("UID"));
		}
		getContentResolver().registerContentObserver(WaliMessageProvider.SystemColumns.CONTENT_URI, false, messageObserver);
        getContentResolver().registerContentObserver(WaliMessageProvider.ContactColumns.CONTENT_URI, false, sessionObserver);
	}
	
	/**
	 * True only when the stored UID equals one of the four listed ids. A null UID never matches,
	 * because the literal is the receiver of equals.
	 */
	private boolean isVerifyHidden(){
		String[] uids = {"2040000","6603001","8004000","2039000"};
		for(String uid:uids){
			if(uid.equals(UserPrefs.getInstance().getString("UID"))){
				return true;
			}
		}
		return false;
	}
	
	public void onContentReady() {
		super.onContentReady();
		// Counts friends on a background thread; the result arrives later as message 10003.
		new CountThread().start();
		menuBar.selectTab(3);
		UserPrefs userPrefs = UserPrefs.getInstance();
		for (int i = 0; i < items.length; i++) {
			// Null slots are rows hidden by initLayout.
			if (items[i]!=null){
				if(items[i].getId() == 2131296294){
					items[i].setValue(userPrefs.getString("NickName"));
				}
				if (items[i].getId() == 2131296295
						&& userPrefs.getString("Signature") != null){
					
					items[i].setValue(userPrefs.getString("Signature"));
				}
					
				if (items[i].getId() == 2131296296) {
					int count = ContactQueries.getPendingTotal(this);
					items[i].setValue(count+getResources().getString(2131296306));
				}
				if(items[i].getId() == 2131296297){
					int count = ContactQueries.getTextMessageCount(this);
					items[i].setValue(count + getResources().getString(2131296306));
				}
				if (items[i].getId() == 2131296299) {
					// Maps the stored mode to a label index: null gives 0, "2" or "3" give 1, and
					// "0" or "1" give themselves.
					String notifyMode = userPrefs.getString("Notification_mode");
					if (null == notifyMode) {
						AppFlags.unreadCount = 0;
					} else {
						int mode = Integer.parseInt(notifyMode);
						if (mode == 2 || mode == 3){
							AppFlags.unreadCount = 1;
						}
						else
							AppFlags.unreadCount = Integer.parseInt(notifyMode);
					}
					items[i].setValue(getResources().getString(notifyModeLabels[AppFlags.unreadCount]));
				}
				if (items[i].getId() == 2131296300) {
					String autoPlay = userPrefs.getString("AutoPlay");
					// A missing AutoPlay value counts as true. Otherwise "true" in any letter case
					// is true and anything else is false.
					if (null == autoPlay) {
						AppFlags.connecting = true;
					} else {
						AppFlags.connecting = Boolean.parseBoolean(autoPlay);
					}
					items[i].setValue(AppFlags.connecting?(getResources().getString(2131296348)):(getResources().getString(2131296349)));
				}
				if (items[i].getId() == 2131296301) {
					// A stored "1", or no value through the default, gives true. "0" and any other
					// value that is not "true" give false. The label pair is the reverse of the
					// auto-play row's: true shows 2131296349.
					String vaflag = userPrefs.getString("IsOpenVerifyFriend", "1");
					if ("1".equals( vaflag) ) {
						AppFlags.inForeground = true;
					} else {
						AppFlags.inForeground = Boolean.parseBoolean(vaflag);
					}
					items[i].setValue(AppFlags.inForeground?(getResources().getString(2131296349)):(getResources().getString(2131296348)));
				}
			}			
		}
	}

	/**
	 * Receives 1005 from onVCardLoaded and 10003 from CountThread.
	 */
	Handler handler = new MoreMenuHandler(this);
	
	/**
	 * Loads the friend list off the UI thread and posts 10003 with the count in arg1. A null list
	 * posts nothing.
	 */
	class CountThread extends Thread {
		public void run() {
			ArrayList<Contact> friends;

			friends = ContactQueries.getFriendContacts(getApplicationContext());

			if (friends != null) {
				Message msg = handler.obtainMessage(10003, friends.size(), 0);
				handler.sendMessage(msg);
			}
		}
	}
}
