/*
 * Stops the owning player on any broadcast it receives; AudioPlayer registers it for the
 * phone-state and outgoing-call actions only while a PlayTask runs.
 */
package cn.com.evteria.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlayerPhoneStateReceiver extends BroadcastReceiver {
    final AudioPlayer player;

    PlayerPhoneStateReceiver(AudioPlayer player) {
        this.player = player;
    }

    public void onReceive(Context context, Intent intent) {
        player.stopPlayback();
    }
}
