package cn.com.evteria.walitalk.compenents.menu;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import unnamed.ContactQueries;
import unnamed.MessageStore;

public class SMenuBar extends LinearLayout {
	SMenu friendMenu;// 好友
	SMenu talkMenu;// 会话
	SMenu searchMenu;// 发现
	SMenu moreMenu;// 更多
	Handler handler = new MenuBarHandler(this);
	private ContentObserver talkObserver = new TalkCountObserver(this, null); // 会话消息数
	private ContentObserver moreObserver = new MoreCountObserver(this, null); // 好友请求数

	SMenu.OnMenuClickListener friendListener = new FriendMenuClickListener(this);// 好友点击事件
	SMenu.OnMenuClickListener talkListener = new TalkMenuClickListener(this);// 会话点击事件
	SMenu.OnMenuClickListener searchListener = new SearchMenuClickListener(this);// 发现点击事件
	SMenu.OnMenuClickListener moreListener = new MoreMenuClickListener(this);// 更多点击事件
	private int selectedTab;

	Context context;

	public SMenuBar(Context context, int selected) {
		super(context);
		this.context = context;

		this.selectedTab = selected;
		// create menus
		buildMenus(selected);

		SActBase act = (SActBase) context;

		int barHeight=SActBase.dpToPx(60);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,barHeight);
		setLayoutParams(params);
		setOrientation(LinearLayout.VERTICAL);
		context.getContentResolver().registerContentObserver(WaliMessageProvider.ThreadsColumns.CONTENT_URI, false, this.talkObserver);
		context.getContentResolver().registerContentObserver(WaliMessageProvider.ContactColumns.CONTENT_URI, false, this.moreObserver);
	}

	private void refreshBadges() {
		// 全部显示
		int i = MessageStore.getUnreadCount(getContext());

		int j = ContactQueries.getRequestCount(getContext());

		int k = ContactQueries.getVoiceMessageCount(getContext());
		this.talkMenu.setBadge(true, i);
		this.moreMenu.setBadge(true, j + k);
	}

	public void buildMenus(int selected) {
		LinearLayout contianer = new LinearLayout(context);
		LinearLayout.LayoutParams menuLp = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1);
		
		talkMenu = new SMenu(context, 2130837571,2130837572);
		talkMenu.setOnMenuClickListener(talkListener);
		contianer.addView(talkMenu, menuLp);

		friendMenu = new SMenu(context, 2130837551,2130837552);
		friendMenu.setOnMenuClickListener(friendListener);
		contianer.addView(friendMenu, menuLp);

		searchMenu = new SMenu(context, 2130837556,2130837557);
		searchMenu.setOnMenuClickListener(searchListener);
		contianer.addView(searchMenu, menuLp);

		moreMenu = new SMenu(context, 2130837554,2130837555);
		moreMenu.setOnMenuClickListener(moreListener);
		contianer.addView(moreMenu, menuLp);

		switch (selected) {
		case 0:
			friendMenu.setMenuSelected(true);
			talkMenu.setMenuSelected(false);
			searchMenu.setMenuSelected(false);
			moreMenu.setMenuSelected(false);
			break;
		case 1:
			friendMenu.setMenuSelected(false);
			talkMenu.setMenuSelected(true);
			searchMenu.setMenuSelected(false);
			moreMenu.setMenuSelected(false);
			break;
		case 2:
			friendMenu.setMenuSelected(false);
			talkMenu.setMenuSelected(false);
			searchMenu.setMenuSelected(true);
			moreMenu.setMenuSelected(false);
			break;
		case 3:
			friendMenu.setMenuSelected(false);
			talkMenu.setMenuSelected(false);
			searchMenu.setMenuSelected(false);
			moreMenu.setMenuSelected(true);
			break;
		}
		refreshBadges();
		this.addView(contianer);
	}

	public void selectTab(int tab) {

		switch (tab) {
		case 0:
			friendMenu.setMenuSelected(true);
			talkMenu.setMenuSelected(false);
			searchMenu.setMenuSelected(false);
			moreMenu.setMenuSelected(false);
			break;
		case 1:
			friendMenu.setMenuSelected(false);
			talkMenu.setMenuSelected(true);
			searchMenu.setMenuSelected(false);
			moreMenu.setMenuSelected(false);
			break;
		case 2:
			friendMenu.setMenuSelected(false);
			talkMenu.setMenuSelected(false);
			searchMenu.setMenuSelected(true);
			moreMenu.setMenuSelected(false);
			break;
		case 3:
			friendMenu.setMenuSelected(false);
			talkMenu.setMenuSelected(false);
			searchMenu.setMenuSelected(false);
			moreMenu.setMenuSelected(true);
			break;
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		try {
			getContext().getContentResolver().unregisterContentObserver(this.moreObserver);
			getContext().getContentResolver().unregisterContentObserver(this.talkObserver);
		} catch (Exception localException) {
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			this.refreshBadges();
		}
	}
}
