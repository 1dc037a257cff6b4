/*
 * Stores each received item as a row in the system-message table, with the uid parsed from the
 * item's user and the item's content, then asks the XMPP manager for that uid's status.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentValues;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import unnamed.ChatMessage;
import unnamed.StringCodec;

class ContactMessageInserter implements Runnable {
    final TalkService service;
    final ChatMessage.MessageItem[] contents;

    ContactMessageInserter(TalkService service, ChatMessage.MessageItem[] contents) {
        this.service = service;
        this.contents = contents;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        for (ChatMessage.MessageItem mi : contents) {
            // 解析uid
            String uid = StringCodec.parseUid(mi.getUser());
            // One ContentValues is reused for every item, so clearing it first keeps the previous
            // item's keys out of this insert.
            values.clear();
            values.put("uid", uid);
            values.put("content", mi.getContent());
            service.getContentResolver().insert(WaliMessageProvider.SystemColumns.CONTENT_URI, values);
            // A status query goes out once per item, so a uid that appears several times in the
            // array is queried several times.
            service.xmppManager.queryStatus(uid);
        }
    }
}
