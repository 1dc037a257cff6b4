/*
 * Contact screen with four tabs chosen on SContactsTabBar: 0 lists every contact, 1 lists friends
 * (groups 1, 2 and 3), 2 lists favorites (group 6), and 3 shows a search panel. initLayout builds
 * the tab bar and a FrameLayout that stacks the list, the letter header, and a layer holding the
 * bottom image, the right-side letter bar and a letter popup. Each onContentReady resets the
 * screen, reads the selected tab and reloads that tab's contacts from ContactQueries into the same
 * SListView. Only the friends tab registers a ContentObserver on the contact URI, and RefreshTask
 * reloads the friends list and posts message 9999983 to the handler. Item clicks open a vCard or a
 * chat, and the search panel sends its inputs to SActSearch.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.act.vcard.SActVCard_Contact;
import cn.com.evteria.walitalk.act.vcard.SActVCard_SwapMobi;
import cn.com.evteria.walitalk.act.vcard.VCardNavigator;
import cn.com.evteria.walitalk.compenents.LetterScrollView;
import cn.com.evteria.walitalk.compenents.SInputBox;
import cn.com.evteria.walitalk.compenents.SLineView;
import cn.com.evteria.walitalk.compenents.list.SListView;
import cn.com.evteria.walitalk.compenents.menu.SMenuBar;
import cn.com.evteria.walitalk.compenents.tab.SContactsTabBar;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import cn.com.evteria.walitalk.service.HttpFileTransfer;
import cn.com.evteria.walitalk.service.TalkService;
import cn.com.evteria.walitalk.service.ContactRecord;
import cn.com.evteria.walitalk.service.VCardCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import unnamed.Contact;
import unnamed.ContactQueries;
import unnamed.AppLog;
import unnamed.MessageStore;
import unnamed.UserPrefs;

/**
 * 朋友
 */
public class SActFriend extends SActBase implements SInputBox.OnHideListener
		, SListView.ItemClickListener, SListView.ItemActionListener, VCardCallback {

	private static boolean sInitialized = false;
	private ContentObserver contactObserver;
	boolean pendingRefresh;
	AnimationDrawable loadingAnimation;

	ProgressDialog progressDialog;
	SListView contactList;
	
	/** 会显示的所有Contact */
	ArrayList<Contact> allContacts = new ArrayList<Contact>();
	/** 朋友tab点击后，会显示的所有Contact */
	private ArrayList<Contact> friendList = new ArrayList<Contact>();
	/** 收藏tab点击后，会显示的所有Contact */
	ArrayList<Contact> favoriteList = new ArrayList<Contact>();
	/** 需要下载头像的用户 */
	ArrayList<ContactRecord> pendingPhotos = new ArrayList<ContactRecord>();
	boolean isRefreshing = false;
	
	/** contact tab */
	SContactsTabBar tabBar;
	LinearLayout emptyView;
	TextView emptyText;
	/**
	 * Every onContentReady cancels this timer and clears it; RefreshTask also sets it to null
	 * after a reload that returns a list.
	 */
	Timer refreshTimer;
	Timer pollTimer;
	String pendingKeyword;
	
	Handler handler = new FriendHandler(this);	

	private File cacheDir;
	private SMenuBar menuBar;
	/** 字母栏和底部背景图所在的层 */
	private RelativeLayout contentLayout3;
	/** 列表容器，含搜索面板 */
	FrameLayout listFrame;
	/** 搜索面板 */
	private LinearLayout bodyLayout;
	/** 搜索输入框 */
	private SInputBox searchInput;
	
	/**
	 * 显示当前字母的布局
	 */
	private LinearLayout letterBarLayout;
	
	/**
	 * 拖动字母栏时，居中显示的字母
	 */
	TextView letterPopup;
	
	/**
	 * 列表顶部显示当前字母的TextView
	 */
	TextView headerText;
	
	/**
	 * The starting tab comes from the "tab_index" intent extra and defaults to 1, the friends tab;
	 * onContentReady reads the live selection from tabBar instead.
	 */
	private int tabIndex;

	private LetterScrollView letterScroll;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		AppLog.debug("Friend OnCreate");
		cacheDir = TalkApplication.getHeadDir();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 200 is the request code openContact uses for every vCard screen, so returning from one
		// sets loaded; 300 clears it, and any other code leaves loaded unchanged.
		if (requestCode == 200) {
			loaded = true;
		} else if (requestCode == 300) {
			loaded = false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void openChat(Contact talk) {
		Intent intent = new Intent(this, SActSpeech.class);

		// The chat screen gets the thread id that MessageStore returns for this uid; group is
		// always false here, so the chat is one-to-one.
		String threadId = MessageStore.getThreadId(this, talk.getUid());

		intent.putExtra("Contact", talk);
		intent.putExtra("ThreadId", threadId);
		intent.putExtra("group", false);
		startActivity(intent);
	}

	private void openContact(final Contact talk, final int isFriend) {
		// isFriend is a tab index used to pick the page name, so it must be 0 to 3; only index 0
		// ("contact") takes the special path below, and every other value goes straight to
		// VCardNavigator.
		String[] contact_pages = {"contact", "friend", "favorite", "search"};
		Intent intent2 = new Intent(this, SActVCard_SwapMobi.class);
		String flag_name = contact_pages[isFriend]; 
		if ("contact".equals(flag_name)) {
			// On the contact tab, a non-null uid makes this re-read the contact by uid, flag it
			// local with "yes" and open it through VCardNavigator; an entry with no uid opens
			// SActVCard_Contact with the passed object instead.
			if (talk.getUid() != null) {
				Contact dbContact = ContactQueries.getContactByUid(this, talk.getUid());
				dbContact.setLocalFlag("yes");
				VCardNavigator.startForResult(this, dbContact, 200);
			} else {
				intent2 = new Intent(this, SActVCard_Contact.class);
				intent2.putExtra("contact", talk);
				startActivityForResult(intent2, 200);
			}
		} else {
			VCardNavigator.startForResult(this, talk, 200);
		}
	}

	private void registerContactObserver() {
		try {
			contactObserver = new ContactObserver(this, null);
			// notifyForDescendants is false, so only changes reported on exactly this URI reach
			// the observer; any exception from creating or registering it is swallowed, and the
			// list then gets no live updates.
			getApplicationContext().getContentResolver().registerContentObserver(WaliMessageProvider.ContactColumns.CONTENT_URI, false, contactObserver);
		} catch (Exception e) {
		}
	}

	private void unregisterContactObserver() {
		try {
			// The field is not cleared afterwards, so a later call passes the same observer again;
			// any exception from that is ignored.
			if (contactObserver != null) {
				getApplicationContext().getContentResolver().unregisterContentObserver(contactObserver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The old list is emptied before it is dropped, so anything else holding that same list also
	 * sees it empty; the null check is needed because clearContentViews sets allContacts to null.
	 */
	final void reloadAllContacts() {
		if (allContacts != null) {
			allContacts.clear();
		}
		allContacts = null;
		allContacts = ContactQueries.getAllContacts(this);
	}

	private void initLetterBar() {
		// The letter bar is 30dp wide and full height (-1 is MATCH_PARENT) on the right edge of
		// contentLayout3, so contentLayout3 must already exist when this runs.
		RelativeLayout.LayoutParams lparam = new RelativeLayout.LayoutParams(dpToPx(30), -1);
		letterScroll = new LetterScrollView(this);
		letterScroll.setHighlightDrawable(getResources().getDrawable(R.drawable.color_96_ff6d0a));
		letterScroll.setOnLetterChangeListener(letterListener);
		letterPopup = new TextView(this);
		letterPopup.setTextSize(40);
		Typeface typeFace=Typeface.create("",Typeface.BOLD);
		letterPopup.setTypeface(typeFace);
		letterPopup.setPadding(0, 0, 3, 3);
		letterPopup.setTextColor(getResources().getColor(R.color.white));
		letterPopup.setBackgroundResource(R.drawable.letter_bg);
		// The 80x80dp popup starts hidden and is centred over the list layer.
		letterPopup.setVisibility(View.GONE);
		letterPopup.setGravity(Gravity.CENTER);
		
		lparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentLayout3.addView(letterScroll, lparam);
		
		lparam = new RelativeLayout.LayoutParams(dpToPx(80), dpToPx(80));
		lparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentLayout3.addView(letterPopup,  lparam);
	}

	@Override
	protected void clearContentViews() {
		super.clearContentViews();

		// After this method the list, frame, layer and menu references are null, so initLayout
		// must run again before onContentReady is used. The observer is unregistered first so that
		// no further change callbacks arrive for the emptied lists.
		unregisterContactObserver();

		AppLog.debug("Friend Release");
		if (allContacts != null) {
			allContacts.clear();
			allContacts = null;
		}
		if (friendList != null) {
			friendList.clear();
			friendList = null;
		}
		if (favoriteList != null) {
			favoriteList.clear();
			favoriteList = null;
		}
		listFrame.removeAllViews();
		contentLayout3.removeAllViews();
		menuBar.removeAllViews();

		menuBar = null;
		listFrame = null;
		contentLayout3 = null;
		contactList = null;
		bodyLayout = null;
	}

	@Override
	public void onItemClick(View view) {
		// A plain click always opens a vCard, with the tab index deciding how openContact loads
		// it; on the friends tab this differs from onItemAction, which opens a chat.
		openContact((Contact) view.getTag(), tabBar.getSelectedIndex());
	}

	@Override
	public void onVCardLoaded(ContactRecord contact) {
		ContentValues values = new ContentValues();
		// Writes the msidn loaded for this contact into the contact row with the same uid, through
		// the provider.
		values.put("msidn", contact.getMsidn());
		getContentResolver().update(WaliMessageProvider.ContactColumns.CONTENT_URI,
				values,
				"uid=?",
				new String[] { contact.getUid() });
	}

	void onProgressDismissed() {
	}

	public void setHeaderText(String text) {
		// headerText exists only after createLetterHeader has run, so this must not be called
		// before initLayout.
		headerText.setText(text);
		headerText.invalidate();
	}

	@Override
	protected void initLayout(final boolean isFirstTime) {

		// The base layout is always initialised with false, whatever value isFirstTime has.
		super.initLayout(false);

		tabBar = new SContactsTabBar(this);
		headerLayout.addView(tabBar);
		tabIndex = getIntent().getIntExtra("tab_index", 1);
		tabBar.setSelectedIndex(tabIndex);
		
		listFrame = new FrameLayout(SActFriend.this);
		// Passing -1, -1 makes the frame fill contentLayout in both directions; children added to
		// it later are drawn above the earlier ones.
		contentLayout.addView(listFrame, -1, -1);

		listFrame.addView(new SLineView(SActFriend.this, R.drawable.line_bc_blue));

		contactList = new SListView(SActFriend.this);
		contactList.setLetterChangeListener(scrollListener);
		listFrame.addView(contactList);

		contentLayout3 = new RelativeLayout(SActFriend.this);
		new RelativeLayout.LayoutParams(30, -1);
		listFrame.addView(contentLayout3, -1, -1);

		// From here on, contentLayout3 refers to this second layer, which holds the bottom image
		// and, through initLetterBar, the letter bar and the popup.
		contentLayout3 = new RelativeLayout(SActFriend.this);

		//底部背景图
		ImageView friend_imageview_manager = new ImageView(SActFriend.this);
		friend_imageview_manager.setImageResource(R.drawable.con_btn_bgg);	
		RelativeLayout.LayoutParams railLParam = new RelativeLayout.LayoutParams(-1, -2);
		railLParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		contentLayout3.addView(friend_imageview_manager, railLParam);

		// This runs before the list has any contacts, so if getSectionLetters returns null at this
		// point the header starts with empty text.
		createLetterHeader();
		
		// Added after the letter header, so this layer sits above both the header and the list.
		listFrame.addView(contentLayout3, -1, -1);

		menuBar = new SMenuBar(SActFriend.this, 0);
		footerLayout.addView(menuBar);

		// This must follow the reassignment of contentLayout3 so that the letter bar and popup
		// land on the top layer.
		initLetterBar();
	}

	@Override
	protected void onHidden() {
		super.onHidden();
	}

	/**
	 * 按当前tab打开会话或名片
	 */
	@Override
	public void onItemAction(View view) {
		// Tab 1 opens a chat directly; tabs 0, 2 and 3 open the vCard, with the tab number passed
		// as the page index.
		if (tabBar.getSelectedIndex() == 0) {
			openContact((Contact) view.getTag(), tabBar.getSelectedIndex());
		} else if (tabBar.getSelectedIndex() == 1) {
			openChat((Contact) view.getTag());
		} else if (tabBar.getSelectedIndex() == 2) {
			openContact((Contact) view.getTag(), 2);
		} else if (tabBar.getSelectedIndex() == 3) {
			//search
			openContact((Contact) view.getTag(), tabBar.getSelectedIndex());
		}
	}

	/**
	 * 按手机返回键后，操作。
	 * 释放资源。
	 */
	@Override
	protected void onBackKey() {
		super.onBackKey();
		// The activity is finished first, and then the application releases its shared UI
		// resources.
		finish();
		TalkApplication.getInstance().clearUiResources();
	}

	@Override
	public void onContentReady() {
		super.onContentReady();

		// Every tab shares this reset: the empty view is hidden, the first menu item is selected,
		// the contact observer and any pending refresh timer are dropped, and the search inputs
		// and keyboard are cleared.
		if (emptyView != null) {
			emptyView.setVisibility(View.GONE);
		}

		menuBar.selectTab(0);

		// Because the observer is unregistered here and only the friends branch below registers it
		// again, the other tabs receive no contact change callbacks.
		unregisterContactObserver();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}

		if (searchInput != null) {
			searchInput.hideKeyboard();
			searchInput.clearInputs();
		}

		int tabIndex;
		// Read from the tab bar's current selection, not from the tabIndex field that was set from
		// the intent.
		tabIndex = tabBar.getSelectedIndex();
		//-------------地址-----------------------//
		if (tabIndex == 0) {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			if (bodyLayout != null) {
				bodyLayout.setVisibility(View.GONE);
			}

			if (!letterScroll.isShown()) {
				letterScroll.setVisibility(View.VISIBLE);
			}
			if (!contactList.isShown()) {
				contactList.setVisibility(View.VISIBLE);
			}
			// The view is cleared before the reload because reloadAllContacts empties the list
			// object it was showing.
			contactList.clearContacts();

			reloadAllContacts();
			contactList.setContacts(allContacts, true);
			contactList.setAdapterType(0);
		}
		//-------------朋友-----------------------//
		else if (tabIndex == 1) {

			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			if (bodyLayout != null) {
				bodyLayout.setVisibility(View.GONE);
			}
			if (!letterScroll.isShown()) {
				letterScroll.setVisibility(View.VISIBLE);
			}
			if (!contactList.isShown()) {
				contactList.setVisibility(View.VISIBLE);
			}

			contactList.clearContacts();
			friendList = null;
			// Friends are the contacts in groups 1, 2 and 3; a new list object replaces the old
			// one instead of clearing it.
			friendList = ContactQueries.getContactsByGroups(SActFriend.this, new String[]{String.valueOf(1), String.valueOf(2), String.valueOf(3)});
			contactList.setContacts(friendList, true);
			contactList.setAdapterType(0);
			// Registered only while this tab is shown, so contact changes reach this screen only
			// on the friends tab.
			registerContactObserver();
		} 
		//-------------收藏-----------------------//
		else if (tabIndex == 2) {
			if (bodyLayout != null) {
				bodyLayout.setVisibility(View.GONE);
			}
			if (!letterScroll.isShown()) {
				letterScroll.setVisibility(View.VISIBLE);
			}
			if (!contactList.isShown()) {
				contactList.setVisibility(View.VISIBLE);
			}
			contactList.clearContacts();

			favoriteList = null;
			// Favorites are the contacts in group 6.
			favoriteList = ContactQueries.getContactsByGroups(this, new String[]{String.valueOf(6)});

			contactList.setContacts(favoriteList, true);
			// Only this branch also notifies the adapter directly after setting the contacts.
			contactList.getContactListAdapter().notifyDataSetChanged();
			contactList.setAdapterType(0);

			// This may start a background sync; refreshFavoritesIfNewDay decides by the day of the
			// month.
			refreshFavoritesIfNewDay();
		} 
		//-------------查找-----------------------//
		else if (tabIndex == 3) {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			letterScroll.setVisibility(View.GONE);
			contactList.setVisibility(View.GONE); 
			LinearLayout.LayoutParams quickLParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The search panel is built on the first visit only; later visits just show it again,
			// and its inputs are cleared at the top of this method.
			if (bodyLayout == null) {
				bodyLayout = new LinearLayout(this);
				bodyLayout.setPadding(dpToPx(8), 0, dpToPx(3), 0);
				quickLParam.setMargins(dpToPx(6), 0, dpToPx(3), 0);
				// Added last to the frame, so it sits above the list and the letter layers.
				listFrame.addView(bodyLayout, quickLParam);
				bodyLayout.setOrientation(LinearLayout.VERTICAL);

				ImageView txtV_myTalk = new ImageView(this);
				txtV_myTalk.setBackgroundResource(R.drawable.quick_search_q);
				LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lparam.topMargin = dpToPx(20);
				lparam.leftMargin = dpToPx(10);
				bodyLayout.addView(txtV_myTalk, lparam);

				searchInput = new SInputBox(this);
				searchInput.addInputField(getResources().getString(R.string.friend_nike_search), 1, true);
				searchInput.addInputField(getResources().getString(R.string.friend_mobi_search), 2, true);
				searchInput.addButton(getResources().getString(R.string.search_startsearch),
						clickListener);
				searchInput.setMaxLength(4);
				searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
				searchInput.setOnHideListener(SActFriend.this);

				LinearLayout.LayoutParams llparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);

				bodyLayout.addView(searchInput, llparam);
			}
			bodyLayout.setVisibility(View.VISIBLE);

		}

		// letterBarLayout already exists after initLayout, so the usual path hides the letter
		// header on the search tab and shows it on the list tabs.
		if(letterBarLayout == null)
			createLetterHeader();
		else if (tabIndex == 3)
			letterBarLayout.setVisibility(View.GONE);
		else if(!letterBarLayout.isShown())
			letterBarLayout.setVisibility(View.VISIBLE);
		// Set on every pass, after the current tab's list is in place.
		contactList.setItemActionListener(this);
		contactList.setItemClickListener(this);
	}

	/**
	 * 获取好友 查询 输入的信息
	 */
	@Override
    public void onHide() {

		//当没有填写任何信息时,提示
		if (searchInput.getText(0).trim().length() == 0 &&
				searchInput.getText(1).trim().length() == 0) {
			// If both trimmed fields are empty, a warning is shown and the screen stays put.
			Toast.makeText(this, getResources().getString(R.string.search_empty_error),
					Toast.LENGTH_LONG).show();
			return;
		}
		Intent intent = new Intent(SActFriend.this, SActSearch.class);
		// The raw texts are sent, not the trimmed ones, so one of the two fields may still be
		// empty or contain only spaces.
		intent.putExtra("nike", searchInput.getText(0));
		intent.putExtra("number", searchInput.getText(1));
		startActivity(intent);
    }

	/**
	 * 朋友tab显示时，重新读取朋友列表
	 */
	class RefreshTask implements Runnable {

		@Override
		public void run() {
			// Once the activity is finishing or the friends tab is no longer selected, any queued
			// 9999983 message is dropped and nothing is reloaded.
			if (isFinishing()) {
				handler.removeMessages(9999983);
				return;
			} else if (tabBar.getSelectedIndex() != 1) {
				handler.removeMessages(9999983);
				return;
			}
			// This is the same group query the friends tab uses; a null result leaves the list,
			// the messages and refreshTimer untouched.
			final ArrayList<Contact> contacts = ContactQueries.getContactsByGroups(
					SActFriend.this, new String[]{String.valueOf(1), String.valueOf(2), String.valueOf(3)});
			if (contacts != null) {
				try {
					friendList = contacts;
					contactList.setContacts(friendList, true);
					// Any queued 9999983 message is removed before the new one is sent, so at most
					// one is pending after a reload.
					handler.removeMessages(9999983);
					handler.sendEmptyMessage(9999983);
				} catch (Exception e) {
				}
				// Exceptions from updating the list are swallowed, and refreshTimer is cleared
				// either way.
				refreshTimer = null;
			}
		}
	}

	/**
	 * 下载头像
	 */
	class PhotoDownloader implements Runnable {

		private String photoUrl;
		private String photoName;

		public PhotoDownloader(String url, String name) {
			this.photoUrl = url;
			this.photoName = name;
		}

		@Override
		public void run() {

			File file;

			int siz = TalkService.getAvatarSize(SActFriend.this);
			// Both size placeholders get the avatar size; for example, 96 turns
			// "w=${weight}&h=${height}" into "w=96&h=96". The matching below still compares
			// against the original template URL.
			String headUrl = photoUrl.replace("${weight}", String.valueOf(siz)).replace("${height}", String.valueOf(siz));

			boolean success;
			// The file is named by photoName inside the shared head directory, so users with the
			// same name share one file.
			file = new File(TalkApplication.getHeadDir(), photoName);
			// An existing file is reused without downloading. Every pending user with the same URL
			// gets the path.
			if (file.exists()) {
				for (ContactRecord contact : pendingPhotos) {
					if (!TextUtils.isEmpty(contact.getHeadUrl()) && contact.getHeadUrl().equals(photoUrl)) {
						contact.setHead(file.getAbsolutePath());
					}
				}
				return;
			}

			// A return value of 0 from download counts as success; any other result leaves every
			// record unchanged and skips the PNG step.
			success = HttpFileTransfer.download(SActFriend.this, headUrl, file) == 0;
			if (success) {
				// The downloaded file is re-saved through TalkService.saveRoundedPng before its
				// path is handed to the matching records.
				TalkService.saveRoundedPng(file);

				for (ContactRecord contact : pendingPhotos) {
					if (!TextUtils.isEmpty(contact.getHeadUrl()) && contact.getHeadUrl().equals(photoUrl)) {
						contact.setHead(file.getAbsolutePath());
					}
				}
			}
		}
	}

	//右侧字母栏的监听
	private LetterScrollView.OnLetterChangeListener letterListener = new FriendLetterScrollListener(this);

	/**
	 * These listeners are separate classes that receive this activity; field initialisers create
	 * them before onCreate runs.
	 */
	private View.OnClickListener clickListener = new FriendClickListener(this);

	//列表滚动时的字母监听
	SListView.LetterChangeListener scrollListener = new FriendLetterChangeListener(this);

	public void createLetterHeader() {
		// The header shows the first section letter in upper case, or empty text when
		// getSectionLetters returns null.
		String[] letters = contactList.getSectionLetters();
		
		// Each call builds a new header layout and adds it to listFrame above the children already
		// there.
		letterBarLayout = new LinearLayout(this);

		headerText = new TextView(this);
		headerText.setGravity(Gravity.CENTER_VERTICAL);
		headerText.setTextSize(12);
		headerText.setText((letters != null?letters[0].toUpperCase():""));
		headerText.setBackgroundResource(2130837672);
		headerText.setTextColor(getResources().getColor(R.color.friend_headerview_txt));
		Typeface typeFace2=Typeface.create("",Typeface.BOLD);
		headerText.setTypeface(typeFace2);
		headerText.setPadding(SActBase.dpToPx(15), 0, 0, 0);
		// The header is full width and 16dp tall, with 15dp of left padding before the letter.
		letterBarLayout.addView(headerText, -1, SActBase.dpToPx(16));
		listFrame.addView(letterBarLayout);
	}

	/**
	 * 每天检查一次收藏联系人
	 */
	private void refreshFavoritesIfNewDay() {
		// Only the day of the month is compared: if the stored day is 5, any 5th of a later month
		// also skips the sync. The default of 0 never equals a real day (1 to 31), so with no
		// stored value a sync always starts.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if (UserPrefs.getInstance().getInt("last_favorcontact_check_day", 0) != day) {
			new FavoriteFriendsSyncThread(this).start();
		}
	}
}
