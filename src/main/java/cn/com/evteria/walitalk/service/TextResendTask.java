/*
 * Resends a stored text message by its local row id. It reads the message row for thread id, peer
 * uid and coordinates, then the thread row for its room, then the part row's text. It
 * base64-encodes the UTF-8 bytes of that text and sends it over XMPP as chat or groupchat. A
 * lookup that finds nothing reports a db error and stops; an empty packet id reports a network
 * error. callback is used without null checks, so callers must pass one.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.UnsupportedEncodingException;

import unnamed.ChatMessage;
import unnamed.StringCodec;

class TextResendTask implements Runnable {
    final int msgId;
    final MessageCallback callback;

    final TalkService service;

    TextResendTask(TalkService service, int msgId, MessageCallback callback) {
        this.service = service;
        this.msgId = msgId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentResolver resolver = service.getContentResolver();
        Cursor c = resolver.query(WaliMessageProvider.MessageColumns.CONTENT_URI,
                null, "_id=?", new String[]{String.valueOf(msgId)}, null);
        if (!c.moveToFirst()) {
            callback.onError(String.valueOf(msgId), MessageCallback.ErrorType.db, "no message found by _id=" + msgId);
            c.close();
            return;
        }

        int idx = c.getColumnIndex("thread_id");
        String thread_id = c.getString(idx);
        idx = c.getColumnIndex("uid");
        String uid = c.getString(idx);
        idx = c.getColumnIndex("latitude");
        String latitude = c.getString(idx);
        idx = c.getColumnIndex("longitude");
        String longitude = c.getString(idx);
        c.close();

        // The thread lookup uses the thread_id string read from the message row; a missing or
        // unmatched id yields no row.
        c = service.getContentResolver().query(WaliMessageProvider.ThreadsColumns.CONTENT_URI,
                null, "_id=?", new String[]{thread_id}, null);
        // Empty room selects chat below; a room value selects groupchat addressed to it.
        String room = "";
        if (c.moveToFirst()) {
            room = c.getString(c.getColumnIndex("room"));
        }
        c.close();

        c = resolver.query(WaliMessageProvider.PartColumns.CONTENT_URI,
                null, "msg_id=?", new String[]{String.valueOf(msgId)}, null);
        if (!c.moveToFirst()) {
            callback.onError(String.valueOf(msgId), MessageCallback.ErrorType.db, "no part found by msg_id=" + msgId);
            c.close();
            return;
        }

        idx = c.getColumnIndex("text");
        String text = c.getString(idx);
        c.close();

        // Same encoding as the emoji send: UTF-8 bytes, then StringCodec.encode; if UTF-8 were
        // unsupported, an empty body is sent.
        String base64 = "";
        try {
            base64 = StringCodec.encode(text.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The stored coordinates are sent along with the text.
        String packetId = service.xmppManager.sendMessage(uid, base64,
                TextUtils.isEmpty(room) ? ChatMessage.MessageType.chat : ChatMessage.MessageType.groupchat, latitude, longitude, room);
        // The original local id is registered with the contact syncer, so the existing message row
        // is reused.
        if (!TextUtils.isEmpty(packetId)) {
            service.contactSyncer.addEntry(String.valueOf(msgId), packetId, callback);

        } else {
            callback.onError(String.valueOf(msgId), MessageCallback.ErrorType.network, "text xmpp send fail");
        }
    }
}
