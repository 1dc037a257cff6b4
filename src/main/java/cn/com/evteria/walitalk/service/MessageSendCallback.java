/*
 * Records the outcome of an echo wait for a sent message in the message table, keyed by the local
 * _id carried as msgUUID, and tells the caller's MessageCallback.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentValues;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

class MessageSendCallback implements MessageEchoManager.EchoListener {

    final TalkService service ;

    MessageSendCallback(TalkService service) {
        this.service = service;
    }

    @Override
    public void onEchoConfirmed(String msgUUID, String msgId, MessageCallback callback) {
        ContentValues values = new ContentValues();
        // Status 2 with the server packet id in msg_id marks the row as sent.
        values.put("status", "2");
        values.put("msg_id", msgId);
        service.getContentResolver().update(WaliMessageProvider.MessageColumns.CONTENT_URI, values, "_id=?", new String[] { msgUUID });
        callback.onComplete(msgUUID);
    }

    @Override
    public void onEchoTimeout(String msgUUID, String msgId, MessageCallback callback) {

        // On timeout the callback hears first; the row is then set to status 5 so the message can
        // be resent.
        callback.onError(msgUUID, MessageCallback.ErrorType.timeout, "通讯超时");
        ContentValues values = new ContentValues();
        values.put("status", "5");
        TalkService.getInstance().getContentResolver().update(WaliMessageProvider.MessageColumns.CONTENT_URI,
                values, "_id=?", new String[] { String.valueOf(msgUUID) });
    }
}
