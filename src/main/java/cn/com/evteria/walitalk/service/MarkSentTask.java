/*
 * Runnable that sets status to 3 on message rows matching both msg_id and uid through the
 * service's content resolver, then broadcasts through TalkService.broadcastDelivered.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;

class MarkSentTask implements Runnable {
    final String msgId;
    final String uid;
    final TalkService service;

    MarkSentTask(TalkService service, String msgId, String uid) {
        this.service = service;
        this.msgId = msgId;
        this.uid = uid;
    }

    @Override
    public void run() {
        ContentResolver cr = service.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("status", 3);
        int count = cr.update(MessageColumns.CONTENT_URI, values,
                "msg_id=? and uid=?", new String[]{msgId, uid});
        // A zero count means no row had this msg_id and uid pair, so no broadcast goes out for an
        // unknown message.
        if (count != 0) {
            TalkService.broadcastDelivered(service, uid, msgId);
        }
    }
}
