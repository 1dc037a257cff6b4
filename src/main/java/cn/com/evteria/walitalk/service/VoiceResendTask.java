/*
 * Resends a failed voice message given its database id. It loads the message row for uid, location
 * and status, and the thread row for the room, and stops with an error unless the message is in
 * status 5. After reporting the message as stored, it reads the first part row. While the local
 * recording exists, it either uploads it again through uploadVoice (part status 4) or sends the
 * voice message again from the stored URL (part status 3).
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.evteria.audio.AudioManager;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.File;

class VoiceResendTask implements Runnable {
    final TalkService service;
    final MessageCallback callback;
    final int messageId;

    VoiceResendTask(TalkService service, int messageId, MessageCallback callback) {
        this.service = service;

        this.messageId = messageId;
        this.callback = callback;
    }

    @Override
    public void run() {

        String uid = null;
        String locationX = "";
        String locationY = "";
        int status = -1;
        String threadId = "";
        String room = "";

        Cursor cursor = service.getContentResolver().query(WaliMessageProvider.MessageColumns.CONTENT_URI, null, "_id=?",
                new String[]{String.valueOf(messageId)}, null);
        // Only the first row is used; a missing row leaves uid null, which the check below
        // reports.
        if(cursor.moveToFirst()) {
            uid = cursor.getString(cursor.getColumnIndex("uid"));
            locationX = cursor.getString(cursor.getColumnIndex("latitude"));
            locationY = cursor.getString(cursor.getColumnIndex("longitude"));
            status = cursor.getInt(cursor.getColumnIndex("status"));
            threadId = cursor.getString(cursor.getColumnIndex("thread_id"));
        }
        cursor.close();

        cursor = service.getContentResolver().query(WaliMessageProvider.ThreadsColumns.CONTENT_URI, null, "_id=?",
                new String[]{threadId}, null);
        if(cursor.moveToFirst()){
            room = cursor.getString(cursor.getColumnIndex("room"));
        }
        cursor.close();
        if (TextUtils.isEmpty(uid)) {
            callback.onError(String.valueOf(messageId), MessageCallback.ErrorType.db, "消息载入错误");
            return;
        }

        // Status 5 is the failure status the send tasks write, so only failed messages are resent.
        if (status != 5) {
            callback.onError(String.valueOf(messageId), MessageCallback.ErrorType.db, "发送失败");
            return ;
        }

        // onStored is reported before the part row is checked, so an error can still follow it.
        if (callback != null) {
            callback.onStored(String.valueOf(messageId), threadId);
        }

        cursor = service.getContentResolver().query(WaliMessageProvider.PartColumns.CONTENT_URI, null, "msg_id=?",
                new String[] { String.valueOf(messageId) }, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            callback.onError(String
                    .valueOf(messageId), MessageCallback.ErrorType.db, "no part record msg_id=" + messageId);
            return;
        }
        int partId = cursor.getInt(cursor.getColumnIndex("_id"));
        int partStatus = cursor.getInt(cursor.getColumnIndex("status"));
        String localPath = cursor.getString(cursor.getColumnIndex("_data"));
        String remotePath = cursor.getString(cursor.getColumnIndex("url"));
        String mimeType = cursor.getString(cursor.getColumnIndex("ct"));

        cursor.close();
        File mediaFile = null;
        if (!TextUtils.isEmpty(localPath)) {
            mediaFile = new File(localPath);
        }
        if (mediaFile != null && mediaFile.exists()) {
            // 本地文件存在
            if (partStatus == 4) {
                // Part status 4 is written by VoiceUploadTask after a failed upload, so the file
                // goes through the upload again with its stored MIME type.
                service.uploadVoice(messageId, partId,  uid,
                        locationX, locationY,localPath, room, mimeType, callback);
            } else if (partStatus == 3) {
                if (!TextUtils.isEmpty(localPath)) {
                    mediaFile = new File(localPath);
                }

                String cType , playLength;
                // Only audio/ilbc is measured as iLBC; any other MIME type, null included, is
                // measured as AMR. The duration is milliseconds over 1000 at one decimal; for
                // example, 2500 ms gives "2.5".
                if("audio/ilbc".equals(mimeType)) {
                    float f = (float)AudioManager.ilbcFileDurationMs(localPath);
                    playLength = String.format("%.1f", f/1000);
                    cType = "ilbc";
                }else {
                    float f = (float)AudioManager.amrFileDurationMs(localPath);
                    playLength = String.format("%.1f", f/1000);
                    cType = "amr";
                }
                // The stored url fills both URL positions of sendVoice.
                String packetId = service.xmppManager.sendVoice(uid, locationX, locationY,
                        remotePath, remotePath,String.valueOf(mediaFile.length()),
                        cType, playLength , room);
                // On success only the entry is registered with contactSyncer; unlike the image
                // resend, the row is not updated and onComplete is not called here.
                if (!TextUtils.isEmpty(packetId)) {
                    service.contactSyncer.addEntry(String.valueOf(messageId),
                            packetId, callback);
                } else {
                    ContentValues values = new ContentValues();
                    // Status 5 keeps the message eligible for another resend.
                    values.put("status", "5");
                    service.getContentResolver().update(WaliMessageProvider.MessageColumns.CONTENT_URI, values,
                            "_id=?", new String[] { String.valueOf(messageId) });
                    callback.onError(String.valueOf(messageId), MessageCallback.ErrorType.network, "send fail");
                }

            }
        } else {
            callback.onError(String.valueOf(messageId), MessageCallback.ErrorType.db, "no part data ");
        }

    }
}
