/*
 * Main-thread handler for the chat screen that turns message codes into list updates, sounds,
 * toasts and dialogs. Codes 5000, 5200, 5301, 5401 and 5501 append outgoing items stamped with the
 * peer id, while 5001, 5201, 5202, 5302, 5402 and 5502 add received items. Playback runs through a
 * queue: 5001 enqueues a player and posts 5003, which starts the next one via 5002 only while none
 * is current. super.dispatchMessage is never called, so handleMessage overrides and posted
 * callbacks are not reached.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.compenents.list.SChatListItem;
import unnamed.ChatRow;
import unnamed.AppLog;
import unnamed.UserPrefs;

class SpeechUiHandler extends Handler {
	final SActSpeech speech;

	SpeechUiHandler(SActSpeech speech) {
		this.speech = speech;
	}
	@Override
	public void dispatchMessage(Message msg) {
		// 5202 only adds the received item; unlike 5201, 5302, 5402 and 5502, it posts no progress
		// update.
		if (5202 == msg.what) {
			speech.chatList.addMessage((ChatRow) msg.obj);
		} else if (5000 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			// The peer id is stamped only when it is non-blank; "  " trims to length 0 and is
			// skipped.
			if (speech.peerId != null && speech.peerId.trim().length() > 0) {
				item.setPeerId(speech.peerId);
			}
			// lastItem keeps whatever appendMessage returns for the newest item.
			speech.lastItem = speech.chatList.appendMessage(item);
		} else if (5001 == msg.what) {
			SChatListItem itemView = speech.chatList
					.addMessage((ChatRow) msg.obj);
			UserPrefs prefs = UserPrefs.getInstance();
			// Auto-play defaults to on when the AutoPlay preference is unset, and is skipped while
			// beginTalkDialog is showing.
			if (prefs.getBoolean("AutoPlay", true)) {
				if (speech.beginTalkDialog == null
						|| !speech.beginTalkDialog.isShowing()) {
					TalkApplication.getInstance().playSound(speech,
							R.raw.new_message);
					// While pendingStart is set, the sound still plays but nothing is queued for
					// playback.
					if (!speech.pendingStart) {
						speech.pendingTasks.offer(speech.new SpeechPlayer(
								itemView, SActSpeech.PlayMode.auto));
						// 5003 is posted 200 ms later to start the queued player if none is
						// current.
						speech.handler.sendMessageDelayed(speech.handler
								.obtainMessage(5003), 200);
					}
				}
			}
		} else if (5501 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			if (speech.peerId != null && speech.peerId.trim().length() > 0) {
				item.setPeerId(speech.peerId);
			}
			speech.lastItem = speech.chatList.appendMessage(item);
		} else if (5502 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			speech.chatList.addMessage((ChatRow) msg.obj);
			// After the received item is added, 7004 gives it progress state 3 by id, which also
			// plays the send sound through 5012.
			speech.handler
					.sendMessage(speech.handler.obtainMessage(
							7004, String
									.valueOf(item.id)));
		} else if (5200 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			if (speech.peerId != null && speech.peerId.trim().length() > 0) {
				item.setPeerId(speech.peerId);
			}
			speech.lastItem = speech.chatList.appendMessage(item);
		} else if (5301 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			if (speech.peerId != null && speech.peerId.trim().length() > 0) {
				item.setPeerId(speech.peerId);
			}
			speech.lastItem = speech.chatList.appendMessage(item);
		} else if (5401 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			if (speech.peerId != null && speech.peerId.trim().length() > 0) {
				item.setPeerId(speech.peerId);
			}
			speech.lastItem = speech.chatList.appendMessage(item);
		} else if (5201 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			speech.chatList.addMessage((ChatRow) msg.obj);
			speech.handler
					.sendMessage(speech.handler.obtainMessage(
							7004, String
									.valueOf(item.id)));
		} else if (5302 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			speech.chatList.addMessage((ChatRow) msg.obj);
			speech.handler
					.sendMessage(speech.handler.obtainMessage(
							7004, String
									.valueOf(item.id)));
		} else if (5402 == msg.what) {
			ChatRow item = (ChatRow) msg.obj;
			speech.chatList.addMessage((ChatRow) msg.obj);
			speech.handler
					.sendMessage(speech.handler.obtainMessage(
							7004, String
									.valueOf(item.id)));
		} else if ((5002 == msg.what)) {
			// 5003 starts nothing more until currentSpeech is null again.
			speech.currentSpeech = (SActSpeech.SpeechPlayer) msg.obj;
			speech.currentSpeech.startPlayback();
		} else if (5003 == msg.what) {
			if (speech.currentSpeech == null) {
				speech.currentSpeech = null;
				if (speech.pendingTasks.size() > 0) {
					// This local variable shadows the speech field, so the activity is reached
					// through this.speech below.
					SActSpeech.SpeechPlayer speech = this.speech.pendingTasks.poll();
					// The polled player's row is flagged 1 before 5002 starts it.
					this.speech.chatList.setMessageFlag(
							(ChatRow) speech.item.getTag(), 1);
					this.speech.handler
							.sendMessage(this.speech.handler.obtainMessage(5002,
									speech));
				}
			}
		} else if (5004 == msg.what) {
			int position = msg.arg1;
			ChatRow chat = (ChatRow) msg.obj;
			// 5004 marks the message with progress state 3, and 5007 marks it with state 4.
			speech.chatList.setMessageProgress(chat, 3);
		} else if (5007 == msg.what) {
			// 当前发言人未注册，请邀请
			int position = msg.arg1;
			ChatRow chat = (ChatRow) msg.obj;
			speech.chatList.setMessageProgress(chat, 4);

		} else if (5005 == msg.what) {
			// 停止播放，进行清理
			SChatListItem item = (SChatListItem) msg.obj;
			ChatRow chat = (ChatRow) item.getTag();
			// Stopping playback sets both the extra and the flag of the item's row to 1.
			speech.chatList.setMessageExtra(chat, 1);
			speech.chatList.setMessageFlag(chat, 1);
		} else if (5008 == msg.what) {
			AppLog.log("SActSpeech",(String)msg.obj);
			Toast.makeText(speech, (String) msg.obj, Toast.LENGTH_SHORT).show();
		} else if (5009 == msg.what) {
			SChatListItem item = (SChatListItem) msg.obj;
			// A null item is ignored; otherwise its flag is reset to 0 and the view is redrawn.
			if (item == null) {
				return;
			}
			ChatRow chat = (ChatRow) item.getTag();
			speech.chatList.setMessageFlag(chat, 0);
			item.invalidate();
		} else if (5011 == msg.what) {
			try {
				if (speech.beginTalkDialog != null
						&& speech.beginTalkDialog.isShowing()) {
					// hide keeps the dialog object so that 5010 can show it again; exceptions here
					// are only printed.
					speech.beginTalkDialog.hide();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (5010 == msg.what) {
			// 5010 needs beginTalkDialog to be created already.
			speech.beginTalkDialog.show();
		} else if (5102 == msg.what || 5101 == msg.what) {
		} else if (5012 == msg.what) {
			TalkApplication.getInstance().playSound(speech,
					R.raw.chat_send_msg);
		} else if (6001 == msg.what) {
			// 6001, 6003, 6004, 6005, 6007 and 6008 each dismiss a showing progress dialog first,
			// then report their result.
			if (speech.progressDialog != null && speech.progressDialog.isShowing()) {
				speech.progressDialog.dismiss();
			}
			Toast.makeText(speech, "上传群列表失败", Toast.LENGTH_LONG).show();
		} else if (6002 == msg.what) {
			// 6002 and 6006 reuse the existing progress dialog and create it on first use; 6006
			// also skips show when the dialog is already visible.
			if (speech.progressDialog == null) {
				speech.progressDialog = ProgressDialog.show(speech, null,
						"正在上传群组列表 请稍侯");
			} else {
				speech.progressDialog.setMessage("正在上传群组列表 请稍侯");
				speech.progressDialog.show();
			}
		} else if (6003 == msg.what) {
			if (speech.progressDialog != null && speech.progressDialog.isShowing()) {
				speech.progressDialog.dismiss();
			}
			speech.showFriendsNoGroup();
		} else if (6004 == msg.what) {
			if (speech.progressDialog != null && speech.progressDialog.isShowing()) {
				speech.progressDialog.dismiss();
			}
			speech.openGroupManager();
		} else if (6005 == msg.what) {
			if (speech.progressDialog != null && speech.progressDialog.isShowing()) {
				speech.progressDialog.dismiss();
			}
			speech.showGroupInfoError();
		} else if (6006 == msg.what) {
			if (speech.progressDialog == null) {
				speech.progressDialog = ProgressDialog.show(speech, null, "正在获取群信息 请稍侯");
			} else {
				speech.progressDialog.setMessage("正在获取群信息 请稍侯");
				if (!speech.progressDialog.isShowing()) {
					speech.progressDialog.show();
				}
			}
		} else if (6007 == msg.what) {
			if (speech.progressDialog != null && speech.progressDialog.isShowing()) {
				speech.progressDialog.dismiss();
			}
			speech.showLeftGroupError();
		} else if (6008 == msg.what) {
			if (speech.progressDialog != null && speech.progressDialog.isShowing()) {
				speech.progressDialog.dismiss();
			}
			speech.showFriendsNoGroup();
		} else if (7002 == msg.what) {
			// Progress states map as follows: 7002 to 1, 7001 to 2, 7003 to 5 and 7004 to 3, each
			// followed by the send sound.
			String id = (String) msg.obj;
			speech.chatList.setMessageProgressById(id, 1);
			speech.handler.sendEmptyMessage(5012);
		} else if (7001 == msg.what) {
			String id = (String) msg.obj;
			speech.chatList.setMessageProgressById(id, 2);
			speech.handler.sendEmptyMessage(5012);
		} else if (7003 == msg.what) {
			String id = (String) msg.obj;
			speech.chatList.setMessageProgressById(id, 5);
			speech.handler.sendEmptyMessage(5012);
		} else if (7004 == msg.what) {
			String id = (String) msg.obj;
			speech.chatList.setMessageProgressById(id, 3);
			speech.handler.sendEmptyMessage(5012);
		} else if (8001 == msg.what) {
			// 8001 and 8002 only report a bad image selection or a failed location lookup.
			Toast.makeText(speech, "请正确选择图片文件", Toast.LENGTH_LONG).show();
		} else if (8002 == msg.what) {
			Toast.makeText(speech, "无法获取地理位置信息", Toast.LENGTH_LONG).show();

		}
	}}
