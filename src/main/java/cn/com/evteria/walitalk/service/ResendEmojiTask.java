/*
 * Resends a stored emoji message over XMPP, using only its database rows. run reads the message
 * row by _id for thread, uid and coordinates, then the thread row for its room, then the part row
 * for the emoji code. The id returned by the send is paired with the local _id through
 * contactSyncer.addEntry. A missing message or part row, or a failed send, goes to the callback's
 * onError with the local _id as userdata.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.ThreadsColumns;

import unnamed.ChatMessage;

class ResendEmojiTask implements Runnable {
    final int msgId;
    final MessageCallback callback;
    final TalkService service;

    ResendEmojiTask(TalkService service, int msgId, MessageCallback callback) {
        this.service = service;
        this.msgId = msgId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentResolver cr = service.getContentResolver();
        Cursor cursor = cr.query(MessageColumns.CONTENT_URI, null, "_id=?",
                new String[]{String.valueOf(msgId)}, null);
        // An unknown _id ends the task with a db error before any other query runs, and the cursor
        // is still closed on this path.
        if (!cursor.moveToFirst()) {
            callback.onError(String.valueOf(msgId),
                    MessageCallback.ErrorType.db,
                    "no message found by _id=" + msgId);
            cursor.close();
            return;
        }
        String thread = cursor.getString(cursor
                .getColumnIndex("thread_id"));
        String uid = cursor.getString(cursor
                .getColumnIndex("uid"));
        String latitude = cursor.getString(cursor
                .getColumnIndex("latitude"));
        String longitude = cursor.getString(cursor
                .getColumnIndex("longitude"));
        cursor.close();

        cursor = service.getContentResolver().query(
                ThreadsColumns.CONTENT_URI, null, "_id=?",
                new String[]{thread}, null);
        // Stays empty when no thread row matches, which makes the send below use the emoji type
        // rather than groupemoji.
        String groupId = "";
        if (cursor.moveToFirst()) {
            groupId = cursor.getString(cursor
                    .getColumnIndex("room"));
        }
        cursor.close();

        cursor = cr.query(PartColumns.CONTENT_URI, null, "msg_id=?",
                new String[]{String.valueOf(msgId)}, null);
        // A message with no part row has no code to send, so this also ends with a db error.
        if (!cursor.moveToFirst()) {
            callback.onError(String.valueOf(msgId),
                    MessageCallback.ErrorType.db,
                    "no part found by msg_id=" + msgId);
            cursor.close();
            return;
        }
        String emojiCode = cursor.getString(cursor
                .getColumnIndex("text"));
        cursor.close();

        // The wire form always carries a leading backslash-u, so a stored code without it gets one
        // and a code that already has it is sent unchanged.
        if (!emojiCode.startsWith("\\u")) {
            emojiCode = "\\u" + emojiCode;
        }

        String msgid = service.xmppManager.sendMessage(uid, emojiCode,
                TextUtils.isEmpty(groupId)
                        ? ChatMessage.MessageType.emoji
                        : ChatMessage.MessageType.groupemoji,
                latitude, longitude, groupId);
        // An empty id from sendMessage means nothing was sent; a non-empty one is stored against
        // the local _id together with the callback.
        if (!TextUtils.isEmpty(msgid)) {
            service.contactSyncer.addEntry(String.valueOf(msgId), msgid, callback);
        } else {
            callback.onError(String.valueOf(msgId),
                    MessageCallback.ErrorType.network,
                    "emoji xmpp send fail");
        }
    }
}
