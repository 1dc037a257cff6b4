/*
 * Callbacks AudioRecorder calls from its record worker thread, plus isRecording, which that thread
 * polls once per buffer.
 */
package cn.com.evteria.audio;

import java.io.File;

public interface RecordListener {

    void onStart();

    /**
     * durationMs is the estimated total from sizeToDurationMs, not a measured time.
     */
    void onRecorded(File output, long durationMs);

    void onCancel();

    void onError(int error);

    boolean isRecording();
}
