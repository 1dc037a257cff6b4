/*
 * Uploads a media file over HTTP, records the result on its part and message rows, and sends the
 * file reference over XMPP. run builds the upload URL from the FileUploadAddress preference,
 * choosing business "mim" for groups and "im" otherwise. On a zero upload result it writes the
 * derived URLs, status 3 and the file size to the part row identified by rowId, then sends the
 * file and pairs the returned id with messageId. A failed upload sets part status 4 and message
 * status 5 before reporting an error. Each error path calls the callback without a null check.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.text.TextUtils;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.PartColumns;

import java.io.File;

import unnamed.HttpFileDownloader;
import unnamed.UserPrefs;

class UploadFileTask implements Runnable {
    final MessageCallback callback;
    final String groupId;
    final String filePath;
    final String receiver;
    final int messageId;
    final int rowId;
    final TalkService service;

    UploadFileTask(TalkService service, final MessageCallback callback,
                          final int msgId, final String groupId, final String filePath,
                          final int rowId, final String receiver) {
        this.service = service;
        this.callback = callback;
        this.messageId = msgId;
        this.groupId = groupId;
        this.filePath = filePath;
        this.rowId = rowId;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        String url, ids, thumbnailUrl, originUrl;
        String fid;
        String[] uploadRet = new String[4];
        // Without a configured address there is nowhere to upload, so the task ends with an http
        // error before touching the file.
        String uploadServerAddr = UserPrefs.getInstance().getString(
                "FileUploadAddress", null);
        if (null == uploadServerAddr) {
            callback.onError(String.valueOf(messageId),
                    MessageCallback.ErrorType.http,
                    "upload url is null");
            return;
        }
        String bussiness = "im";
        if (!TextUtils.isEmpty(groupId)) {
            bussiness = "mim";
        }
        // The trailing slash is added only when missing, so the query always follows a slash: a
        // base of "srv" becomes
        // "srv/?cacheaction=uploadAndDerive&bussiness=im&derivetype=mediamessage".
        if (!uploadServerAddr.endsWith("/")) {
            uploadServerAddr += "/";
        }
        url = uploadServerAddr
                + "?cacheaction=uploadAndDerive&bussiness="
                + bussiness
                + "&derivetype=mediamessage";
        File file = new File(filePath);
        // A missing file ends the task with a file error before any network call and leaves both
        // rows unchanged.
        if (!file.exists()) {
            callback.onError(String.valueOf(messageId),
                    MessageCallback.ErrorType.file,
                    "image file is not exists");
            return;
        }
        // The MIME type comes from the file path and is used both for the upload and for the XMPP
        // send.
        String contentType = HttpFileDownloader.getMimeType(filePath);
        // upload returns 0 on success and fills the four slots of uploadRet, which are read below
        // in order as ids, fid, thumbnail and origin values.
        int uploadRet4 = HttpFileTransfer.upload(service,
                url, new File(filePath), uploadRet,
                contentType);
        if (uploadRet4 == 0) {
            ids = uploadRet[0];
            fid = uploadRet[1];
            thumbnailUrl = uploadRet[2];
            originUrl = uploadRet[3];

            ContentValues partValues1 = new ContentValues();
            // The part row stores the thumbnail and origin values only after combining each with
            // ids through buildUrl, while sendFile below gets the raw values.
            partValues1.put("url", TalkService.buildUrl(service, ids, thumbnailUrl));
            partValues1.put("url2", TalkService.buildUrl(service, ids, originUrl));
            partValues1.put("status", 3);
            partValues1.put("size", file.length());
            ContentResolver cr2 = service.getContentResolver();
            cr2.update(PartColumns.CONTENT_URI,
                    partValues1, "_id=?",
                    new String[]{String.valueOf(rowId)});
            String msgid = service.xmppManager.sendFile(
                    receiver, fid, ids, thumbnailUrl, originUrl,
                    file.getName(), contentType,
                    file.length(), 0L, groupId);
            // An empty id means the XMPP send failed; the upload has already succeeded and the
            // part row is updated, so only the message row is set to status 5.
            if (!TextUtils.isEmpty(msgid)) {
                service.contactSyncer.addEntry(String.valueOf(messageId), msgid, callback);
            } else {
                ContentValues values = new ContentValues();
                values.put("status", "5");
                service.getContentResolver().update(MessageColumns.CONTENT_URI, values, "_id=?",
                        new String[]{String.valueOf(messageId)});
                callback.onError(String.valueOf(messageId),
                        MessageCallback.ErrorType.network,
                        "send fail");
            }
        } else {
            // The part row is marked with status 4 and the message row with status 5 before the
            // error callback runs.
            ContentValues partValues = new ContentValues();
            partValues.put("status", 4);
            ContentResolver cr2 = service.getContentResolver();
            cr2.update(PartColumns.CONTENT_URI,
                    partValues, "_id=?",
                    new String[]{String.valueOf(rowId)});
            partValues.clear();
            partValues.put("status", 5);
            service.getContentResolver().update(MessageColumns.CONTENT_URI,
                    partValues, "_id=?",
                    new String[]{String.valueOf(messageId)});
            // Only -1, -2 and -4 produce an onError; any other non-zero result leaves the rows
            // marked but calls nothing.
            if (uploadRet4 == -1) {// failed due to network error
                callback.onError(String.valueOf(messageId),
                        MessageCallback.ErrorType.network,
                        "network error");
            } else if (uploadRet4 == -2) {// failed due to http error
                callback.onError(String.valueOf(messageId),
                        MessageCallback.ErrorType.http,
                        "http server is not available");
            } else if (uploadRet4 == -4) {// failed due xml error
                callback.onError(String.valueOf(messageId),
                        MessageCallback.ErrorType.xml,
                        "http response xml error");
            }
        }
    }
}
