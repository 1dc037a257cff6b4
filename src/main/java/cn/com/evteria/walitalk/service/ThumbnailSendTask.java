/*
 * Prepares and queues an image message. It builds a thumbnail, inserts a message row and a part
 * row for the image, reports the stored ids, and hands the upload to the service. A failing step
 * reports through the callback, if there is one, and stops, so a failed part insert leaves the
 * message row behind.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

class ThumbnailSendTask implements Runnable {

    final TalkService service;

    final File sourceFile;

    final String uid;

    final String roomId;

    final String dataPath;

    final MessageCallback callback;
    
    ThumbnailSendTask(TalkService service, File sourceImageFile,
                      MessageCallback callback, String roomId, String toUid, String urlPath) {
        this.service = service;
        this.sourceFile = sourceImageFile;

        this.callback = callback;
        this.roomId = roomId;
        this.uid = toUid;
        this.dataPath = urlPath;
    }

    @Override
    public void run() {
        // The thumbnail path is the source name plus ".t", so the same source name always maps to
        // the same thumbnail file.
        File thumbnailFile = new File(TalkApplication.getAttachmentDir(), sourceFile.getName() + ".t");
        if (!service.scaleAndCropImage(sourceFile, thumbnailFile, 120, 80)) {
            if (callback != null) {
                callback.onError(null, MessageCallback.ErrorType.file, "build thumb fail");
            }
            return;
        }
        // Without a room, thread_id stays -1. With a room, the room's thread is found or created,
        // and the current time in milliseconds is passed as a string.
        int threadId = -1;
        if (!TextUtils.isEmpty(roomId)) {
            threadId = service.getOrCreateRoomId(
                    service.getApplicationContext(), this.uid, this.roomId, String
                            .valueOf(Calendar.getInstance().getTimeInMillis()));
        }

        ContentResolver cResolver = service.getContentResolver();

        Map<String, String> contactInfo = service.getContactInfo(this.uid);
        Calendar cal = Calendar.getInstance();
        ContentValues mValues = new ContentValues();
        mValues.put("uid", this.uid);
        mValues.put("type", "0");
        mValues.put("read", "1");
        // New messages start in status 1; the resend tasks accept only status 5.
        mValues.put("status", 1);
        mValues.put("contenttype", 4);
        mValues.put("name", contactInfo.get("name"));
        mValues.put("nike", contactInfo.get("nike"));
        mValues.put("date", cal.getTimeInMillis());
        mValues.put("latitude", "");
        mValues.put("longitude", "");
        mValues.put("thread_id", threadId);
        mValues.put("room", this.roomId);

        Uri newRecord = cResolver.insert(WaliMessageProvider.MessageColumns.CONTENT_URI, mValues);

        if (newRecord == null) {
            if (callback != null) {
                callback.onError(null, MessageCallback.ErrorType.db, "attachment message insert in to db has error");
            }
            return;
        }
        // The new row id is the second path segment of the returned URI; for example, a path of
        // /x/42 gives msgId 42.
        int msgId = Integer.parseInt(newRecord.getPathSegments().get(1));

        int partId;
        // thread_id is read back as a string before clear() wipes the values, so -1 becomes "-1"
        // for the part row and for onStored.
        String threadIdParam = mValues.getAsString("thread_id");
        mValues.clear();
        // _data holds the caller's path, which is also the path uploaded below; the thumbnail path
        // goes into _data2.
        mValues.put("_data", dataPath);
        mValues.put("_data2", thumbnailFile.getAbsolutePath());
        mValues.put("msg_id", msgId);
        mValues.put("thread_id", threadIdParam);
        mValues.put("ct", "image/jpeg");
        mValues.put("status", 6);
        mValues.put("date", cal.getTimeInMillis());
        mValues.put("size", sourceFile.length());
        Uri appendUri = cResolver.insert(WaliMessageProvider.PartColumns.CONTENT_URI, mValues);
        if (appendUri == null) {
            if (callback != null) {
                callback.onError(String.valueOf(msgId), MessageCallback.ErrorType.db, "attachmentpart insert into db has Error");
            }
            return;
        }
        partId = Integer.parseInt(appendUri.getPathSegments().get(1));
        // onStored fires only once both rows exist, and before the upload is queued.
        if (callback != null) {
            callback.onStored(String.valueOf(msgId), threadIdParam);
        }

        service.queueFileUpload(msgId, partId, this.uid, this.dataPath,
                this.roomId, callback);
    }

}
