/*
 * Press-and-hold recording for SActSmsRecord: pressing down switches the button art, marks the
 * state as recording and starts a new Recorder; lifting or cancelling the gesture stops it.
 */
package cn.com.evteria.walitalk.act;

import android.view.MotionEvent;
import android.view.View;

import cn.com.evteria.audio.AmrRecorder;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;

import java.io.File;

class RecordTouchListener implements View.OnTouchListener {

    final SActSmsRecord owner;

    RecordTouchListener(SActSmsRecord owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                owner.recordButton.setBackgroundResource(R.drawable.bg_record_on);
                owner.recordStateHolder.setState(SActSmsRecord.RecordState.RECORDING);
                owner.prepareRecording();
                // Each recording gets a new file under the message directory named
                // threadUid_millis; SendClickListener later checks this same path.
                owner.audioPath = TalkApplication.getMsgDir() + "/" + owner.threadUid + "_" + System.currentTimeMillis();
                owner.recorder = owner.new Recorder();
                owner.recorder.start();
                // Returning true claims the gesture, so the later UP or CANCEL events reach this
                // listener.
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                owner.stopRecording();
                return false;
            }
        }
        return false;
    }

}
