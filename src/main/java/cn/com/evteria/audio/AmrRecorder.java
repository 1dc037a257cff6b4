/*
 * Supplies AudioRecorder with the native Amr* encoder calls and the matching
 * byte-count-to-duration estimate.
 */
package cn.com.evteria.audio;

import android.content.Context;

import java.io.File;

public class AmrRecorder extends AudioRecorder {
    public AmrRecorder(Context context, File outputFile, RecordListener listener) {
        super(context, outputFile, listener);
    }

    @Override
    protected long sizeToDurationMs(long size) {
        return AudioManager.amrDurationMs(size);
    }

    @Override
    protected void destroyCodec(int id) {
        AudioManager.AmrEncDestroy(id);
    }

    @Override
    protected byte[] encode(int id, byte[] in) {
        return AudioManager.AmrEncode(id, in);
    }

    @Override
    protected int initCodec() {
        return AudioManager.AmrEncInit();
    }
}
