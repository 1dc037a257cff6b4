/*
 * Resends a failed image message given its database id. It reads the message row for uid, status
 * and thread, and the thread row for the room, and stops with an error unless the message is in
 * status 5. It then reports the message as stored and uses the first part row in one of two ways.
 * For part status 4 it queues the local file for upload again. For part status 3, when the file
 * was already uploaded, it sends the file message again over XMPP from the stored URLs and writes
 * the result back to the message row.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import unnamed.HttpFileDownloader;

class ImageResendTask implements Runnable {
    final TalkService service;
    final MessageCallback callback;
    final int messageId;

    ImageResendTask(TalkService service, int messageId, MessageCallback callback) {
        this.service = service;

        this.messageId = messageId;
        this.callback = callback;
    }

    @Override
    public void run() {
        String uid = null;
        int status = -1;
        String threadId = "";
        String room = "";

        // Only the first matching row is read; if none matches, uid stays null and the check below
        // reports a load error.
        Cursor cursor = service.getContentResolver().query(WaliMessageProvider.MessageColumns.CONTENT_URI, null, "_id=?",
        		new String[]{String.valueOf(messageId)}, null);
        if(cursor.moveToFirst()){
            uid = cursor.getString(cursor.getColumnIndex("uid"));
            status = cursor.getInt(cursor.getColumnIndex("status"));
            threadId = cursor.getString(cursor.getColumnIndex("thread_id"));
        }
        cursor.close();

        // The thread row selected here supplies the room passed on to upload or send; when no row
        // matches, room stays empty.
        cursor = service.getContentResolver().query(WaliMessageProvider.ThreadsColumns.CONTENT_URI, null, "_id=?",
                    new String[] { threadId }, null);

        if(cursor.moveToFirst()){
            room = cursor.getString(cursor.getColumnIndex("room"));
        }
        cursor.close();
        if (TextUtils.isEmpty(uid)) {
            callback.onError(String.valueOf(messageId), MessageCallback.ErrorType.db,
                    "消息载入错误");
            return;
        }
        // Status 5 is the value the send tasks write when a send fails, so only failed messages
        // are resent.
        if (status != 5) {
            callback.onError(String.valueOf(messageId), MessageCallback.ErrorType.db,
                    "发送失败");
            return;
        }

        // onStored is reported before the part is examined, so an error can still follow it.
        if (callback != null) {
            callback.onStored(String.valueOf(messageId), threadId);
        }

        cursor = service.getContentResolver().query(WaliMessageProvider.PartColumns.CONTENT_URI, null, "msg_id=? ",
                new String[] { String.valueOf(messageId) }, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            callback.onError(String.valueOf(messageId), MessageCallback.ErrorType.db, "no part record msg_id=" + messageId);
            return;
        }

        int partId = cursor.getInt(cursor.getColumnIndex("_id"));
        int partStatus = cursor.getInt(cursor.getColumnIndex("status"));
        String localPath = cursor.getString(cursor.getColumnIndex("_data"));
        String remotePath = cursor.getString(cursor.getColumnIndex("url"));
        String thumbnailUrl = cursor.getString(cursor.getColumnIndex("url2"));

        cursor.close();
        File mediaFile = null;
        if (!TextUtils.isEmpty(localPath)) {
            mediaFile = new File(localPath);
        }

        // The local file must exist in both branches: the upload needs its content, and the file
        // message needs its name and length.
        if (mediaFile != null && mediaFile.exists()) {
            // 本地文件存在
            if (partStatus == 4) {
                // Part status 4 is what VoiceUploadTask writes after a failed upload, so the file
                // goes through the upload again.
                service.queueFileUpload(messageId, partId, uid, localPath, room, callback);
            } else if (partStatus == 3) {
                if (!TextUtils.isEmpty(localPath)) {
                    mediaFile = new File(localPath);
                }
                URL url = null;
                URL url2 = null;
                try {
                    // A stored url with host h and path /img/a.jpg gives host h and filePath
                    // /img/a.jpg; the host is passed twice to sendFile.
                    url = new URL(remotePath);
                    url2 = new URL(thumbnailUrl);
                } catch (MalformedURLException ex) {
                    ex.printStackTrace();
                }

                String contentType = HttpFileDownloader.getMimeType(localPath);
                String host = url.getHost();
                String filePath = url.getPath();
                String thumbPath = "";
                // Guarded on its own so that an unusable thumbnail URL leaves thumbPath empty
                // instead of ending the task.
                try {
                    thumbPath = url2.getPath();
                }catch(Exception ex) {};
                String packetId = "";
                packetId = service.xmppManager.sendFile(uid, host, host, filePath, thumbPath, mediaFile.getName(),
                        contentType, mediaFile.length(), 0L, room);
                if (!TextUtils.isEmpty(packetId)) {
                    service.contactSyncer.addEntry(String.valueOf(messageId), String.valueOf(packetId),
                            callback);
                }
                if (!TextUtils.isEmpty(packetId)) {
                    ContentValues values = new ContentValues();
                    // Status 2 with the packet id in msg_id marks the row as sent, the same values
                    // MessageSendCallback writes on a confirmed echo.
                    values.put("status", "2");
                    values.put("msg_id", packetId);
                    service.getContentResolver().update(WaliMessageProvider.MessageColumns.CONTENT_URI, values,
                            "_id=?", new String[] { String.valueOf(messageId) });
                    callback.onComplete(String.valueOf(messageId));
                } else {
                    ContentValues values = new ContentValues();
                    // Writing status 5 again keeps the message eligible for another resend.
                    values.put("status", "5");
                    service.getContentResolver().update(WaliMessageProvider.MessageColumns.CONTENT_URI, values,
                            "_id=?", new String[] { String.valueOf(messageId) });
                    callback.onError(String
                            .valueOf(messageId), MessageCallback.ErrorType.network, "send fail");
                }
            }
        } else {
            // Reached when the part has no local path or the file is gone; nothing is sent and no
            // row changes.
            callback.onError(String.valueOf(messageId), MessageCallback.ErrorType.db, "no part data ");
        }
    }
}
