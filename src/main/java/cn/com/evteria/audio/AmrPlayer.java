/*
 * Supplies AudioPlayer with the native Amr* decoder calls, so its play loop can read, decode and
 * play an Amr-encoded file.
 */
package cn.com.evteria.audio;

import java.io.File;

public class AmrPlayer extends AudioPlayer {
    public AmrPlayer(File audioFile, AudioListener listener) {
        super(audioFile, listener);
    }

    @Override
    public int initCodec() {
        return AudioManager.AmrDecInit();
    }

    @Override
    public void destroyCodec(int id) {
        AudioManager.AmrDecDestroy(id);
    }

    @Override
    public byte[] decode(int id, byte[] in) {
        return AudioManager.AmrDecode(id, in);
    }

    @Override
    public int getReadBufferSize() {
        // Reads ten codec frames per chunk, so each decode call gets whole frames; only the final
        // read of a file can be shorter.
        return AudioManager.AmrFrameSize() * 10;
    }
}
