/*
 * Receives service callbacks for the open chat and routes them to the chat activity's handler.
 * handleRequest filters by peer, loads the new message by id and posts a code for its type,
 * delayed 200 ms. acceptRequest and rejectRequest find a listed message by id and post 5004 or
 * 5007 with its position. handleRequest returns false only for another peer; the other two return
 * true only when the message is found.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.service.ContactRequestHandler;
import unnamed.ChatRow;
import unnamed.MessageStore;

class SpeechMessageCallback implements ContactRequestHandler {
	final SActSpeech speech;

	SpeechMessageCallback(SActSpeech speech) {
		this.speech = speech;
	}
	public boolean handleRequest(String peerId, int messageId, int threadId) {
		// In a group chat the peer id must match the group's id; the title then shows
		// countThreadMessages inside 群聊(...), e.g. 12 gives 群聊(12).
		if (speech.isGroup) {
			if (!speech.peerId.equals(peerId)) {
				return false;
			}
			String groupTitle = "群聊(" + speech.countThreadMessages(String.valueOf(threadId)) + ")";
			speech.runOnUiThread(new HtmlMessageRunnable(this,groupTitle));

		} else {
			if (!speech.contact.getId().equals(peerId)) {
				return false;
			}
		}
		// The thread id is taken from the event before the message is loaded.
		speech.threadId = String.valueOf(threadId);
		ChatRow item = MessageStore.loadMessage(speech.getApplicationContext(),
				String.valueOf(messageId));
		// If the message can't be loaded, nothing is posted, but the event still counts as
		// handled.
		if (item != null) {
			String type = item.type;
			// Type 1 posts 5001, 3 posts 5201, 5 posts 5202, 4 posts 5302, 7 posts 5402 and 0
			// posts 5502; other types post nothing. Types 3, 7 and 0 also call registerEmojiUpdate
			// unless pendingStart is set.
			if ("1".equals(type)) {
				speech.handler.sendMessageDelayed(speech.handler
						.obtainMessage(5001, item), 200);
			} else if ("3".equals(type)) {
				if (!speech.pendingStart) {
					speech.registerEmojiUpdate();
				}
				speech.handler.sendMessageDelayed(speech.handler
						.obtainMessage(5201, item), 200);
			} else if ("5".equals(type)) {
				speech.handler.sendMessageDelayed(speech.handler
						.obtainMessage(5202, item), 200);
			} else if ("4".equals(type)) {
				speech.handler.sendMessageDelayed(speech.handler
						.obtainMessage(5302, item), 200);

			} else if ("7".equals(type)) {
				if (!speech.pendingStart) {
					speech.registerEmojiUpdate();
				}
				speech.handler.sendMessageDelayed(speech.handler
						.obtainMessage(5402, item), 200);
			} else if ("0".equals(type)) {
				if (!speech.pendingStart) {
					speech.registerEmojiUpdate();
				}
				speech.handler.sendMessageDelayed(speech.handler
						.obtainMessage(5502, item), 200);
			}

		}
		return true;
	}
	public boolean acceptRequest(String peerId, String messageId) {
		if (speech.isGroup) {
			// In a group, the message is searched for only if the sender is in groupContacts; with
			// an empty member list the method returns false.
			for (int i = 0; i < speech.groupContacts.size(); i++) {
				if (peerId.equals(speech.groupContacts.get(i).getId())) {
					// messageId must parse as an int, or parseInt throws NumberFormatException.
					int msgId = Integer.parseInt(messageId);
					int index = 0;
					for (ChatRow item : speech.chatItems) {
						if (item.getMessageId() == msgId) {
							speech.handler
									.sendMessage(speech.handler
											.obtainMessage(
													5004,
													index, 0, item));
							return true;
						}
						// index counts the rows before the match, so it is the message's position
						// in chatItems; the third item gives 2.
						index++;
					}
				}
			}
		} else if (peerId.equals(speech.contact.getId())) {
			int msgId = Integer.parseInt(messageId);
			int index = 0;
			for (ChatRow item : speech.chatItems) {
				if (item.getMessageId() == msgId) {
					speech.handler.sendMessage(speech.handler.obtainMessage(
							5004, index,
							0, item));
					return true;
				}
				index++;
			}
		}
		return false;
	}
	public boolean rejectRequest(String peerId, String messageId) {
		// Same search as acceptRequest, but the matching message is posted with 5007 instead of
		// 5004.
		if (speech.isGroup) {
			for (int i = 0; i < speech.groupContacts.size(); i++) {
				if (peerId.equals(speech.groupContacts.get(i).getId())) {
					int msgId = Integer.parseInt(messageId);
					int index = 0;
					for (ChatRow item : speech.chatItems) {
						if (item.getMessageId() == msgId) {
							speech.handler
									.sendMessage(speech.handler
											.obtainMessage(
													5007,
													index, 0, item));
							return true;
						}
						index++;
					}
				}
			}
		} else if (peerId.equals(speech.contact.getId())) {
			int msgId = Integer.parseInt(messageId);
			int index = 0;
			for (ChatRow item : speech.chatItems) {
				if (item.getMessageId() == msgId) {
					speech.handler.sendMessage(speech.handler.obtainMessage(
							5007, index,
							0, item));
					return true;
				}
				index++;
			}
		}
		return false;
	}
}
