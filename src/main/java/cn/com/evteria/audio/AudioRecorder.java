/*
 * Records 8000 Hz mono 16-bit PCM from the microphone, encodes each buffer through the subclass
 * codec hooks, and writes the result to outputFile. start opens the file and queues a RecordTask
 * on the "record_task" worker. The loop ends in one of four ways: cancel, which also runs on phone
 * broadcasts; the listener reporting it is no longer recording; markStarted, which lets it run 500
 * ms more; or the 60-second limit. The outcome is reported through RecordListener as onStart,
 * onError, onCancel or onRecorded.
 */
package cn.com.evteria.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.com.evteria.common.utils.TaskQueues;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class AudioRecorder {
    private BroadcastReceiver phoneStateReceiver;
    protected Context context;
    protected FileOutputStream outputStream;
    protected File outputFile;
    protected AudioRecord audioRecord;
    /**
     * Set by cancel, by the phone-state receiver through cancel, by the loop when isRecording
     * turns false, and for recordings too short to keep.
     */
    protected boolean cancelled;
    protected RecordListener listener;
    /**
     * Set by markStarted, by a write failure, and by the 60-second limit. It is cleared again for
     * recordings of 500 ms or less.
     */
    protected volatile boolean completed;
    /**
     * Written only by markStarted; the loop compares it with the current time to allow the 500 ms
     * tail.
     */
    private volatile long startTimeMillis;
    private int bufferSize;


    public AudioRecorder(Context context, File outputFile, RecordListener listener) {
        this.phoneStateReceiver = new RecorderPhoneStateReceiver(this);

        this.outputFile = outputFile;
        this.listener = listener;
        // The application context is kept, so the receiver is registered and unregistered on the
        // same long-lived context.
        this.context = context.getApplicationContext();
    }

    private void registerPhoneStateReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        context.registerReceiver(this.phoneStateReceiver, intentFilter);
    }


    private void unregisterPhoneStateReceiver(Context context) {
        context.unregisterReceiver(this.phoneStateReceiver);
    }

    /**
     * Opens the file before any task is queued; if that fails, the listener gets onError(-2) and
     * no recording thread starts.
     */
    private boolean openOutputStream() {
        try {
            this.outputStream = new FileOutputStream(outputFile);
            return true;
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onError(-2);
            }
            e.printStackTrace();
            return false;
        }
    }

    protected abstract long sizeToDurationMs(long size);

    protected abstract void destroyCodec(int id);
    protected abstract byte[] encode(int id, byte[] in);
    protected abstract int initCodec();

    public void start() {
        if (openOutputStream()) {
            TaskQueues.submitTask("record_task", new RecordTask(), Thread.currentThread().getPriority());
        }
    }

    public class RecordTask implements Runnable {
        public void run() {
            bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Enforces a floor of 4096 bytes, which is 2048 16-bit samples, or 256 ms of audio at
            // 8000 Hz per read and per encode call.
            if (bufferSize < 4096) {
                bufferSize = 4096;
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);

            byte[] buffer = new byte[bufferSize];

            // A failed startRecording is reported as onError(-1) before onStart and before any
            // codec is created.
            boolean recordReady = true;
            try {
                audioRecord.startRecording();
            } catch (Exception e) {
                recordReady = false;
            }

            // test init recording
            if (!recordReady) {
                // Releases the AudioRecord and closes the output file. The phone receiver is not
                // registered yet.
                stopAudioRecord();
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onError(-1);
                }
                return;
            }

            // onStart is called only after the microphone has actually started.
            if (listener != null) {
                listener.onStart();
            }

            registerPhoneStateReceiver(context);

            // read & encode data, max = 60s
            int totalSize = 0;

            int id = initCodec();

            do {
                // The listener is polled once per buffer, so the recording stops within one read
                // after isRecording returns false.
                if (!listener.isRecording()) {
                    cancelled = true;
                }

                if (cancelled) {
                    break;
                }

                // Blocks until the microphone delivers data; each pass records about one buffer of
                // audio, 256 ms at the 4096-byte minimum.
                audioRecord.read(buffer, 0, bufferSize);
                byte[] out = encode(id, buffer);

                try {
                    outputStream.write(out);
                } catch (IOException e) {
                    completed = true;
                    break;
                }

                // check limit
                totalSize += sizeToDurationMs(out.length);
                if (totalSize > 60000) {
                    completed = true;
                    break;
                }
            } while (!completed || System.currentTimeMillis() - startTimeMillis <= 500); // keeps recording for 500 ms after the stop request

            // destroy codec
            destroyCodec(id);

            // stop record
            stopAudioRecord();

            // close output file
            try {
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Recordings of 500 ms or less are turned into a cancel. For example, 400 ms of
            // estimated audio calls onCancel, never onRecorded.
            if (totalSize <= 500) {
                cancelled = true;
                completed = false;
            }

            if (cancelled && listener != null) {
                listener.onCancel();
            }

            // The checks are independent: if markStarted was called and the loop then ended
            // through cancel, both onCancel and onRecorded are called.
            if (completed && listener != null) {
                listener.onRecorded(outputFile, totalSize);
            }

            // Unregisters after the callbacks, so a phone broadcast arriving while they run still
            // reaches cancel.
            unregisterPhoneStateReceiver(context);
        }
    }

    /**
     * Each step swallows its own exception, so release still runs when stop throws, which is the
     * case on the failed-start path where recording never began.
     */
    protected void stopAudioRecord() {
        try {
            audioRecord.stop();
        } catch (Exception ignored) {
        }
        try {
            audioRecord.release();
            audioRecord = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Records the time and sets completed; the loop then continues while under 500 ms have passed
     * since this call.
     */
    public void markStarted() {
        startTimeMillis = System.currentTimeMillis();
        completed = true;
    }

    public void cancel() {
        cancelled = true;
    }
}
