/*
 * Connects the talk button to voice recording. A press stops playback, releases the previous
 * audio, and starts an AmrRecorder writing to a new file that reports to audioCallback. A release
 * sends 5011 and calls markStarted on the current recorder, if there is one. The file path is kept
 * in extraText so the rest of SActSpeech can find the recording.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.audio.AmrRecorder;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.compenents.STalkButtonBar;

import java.io.File;

class SpeechButtonCallback implements STalkButtonBar.TalkButtonCallback {
    final SActSpeech speech;

    SpeechButtonCallback(SActSpeech activity) {
        speech = activity;
    }

    @Override
    public void onPress() {
        speech.stopSpeechPlayback();
        if (speech.isGroup) {
            // The file name joins myUid, the peer id and the current milliseconds. For example,
            // myUid "u1", peerId "g9" and time 1000 give msgDir + "/u1_g9_1000". Group chats use
            // peerId, and one-to-one chats use the contact's uid.
            speech.extraText = TalkApplication.getMsgDir() + "/" + speech.myUid + "_" + speech.peerId
                    + "_" + System.currentTimeMillis();
            // releaseAudio runs before audioRecorder is replaced, so the previous recorder is
            // handled before the field points to the new one.
            speech.releaseAudio();
            speech.audioRecorder = new AmrRecorder(speech, new File(speech.extraText),
                    speech.audioCallback);
            speech.audioRecorder.start();
        } else {
            speech.extraText = TalkApplication.getMsgDir() + "/" + speech.myUid + "_"
                    + speech.contact.getUid() + "_" + System.currentTimeMillis();
            speech.releaseAudio();
            speech.audioRecorder = new AmrRecorder(speech, new File(speech.extraText),
                    speech.audioCallback);
            speech.audioRecorder.start();
        }
    }

    @Override
    public void onRelease() {
        speech.handler.sendEmptyMessage(5011);
        if (speech.audioRecorder != null) {
            speech.audioRecorder.markStarted();
        }
    }
}
