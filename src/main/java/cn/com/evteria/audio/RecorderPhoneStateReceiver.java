/*
 * Cancels the owning recorder on any broadcast it receives; AudioRecorder registers it for the
 * phone-state and outgoing-call actions while recording.
 */
package cn.com.evteria.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RecorderPhoneStateReceiver extends BroadcastReceiver {
    final AudioRecorder recorder;

    RecorderPhoneStateReceiver(AudioRecorder recorder) {
        this.recorder = recorder;
    }

    public void onReceive(Context context, Intent intent) {
        recorder.cancel();
    }
}
