/*
 * Supplies AudioPlayer with the native iLBC decoder calls, so its play loop can read, decode and
 * play an iLBC-encoded file.
 */
package cn.com.evteria.audio;

import java.io.File;

public class ILBCPlayer extends AudioPlayer {
    public ILBCPlayer(File audioFile, AudioListener listener) {
        super(audioFile, listener);
    }

    @Override
    public int initCodec() {
        return AudioManager.iLBCDecInit();
    }

    @Override
    public void destroyCodec(int id) {
        AudioManager.iLBCDecDestroy(id);
    }

    @Override
    public byte[] decode(int id, byte[] in) {
        return AudioManager.iLBCDecode(id, in);
    }

    @Override
    public int getReadBufferSize() {
        // Reads ten codec frames per chunk, so each decode call gets whole frames; only the final
        // read of a file can be shorter.
        return AudioManager.iLBCFrameSize() * 10;
    }
}
