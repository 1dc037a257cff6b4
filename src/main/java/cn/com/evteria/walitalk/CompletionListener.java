/*
 * Media player completion callback that releases each player as soon as its sound finishes,
 * freeing its native resources.
 */
package cn.com.evteria.walitalk;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

        final MessageHandler handler;

        CompletionListener(MessageHandler arg0) {
            handler = arg0;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    }
