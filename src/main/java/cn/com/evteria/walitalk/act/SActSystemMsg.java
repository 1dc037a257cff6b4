package cn.com.evteria.walitalk.act;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.compenents.STitleBar;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

/**
 * 系统消息列表
 */
public class SActSystemMsg extends SActBase {

	ListView messageList;

	MessageAdapter adapter;

	@Override
	protected void initLayout(boolean isPaused) {
		super.initLayout(false);

		STitleBar titleBar = new STitleBar(this, null, null, new ClearMessagesListener(this));
		titleBar.addTitle("系统消息", "");
		titleBar.addRightButton(getResources().getString(R.string.card_clear), R.drawable.activity_block_clear);
		headerLayout.addView(titleBar);

		messageList = new ListView(this);
		messageList.setCacheColorHint(0);
		adapter = new MessageAdapter(this);
		messageList.setAdapter(adapter);
		contentLayout.addView(messageList, new LinearLayout.LayoutParams(-1, -1));
	}

	@Override
	public void onContentReady() {
		super.onContentReady();
		adapter.reload();
	}

	@Override
	protected void onDestroy() {
		adapter.changeCursor(null);
		super.onDestroy();
	}

	/**
	 * 系统消息(type=0)
	 */
	class MessageAdapter extends CursorAdapter {

		MessageAdapter(Context context) {
			super(context, null, false);
		}

		void reload() {
			changeCursor(getContentResolver().query(WaliMessageProvider.SystemColumns.CONTENT_URI,
					null, "type=0", null, "_id desc"));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			TextView text = new TextView(context);
			text.setTextSize(16);
			text.setPadding(dpToPx(15), dpToPx(10), dpToPx(15), dpToPx(10));
			return text;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			((TextView) view).setText(cursor.getString(cursor.getColumnIndex("content")));
		}
	}
}
