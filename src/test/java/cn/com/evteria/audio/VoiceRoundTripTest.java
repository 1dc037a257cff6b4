package cn.com.evteria.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** A voice message recorded from the microphone plays back to PCM of the length recorded. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoundTripTest {

    @Test
    public void recordedAmrPlaysBackToTheRecordedLength() throws Exception {
        final AtomicLong pcmIn = new AtomicLong();
        final AtomicReference<AmrRecorder> recorder = new AtomicReference<AmrRecorder>();
        // A microphone that delivers a 400 Hz tone in real time; the user lets go after 1 s.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] buf, int off, int size, boolean blocking) {
                for (int i = 0; i + 1 < size; i += 2) {
                    long n = (pcmIn.get() + i) / 2;
                    short s = (short) (8000 * Math.sin(2 * Math.PI * 400 * n / 8000.0));
                    buf[off + i] = (byte) s;
                    buf[off + i + 1] = (byte) (s >> 8);
                }
                if (pcmIn.addAndGet(size) >= 16000 && pcmIn.get() - size < 16000)
                    recorder.get().markStarted();
                try {
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                }
                return size;
            }
        });
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr");
        final CountDownLatch recorded = new CountDownLatch(1);
        final AtomicLong durationMs = new AtomicLong();
        recorder.set(new AmrRecorder(RuntimeEnvironment.getApplication(), file, new RecordListener() {
            public void onStart() {}
            public void onRecorded(File output, long ms) { durationMs.set(ms); recorded.countDown(); }
            public void onCancel() { recorded.countDown(); }
            public void onError(int error) { recorded.countDown(); }
            public boolean isRecording() { return true; }
        }));
        recorder.get().start();
        assertTrue(recorded.await(20, TimeUnit.SECONDS));
        assertTrue(file.length() > 0);
        // The duration the app stores for the file agrees with the time recorded.
        assertEquals(pcmIn.get() / 16, AudioManager.amrFileDurationMs(file.getPath()), 100);
        assertEquals(pcmIn.get() / 16, durationMs.get(), 100);

        final AtomicInteger pcmOut = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener() {
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                pcmOut.addAndGet(data.length);
            }
        });
        final CountDownLatch played = new CountDownLatch(1);
        new AmrPlayer(file, new AudioListener() {
            public void onAudioEnd() { played.countDown(); }
        }).startPlayback();
        assertTrue(played.await(20, TimeUnit.SECONDS));
        // Whole 20 ms frames come back; at most the last part-frame of the recording is lost.
        assertEquals(pcmIn.get(), pcmOut.get(), 320);
    }
}
