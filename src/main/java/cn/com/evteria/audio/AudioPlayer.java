/*
 * Streams an encoded audio file to an AudioTrack at 8000 Hz, mono, 16-bit PCM, decoding it through
 * the codec hooks that subclasses supply. startPlayback queues a PlayTask on the shared
 * "play_task" worker thread. The volatile playing flag links that thread to stopPlayback and to
 * the phone-state receiver, which is registered only while a task runs. Clearing the flag ends the
 * loop after the current chunk and suppresses the end callback.
 */
package cn.com.evteria.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioTrack;

import cn.com.evteria.common.utils.TaskQueues;
import cn.com.evteria.walitalk.TalkApplication;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

public abstract class AudioPlayer {
    protected AudioListener listener;
    protected File audioFile;
    /**
     * Written by stopPlayback from other threads and read by the play loop, so it is volatile.
     */
    protected volatile boolean playing;
    private BroadcastReceiver phoneStateReceiver;

    public AudioPlayer(File audioFile, AudioListener listener) {
        phoneStateReceiver = new PlayerPhoneStateReceiver(this);
        this.audioFile = audioFile;
        this.listener = listener;
    }

    private void registerPhoneStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        context.registerReceiver(phoneStateReceiver, filter);
    }



    private void unregisterPhoneStateReceiver(Context context) {
        context.unregisterReceiver(phoneStateReceiver);
    }

    public abstract int initCodec();
    public abstract void destroyCodec(int id);
    public abstract byte[] decode(int id, byte[] in);
    public abstract int getReadBufferSize();
    /**
     * Runs on the queue's single worker thread. It registers the receiver, sets up the track and
     * the codec, decodes chunk by chunk, and then cleans up in reverse order.
     */
    public class PlayTask implements Runnable {
        public void run() {
            FileInputStream fileInputStream = null;
            registerPhoneStateReceiver(TalkApplication.getInstance());
            int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack audioTrack = new AudioTrack(android.media.AudioManager.STREAM_RING, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
            audioTrack.play();
            try {
                // Set after the task starts. A stopPlayback call made before the task reaches this
                // line is therefore overwritten, and playback still happens.
                playing = true;

                int id = initCodec();
                int readBufferSize = getReadBufferSize();
                byte[] buffer = new byte[readBufferSize];
                fileInputStream = new FileInputStream(audioFile);
                int read;
                while ((read = fileInputStream.read(buffer)) != -1 && playing) {
                    // Copies a short final read down to its real length, so the decoder never sees
                    // stale bytes left over from the previous chunk.
                    byte[] out = decode(id, read == buffer.length ? buffer : Arrays.copyOf(buffer, read));
                    audioTrack.write(out, 0, out.length);
                }
                destroyCodec(id);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (Exception ignored) {
                }
                // Runs in finally, so the receiver is unregistered even when decoding or file
                // reading throws.
                unregisterPhoneStateReceiver(TalkApplication.getInstance());
            }

            audioTrack.stop();
            audioTrack.release();
            // onAudioEnd fires only when the file played through; a stop from stopPlayback or a
            // phone broadcast leaves playing false, and no callback is made.
            if (listener != null && playing) {
                listener.onAudioEnd();
            }
        }
    }

    public void startPlayback() {
        // Every player shares one "play_task" queue with a single worker thread, so a new PlayTask
        // waits until any earlier one has finished.
        TaskQueues.submitTask("play_task", new PlayTask(),
                Thread.currentThread().getPriority());
    }

    public void stopPlayback() {
        playing = false;
    }
}
