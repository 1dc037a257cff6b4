/*
 * Holds the JNI entry points for the iLBC and Amr codecs, plus helpers that estimate playback
 * length from byte counts. Each codec follows the same pattern: an init call returns an integer
 * id, that id is passed to every encode or decode call, and a destroy call releases it.
 */
package cn.com.evteria.audio;

import java.io.File;

public class AudioManager {

    static {
        // Runs once when the class is first used; every native method below depends on the library
        // "a" being loaded.
        System.loadLibrary("a");
    }

    // decode
    public static native int  iLBCDecInit();
    public static native int iLBCFrameSize();
    public static native byte[] iLBCDecode(int id,byte[] in);
    public static native void iLBCDecDestroy(int id);

    // encode
    public static native int  iLBCEncInit();

    public static native void AmrDecDestroy(int id);

    public static native  byte[] iLBCEncode(int id,byte[] in);

    public static native int AmrFrameSize();
    public static native byte[] AmrDecode(int id,byte[] in);

    public static native int  AmrDecInit();

    public static native void AmrEncDestroy(int id);

    public static native  byte[] AmrEncode(int id,byte[] in);

    public static native  int  AmrEncInit();

    /**
     * Uses float division and then truncates, so 380 bytes gives 380 / 38 * 20 = 200 ms, and 50
     * bytes gives 26.3, which becomes 26 ms.
     */
    public static int ilbcDurationMs(long bytes) {
        return (int) (bytes / 38f * 20f);
    }

    /**
     * A missing file gives 0 rather than an error; an existing empty file also gives 0.
     */
    public static int ilbcFileDurationMs(String path) {
        File file = new File(path);
        if (file.exists()) {
            return ilbcDurationMs(file.length());
        }
        return 0;
    }

    /**
     * Works like ilbcDurationMs but with 14 bytes per 20 ms, so 140 bytes gives 200 ms and 15
     * bytes gives 21 ms after truncation.
     */
    public static int amrDurationMs(long bytes) {
        return (int) (bytes / 14f * 20f);
    }

    public static int amrFileDurationMs(String path) {
        File file = new File(path);
        if (file.exists()) {
            return amrDurationMs(file.length());
        }
        return 0;
    }

}
