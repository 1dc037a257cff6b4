/*
 * Handles the outcome of uploading a voice file for SActSmsRecord: code 10001 sends the message
 * with the stored voiceUrl, code 10002 shows an upload-failed toast.
 */
package cn.com.evteria.walitalk.act;

import android.os.Handler;
import android.os.Message;

class SmsRecordHandler extends Handler {

    final SActSmsRecord owner;

    SmsRecordHandler(SActSmsRecord owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 10001: {
                owner.sendVoiceMessage(owner.voiceUrl);
                // Both outcomes restore the idle send label on the status text; other codes are
                // ignored.
                owner.statusText.setText("发送语音短信");
                break;
            }
            case 10002: {
                owner.showToast("语音文件上传失败");
                owner.statusText.setText("发送语音短信");
                break;
            }
            default:
                break;
        }
    }
}
