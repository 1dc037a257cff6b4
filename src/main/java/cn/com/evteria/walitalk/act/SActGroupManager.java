/*
 * Shows a group chat's details: a title bar with the member count, add-member and refresh buttons
 * that appear only while the user is still in the group, and a member list. initLayout reads the
 * user's UID from UserPrefs and the group id, thread id, remaining slots and membership flag from
 * the intent, then builds the views. onContentReady then fills in the title and fills the list
 * from the intent's "groupinfo" extra. Tapping or long-pressing a member opens that member's
 * vCard, and the quit dialog's confirm button is handled by ConfirmClickListener.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.vcard.VCardNavigator;
import cn.com.evteria.walitalk.compenents.SButton;
import cn.com.evteria.walitalk.compenents.SGroupTopBar;
import cn.com.evteria.walitalk.compenents.list.SGroupInfoItem;
import cn.com.evteria.walitalk.compenents.list.SGroupInfoListView;

import java.util.ArrayList;

import unnamed.Contact;
import unnamed.UserPrefs;

/**
 * 微群资料
 *
 */
public class SActGroupManager extends SActBase implements SGroupInfoListView.OnItemClickListener, SGroupInfoListView.OnItemLongClickListener{

	ProgressDialog progressDialog;
	private boolean isInGroup;
	/**
	 * This field is static, so every instance of this screen shares it; each onContentReady
	 * replaces it with the list from its own intent.
	 */
	static ArrayList<Contact> groupMembers = new ArrayList<Contact>();

	String uid;
	/** 微群号 */
	String groupId;
	String threadId;
	/** 群头部标题 */
	private SGroupTopBar topBar;
	/** 群员显示区 */
	SGroupInfoListView memberList;

	/**
	 * Number of free slots in the group, taken from the "leftnum" extra; it is read in initLayout
	 * and again in onContentReady.
	 */
	int leftNum;
	/** 群成员上限 */
	private int maxMembers = 50;

	Handler handler = new GroupManagerHandler(this);

	/**
	 * 点击群员，查看vCard
	 */
	private void openMemberCard(SGroupInfoItem item) {
		VCardNavigator.start(this, (Contact)item.getTag());
	}

	final void refreshGroupInfo() {
		// Each call starts a new DeleteMessagesThread that is given this activity.
		new DeleteMessagesThread(this).start();
	}

	final void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SActGroupManager.this);
		builder.setTitle("离开群聊");
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.setMessage("您是否要离开此群?");
		builder.setPositiveButton("确定", new ConfirmClickListener(SActGroupManager.this));
		// Only the positive button has a listener; the cancel button just closes the dialog.
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	protected void clearContentViews() {
		super.clearContentViews();
	}

	@Override
	public void onItemClick(SGroupInfoItem item) {
		openMemberCard(item);
	}

	@Override
	protected void initLayout(final boolean isFirstTime) {
		super.initLayout(false);
		uid = UserPrefs.getInstance().getString("UID");
		groupId = getIntent().getStringExtra("groupid");
		threadId = getIntent().getStringExtra("threadid");
		leftNum = getIntent().getExtras().getInt("leftnum");
		isInGroup = getIntent().getExtras().getBoolean("isInGroup");

		topBar = new SGroupTopBar(this);
		headerLayout.addView(topBar);

		LinearLayout bLayout = new LinearLayout(SActGroupManager.this);
		bLayout.setOrientation(LinearLayout.HORIZONTAL);

		//添加群员
		LinearLayout.LayoutParams paramsAdd = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		paramsAdd.setMargins(0, 0, 3, 0);
		String addTxt = getResources().getString(R.string.group_info_add);
		SButton buttonAdd = new SButton(SActGroupManager.this, R.drawable.icon_new_1, addTxt,
				new GroupCreateTalksClickListener(SActGroupManager.this));
		buttonAdd.setBackgroundResource(R.drawable.btn_bg_1);
		bLayout.addView(buttonAdd, paramsAdd);

		//刷新
		String refTxt = getResources().getString(R.string.group_info_ref);
		SButton buttonRefresh = new SButton(SActGroupManager.this, R.drawable.icon_refresh_1, refTxt,
				new GroupRefreshClickListener(SActGroupManager.this));
		buttonRefresh.setBackgroundResource(R.drawable.btn_bg_0);
		LinearLayout.LayoutParams paramsRef = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
		paramsRef.setMargins(3, 0, 0, 0);
		bLayout.addView(buttonRefresh, paramsRef);

		// density is cast to int before multiplying, so at density 1.5 the padding is 10 and 5
		// pixels rather than 15 and 7.5.
		bLayout.setPadding((int)density*10, (int)density*5, (int)density*10, (int)density*5);
		LinearLayout.LayoutParams paramsBottom = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The buttons appear only for a current member; the member list is added in every case.
		if(isInGroup)
			contentLayout.addView(bLayout, paramsBottom);

		//群员列表
		memberList = new SGroupInfoListView(this);
		contentLayout.addView(memberList, -1, -1);
	}

	@Override
	public void onItemLongClick(SGroupInfoItem item) {
		// A long press does the same as a tap.
		openMemberCard(item);
	}

	@Override
	protected void onBackKey() {
		super.onBackKey();
	}

	@Override
	public void onContentReady() {
		super.onContentReady();
		leftNum = getIntent().getExtras().getInt("leftnum");
		// For example, leftNum 12 gives a count of 38, the title "(38/50)" and the subtitle
		// "38人在此群聊中,仍可添加12人"; a user who has left sees "您已经离开此群聊" instead.
		int count = maxMembers - leftNum;
		topBar.setTitle("<font color=#FFFFFF><big><big><b>群聊</b></big></big>(" + count + "/" + maxMembers + ")</font>");
		String subTitle = isInGroup? (maxMembers-leftNum) + "人在此群聊中,仍可添加" + leftNum + "人" : "您已经离开此群聊";
		topBar.setSubtitle(subTitle);

		groupMembers = getIntent().getParcelableArrayListExtra("groupinfo");
		// The items and both listeners are set before initAdapter is called.
		memberList.setItems(groupMembers);
		memberList.setItemClickListener(this);
		memberList.setItemLongClickListener(this);
		memberList.initAdapter();
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}
}
