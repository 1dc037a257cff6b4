/*
 * Uploads a recorded voice file over HTTP and, when that works, sends the voice message over XMPP.
 * The upload address comes from user preferences. If the upload fails, the part row goes to status
 * 4 and the message to 5, which is the state VoiceResendTask needs to upload again. On success the
 * part gets its URL and status 3, and the duration is measured. The packet id from sendVoice is
 * then registered with contactSyncer, or, when it is empty, the message is marked failed.
 */
package cn.com.evteria.walitalk.service;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.com.evteria.audio.AudioManager;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;

import java.io.File;

import unnamed.UserPrefs;

class VoiceUploadTask implements Runnable {
	final TalkService service;

	final MessageCallback callback;

	final int messageId;

	final int partId;

	final String roomId;

	final String fromUid;

	final String toUid;

	final String threadId;

	final String mimeType;

	final String voicePath;

	VoiceUploadTask(TalkService service, MessageCallback callback, int msgId,
			String roomId, String voicePath, String mimeType, int partId,  String fromUid,
			String toUid, String threadId) {
		this.service = service;
		this.callback = callback;
		this.messageId = msgId;
		this.roomId = roomId;
		this.voicePath = voicePath;
		this.mimeType = mimeType;
		this.partId = partId;
		this.fromUid = fromUid;
		this.toUid = toUid;
		this.threadId = threadId;
	}
	@Override
	public void run() {

		// 发送文件
		String str = null;
		String uploadUrl = UserPrefs.getInstance().getString(
				"FileUploadAddress", null);
		if (null == uploadUrl) {
			callback.onError(
					String.valueOf(messageId),
					MessageCallback.ErrorType.http, "upload url is null");
			return;
		}

        String business = "";
        // The business parameter is am without a room and mam with one.
        if (TextUtils.isEmpty(roomId)) {
            business = "am";
        } else {
            business = "mam";
        }
        // A slash is added only when missing, so bases .../up and .../up/ both give
        // .../up/?cacheaction=upload&bussiness=am.
        if (uploadUrl.endsWith("/")) {
            str = uploadUrl + "?cacheaction=upload&bussiness=" + business;
        } else {
            str = uploadUrl + "/?cacheaction=upload&bussiness=" + business;
        }

		File voiceFile = new File(voicePath);

		if (!voiceFile.exists()) {
			callback.onError(
					String.valueOf(messageId),
					MessageCallback.ErrorType.file, "voice file is not exists");
			return ;
		}
		// The upload fills ok; buildUrl later combines its entries 0 and 1 with entry 2.
		String[] ok = new String[3];
		int errNo = HttpFileTransfer.upload(service,
				str, new File(voicePath), ok, mimeType);

		// Part status 4 together with message status 5 is the state VoiceResendTask checks before
		// uploading again.
		if (errNo != 0) { // 上传失败
			ContentValues values = new ContentValues();
			values.put("status", 4);
			service.getContentResolver().update(
					WaliMessageProvider.PartColumns.CONTENT_URI, values,
					"_id=?", new String[] { String.valueOf(partId) });

			values.clear();
			values.put("status", 5);
			service.getContentResolver().update(
					WaliMessageProvider.MessageColumns.CONTENT_URI, values,
					"_id=?", new String[] { String.valueOf(messageId) });

			if (errNo == -1) {
				// 通讯错误
				callback.onError(String.valueOf(messageId),
						MessageCallback.ErrorType.network, "network error");
			} else if (errNo == -2) {
				// http服务不可用
				callback.onError(String.valueOf(messageId),
						MessageCallback.ErrorType.http, "http server is not available");
			} else if (errNo == -4) {
				// XML解析错误
				callback.onError(String.valueOf(messageId),
						MessageCallback.ErrorType.xml, "http response xml error");
			}
		} else {
			// 更新文件路径
			ContentValues mValues = new ContentValues();
			// Status 3 and the URL let a later resend skip the upload and send from this URL.
			mValues.put("url", service.buildUrl(ok[0], ok[2]));
			mValues.put("status", 3);
			service.getContentResolver().update(
					WaliMessageProvider.PartColumns.CONTENT_URI, mValues, "_id=?",
					new String[] { String.valueOf(partId) });

			String latitude = service.buildUrl(ok[1], ok[2]);
			String longitude = service.buildUrl(ok[0], ok[2]);
			String cType , playLength;
            // Only audio/ilbc counts as iLBC, anything else as AMR. The duration is milliseconds
            // over 1000 at one decimal; for example, 1200 ms gives "1.2".
            if("audio/ilbc".equals(mimeType)) {
            	float f = (float)AudioManager.ilbcFileDurationMs(voicePath);
            	playLength = String.format("%.1f", f/1000);
            	cType = "ilbc";
            }else {
            	float f = (float)AudioManager.amrFileDurationMs(voicePath);
            	playLength = String.format("%.1f", f/1000);
            	cType = "amr";
            }
			String packetId = service.xmppManager.sendVoice(fromUid, toUid, threadId,
					latitude, longitude, String.valueOf(voiceFile.length()),
                    cType, playLength, roomId);
			// A non-empty packet id is registered under the local message id. An empty one sets
			// the message to status 5 and reports a network error.
			if (!TextUtils.isEmpty(packetId)) {
				service.contactSyncer.addEntry(String.valueOf(messageId),
						packetId, callback);
			} else {
				ContentValues values = new ContentValues();
				values.put("status",
						"5");
				service.getContentResolver().update(
						WaliMessageProvider.MessageColumns.CONTENT_URI,
						values, "_id=?",
						new String[] { String.valueOf(messageId) });

				callback.onError(String.valueOf(messageId),
						MessageCallback.ErrorType.network, "send fail");
			}
		}

	}

}
