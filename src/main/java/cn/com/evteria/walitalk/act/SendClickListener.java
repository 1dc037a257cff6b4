/*
 * Send button handler: a voice message is generated only when the recorded file exists and
 * recordedLength is nonzero; otherwise the user is told to record again.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

import java.io.File;

class SendClickListener implements View.OnClickListener {

    final SActSmsRecord owner;

    SendClickListener(SActSmsRecord owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        File file = new File(owner.audioPath);
        if (file.exists() && 0 != owner.recordedLength) {

            owner.statusText.setText("正在生成语音短信...");
            owner.new SendVoiceThread().start();

        } else {
            owner.showToast("声音文件长度为0,请重新录制");
        }
    }

}
