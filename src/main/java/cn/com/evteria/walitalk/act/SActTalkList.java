package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.compenents.SLineView;
import cn.com.evteria.walitalk.compenents.STitleBar;
import cn.com.evteria.walitalk.compenents.list.SContactsListItem;
import cn.com.evteria.walitalk.compenents.list.SListView;
import cn.com.evteria.walitalk.compenents.menu.SMenuBar;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Contact;
import unnamed.Conversation;
import unnamed.MessageStore;

/**
 * 会话列表
 */
public class SActTalkList extends SActBase implements SListView.ItemClickListener, SListView.ItemActionListener,
		View.OnClickListener {

	static boolean versionChecked = false;

	Handler handler = new ListRefreshHandler(this);

	ContentObserver contentObserver = new ThreadsObserver(this, handler);

	SListView listView;

	ThreadAdapter threadAdapter = new ThreadAdapter();

	private SMenuBar menuBar;

	@Override
	protected void initLayout(boolean isPaused) {
		super.initLayout(false);

		STitleBar titleBar = new STitleBar(this, null, null, this);
		titleBar.addTitle("会话", "");
		titleBar.addRightButton(getResources().getString(R.string.card_clear), R.drawable.activity_block_clear);// 清空
		titleBar.setOnClickListener(new TitleClickListener(this));
		headerLayout.addView(titleBar);

		FrameLayout listFrame = new FrameLayout(this);
		contentLayout.addView(listFrame, -1, -1);
		listFrame.addView(new SLineView(this, R.drawable.line_bc_blue));

		listView = new SListView(this);
		listView.setItemClickListener(this);
		listView.setItemActionListener(this);
		listView.setContactItemSelectListener(new ItemLongClickListener(this));
		listFrame.addView(listView);

		menuBar = new SMenuBar(this, 1);
		footerLayout.addView(menuBar);

		getContentResolver().registerContentObserver(WaliMessageProvider.ThreadsColumns.CONTENT_URI, false,
				contentObserver);
		// 每次启动检查一次新版本
		if (!versionChecked) {
			versionChecked = true;
			TaskQueues.submitTask("_check_version_", new CheckVersionTask(this), 1);
		}
	}

	@Override
	protected void clearContentViews() {
		super.clearContentViews();
		getContentResolver().unregisterContentObserver(contentObserver);
	}

	@Override
	public void onContentReady() {
		super.onContentReady();
		menuBar.selectTab(1);
		loadThreads();
	}

	final void loadThreads() {
		threadAdapter.getData().clear();
		threadAdapter.getData().addAll(MessageStore.getConversations(this));
		listView.setThreads(threadAdapter.getData());
		if (listView.getContactListAdapter() == null) {
			listView.setAdapterType(1);
		} else {
			threadAdapter.getAdapter().notifyDataSetChanged();
		}
	}

	final void refreshList() {
		handler.removeMessages(1000);
		handler.sendEmptyMessage(1000);
	}

	final void showItemMenu(View v) {
		new AlertDialog.Builder(this).setTitle("会话")
				.setItems(new String[] { "删除联系人", "删除会话" },
						new ContactItemDialogListener(this, (SContactsListItem) v)).show();
	}

	/**
	 * 删除会话对应的本地联系人，群会话没有单个联系人
	 */
	@SuppressWarnings("unchecked")
	final void deleteContact(SContactsListItem item) {
		Object contact = ((HashMap<String, Object>) item.getTag()).get("contact");
		if (contact instanceof Contact) {
			getContentResolver().delete(WaliMessageProvider.ContactColumns.CONTENT_URI, "uid=?",
					new String[] { ((Contact) contact).getUid() });
			refreshList();
		}
	}

	/**
	 * 打开会话
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemAction(View view) {
		HashMap<String, Object> tags = (HashMap<String, Object>) view.getTag();
		Intent intent = new Intent(this, SActSpeech.class);
		intent.putExtra("ThreadId", (String) tags.get("thread_id"));
		intent.putExtra("group", (Boolean) tags.get("group"));
		if ((Boolean) tags.get("group")) {
			intent.putParcelableArrayListExtra("ContactList", (ArrayList<Contact>) tags.get("contact"));
		} else {
			intent.putExtra("Contact", (Contact) tags.get("contact"));
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(View view) {
		onItemAction(view);
	}

	/**
	 * 清空所有会话
	 */
	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this).setTitle("清空会话").setMessage("是否清空所有会话?")
				.setPositiveButton("确定", new ClearThreadsClickListener(this))
				.setNegativeButton("取消", (android.content.DialogInterface.OnClickListener) null).show();
	}

	@Override
	protected void onBackKey() {
		super.onBackKey();
		finish();
		TalkApplication.getInstance().clearUiResources();
	}

	/**
	 * 会话列表的数据和适配器
	 */
	class ThreadAdapter {
		private final ThreadList data = new ThreadList();

		ThreadList getData() {
			return data;
		}

		BaseAdapter getAdapter() {
			return listView.getContactListAdapter();
		}
	}

	static class ThreadList extends ArrayList<Conversation> {
		private static final long serialVersionUID = 1L;

		boolean remove(String threadId) {
			for (int i = 0; i < size(); i++) {
				if (threadId.equals(get(i).threadId)) {
					remove(i);
					return true;
				}
			}
			return false;
		}
	}
}
