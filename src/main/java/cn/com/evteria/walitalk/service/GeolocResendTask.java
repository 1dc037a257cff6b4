/*
 * Resends a stored location message by its local row id. It reads the message row for the thread
 * id and peer uid, then the thread row for its room, then the part row whose text holds the
 * coordinates. It sends those coordinates over XMPP with sendLocation. A missing message or part
 * row reports a db error and stops. An empty packet id reports a network error. callback is used
 * without a null check, so callers must pass one.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

class GeolocResendTask implements Runnable {
    final int msgId;
    final MessageCallback callback;

    final TalkService service;

    GeolocResendTask(TalkService service, int msgId, MessageCallback callback) {
        this.service = service;
        this.msgId = msgId;
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentResolver resolver = service.getContentResolver();
        Cursor c = resolver.query(WaliMessageProvider.MessageColumns.CONTENT_URI,
                null, "_id=?", new String[]{String.valueOf(msgId)}, null);
        // Cursors are closed on each early return as well as on the normal path.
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
        c.getString(idx);
        idx = c.getColumnIndex("longitude");
        c.getString(idx);
        c.close();

        c = service.getContentResolver().query(WaliMessageProvider.ThreadsColumns.CONTENT_URI,
                null, "_id=?", new String[]{thread_id}, null);
        // Room stays empty when no thread row matches the stored thread id.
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
        String geolocStr = c.getString(idx);
        c.close();

        // Part text is stored as latitude#longitude by the receiving path, so index 0 is latitude
        // and index 1 is longitude; text without '#' would throw ArrayIndexOutOfBoundsException.
        String[] strs = geolocStr.split("#");
        String packetId = service.xmppManager.sendLocation(uid, strs[0], strs[1], room);
        if (!TextUtils.isEmpty(packetId)) {
            // The original local id is registered again, so the existing message row is reused
            // rather than a new one inserted.
            service.contactSyncer.addEntry(String.valueOf(msgId), packetId, callback);

        } else {
            callback.onError(String.valueOf(msgId), MessageCallback.ErrorType.network, "geoloc xmpp send fail");
        }
    }
}
