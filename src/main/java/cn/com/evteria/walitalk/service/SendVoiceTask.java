/*
 * Stores a voice message for a user or room and hands the file to the service for upload. run
 * inserts a message row with contenttype 1, then a part row that points at the file through _data
 * with the given content type. It reports onStored with the new message _id and thread, then calls
 * service.uploadVoice with both row ids. The callback may be null, and each callback call here is
 * guarded for that. An insert failure reports a db error and stops before any upload.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;

import java.util.Calendar;
import java.util.Map;

class SendVoiceTask implements Runnable {
    final String room;
    final String uid;
    final String latitude;
    final String longitude;
    final MessageCallback callback;
    final String filePath;
    final String contentType;
    final TalkService service;

    SendVoiceTask(TalkService service, String room, String uid, String latitude,
                         String longitude, MessageCallback callback, String filePath,
                         String contentType) {
        this.service = service;
        this.room = room;
        this.uid = uid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.callback = callback;
        this.filePath = filePath;
        this.contentType = contentType;
    }

    @Override
    public void run() {
        int threadId = -1;
        // Only a non-empty room gets a room thread, and the date used to create it comes from its
        // own Calendar call, separate from the message timestamp below.
        if (!TextUtils.isEmpty(room)) {
            Calendar now = Calendar.getInstance();
            String date = String.valueOf(now.getTimeInMillis());
            threadId = TalkService.getOrCreateRoomId(service, service.getApplicationContext(), uid, room, date);
        }
        ContentResolver cr = service.getContentResolver();
        Map<String, String> contactInfo = service.getContactInfo(uid);
        Calendar now = Calendar.getInstance();
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("type", "0");
        values.put("read", "1");
        // The message row starts with status 1 and read "1", and the part row below with status 6.
        values.put("status", 1);
        values.put("contenttype", 1);
        values.put("name", contactInfo.get("name"));
        values.put("nike", contactInfo.get("nike"));
        values.put("date", now.getTimeInMillis());
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("thread_id", threadId);
        values.put("room", room);
        Uri retuil = cr.insert(MessageColumns.CONTENT_URI, values);
        if (null == retuil) {
            if (null != callback) {
                // No row exists yet, so the error carries null instead of a message id.
                callback.onError(null, MessageCallback.ErrorType.db,
                        "voice message insert in to db has error");
            }
            return;
        }
        // Row ids come from the second path segment of each returned Uri; this one links the part
        // row, and the part's own id follows the same rule.
        int msgId = Integer.parseInt(retuil.getPathSegments().get(1));
        // Read as a string before values is cleared; the same value fills the part row and the
        // thread id given to onStored.
        String thread = values.getAsString("thread_id");
        values.clear();
        values.put("_data", filePath);
        values.put("msg_id", msgId);
        values.put("thread_id", thread);
        values.put("ct", contentType);
        values.put("status", 6);
        values.put("date", now.getTimeInMillis());
        retuil = cr.insert(PartColumns.CONTENT_URI, values);
        if (null == retuil) {
            if (null != callback) {
                callback.onError(String.valueOf(msgId),
                        MessageCallback.ErrorType.db,
                        "VoicePart insert into db has Error");
            }
            return;
        }
        int partId = Integer.parseInt(retuil.getPathSegments().get(1));
        // onStored fires before the upload starts, so the caller has the local _id even if the
        // upload later fails.
        if (null != callback) {
            callback.onStored(String.valueOf(msgId), thread);
        }
        // The upload receives both the message _id and the part _id, so it can reach either row,
        // along with the callback as given.
        service.uploadVoice(msgId, partId, uid, latitude,
                longitude, filePath, room, contentType, callback);
    }
}
