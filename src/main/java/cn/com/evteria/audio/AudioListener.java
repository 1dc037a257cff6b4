package cn.com.evteria.audio;

/**
 * Told by an AudioPlayer when playback has ended.
 */
public interface AudioListener {
    void onAudioEnd();
}
