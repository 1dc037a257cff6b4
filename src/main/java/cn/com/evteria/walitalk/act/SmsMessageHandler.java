/*
 * Maps SActSmsRecord's numeric message codes to activity actions: preparing or stopping recording,
 * toasts, a prompt sound and a delayed list selection.
 */
package cn.com.evteria.walitalk.act;

import android.os.Handler;
import android.os.Message;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;

import unnamed.AppLog;

class SmsMessageHandler extends Handler {

    final SActSmsRecord owner;

    SmsMessageHandler(SActSmsRecord owner) {
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (6005 == msg.what) {
            owner.prepareRecording();
        } else if (5008 == msg.what) {

            AppLog.log("SActSmsRecord", (String) msg.obj);
            owner.showToast((String) msg.obj);

        } else if (6003 == msg.what) {
            owner.showToast(owner.getResources().getString(R.string.info_storage_fail));
        } else if (5012 == msg.what) {

            TalkApplication.getInstance().playSound(owner, R.raw.voice_prompt);

        } else if (6006 == msg.what) {
            // arg1 goes unchanged to DelayedSelectRunnable, which runs on the UI thread.
            int value = msg.arg1;
            owner.runOnUiThread(new DelayedSelectRunnable(this, value));
        } else if (6001 == msg.what) {
            // Stops recording first, then queues code 6005 on owner.uiHandler; in this handler
            // 6005 calls prepareRecording.
            owner.stopRecording();
            owner.uiHandler.sendEmptyMessage(6005);
        }
    }
}
