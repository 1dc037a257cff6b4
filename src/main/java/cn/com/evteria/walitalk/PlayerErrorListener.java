/*
 * Media player error callback that releases the failed player; returning false tells MediaPlayer
 * the error was not handled here.
 */
package cn.com.evteria.walitalk;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {

        final MessageHandler handler;

        PlayerErrorListener(MessageHandler arg0) {
            handler = arg0;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mp.release();
            return false;
        }
    }
