/*
 * Links voice recording to sending through codes posted to the SActSpeech handler: 5010 on start,
 * and 5011 whenever recording ends by cancel, error or success. A finished recording is sent
 * through TalkService as an "audio/amr" file to the current contact's UID, or to peerId when there
 * is no contact. Location is attached only when it is allowed and complete.
 */
package cn.com.evteria.walitalk.act;

import android.text.TextUtils;

import cn.com.evteria.audio.RecordListener;
import cn.com.evteria.walitalk.service.TalkService;

import java.io.File;

import unnamed.AppLog;

class SpeechRecorderListener
  implements RecordListener
{
  final SActSpeech speech;

  SpeechRecorderListener(SActSpeech sactspeech)
  {
    speech = sactspeech;
  }

  @Override
  public void onCancel()
  {
    speech.handler.sendEmptyMessage(5011);
    // Removing any queued 5008 first leaves only this cancel message pending.
    speech.handler.removeMessages(5008);
    speech.handler.sendMessage(speech.handler.obtainMessage(5008, speech.getResources().getString(0x7f0a006f)));
  }

  @Override
  public void onError(int i)
  {
    speech.handler.sendEmptyMessage(5011);
    speech.handler.sendMessage(speech.handler.obtainMessage(5008, speech.getResources().getString(0x7f0a0070)));
  }

  @Override
  public void onRecorded(File file, long l)
  {
    speech.handler.sendEmptyMessage(5011);
    String s;
    if(speech.contact != null)
      s = speech.contact.getUid();
    else
      s = speech.peerId;
    // Location is kept only when useDefaultLocation is set and both values are non-empty. For
    // example, latitude "31.2" with an empty longitude sends both as empty strings.
    if(!speech.useDefaultLocation)
    {
      speech.latitude = "";
      speech.longitude = "";
    }
    if(TextUtils.isEmpty(speech.latitude) || TextUtils.isEmpty(speech.longitude))
    {
      speech.latitude = "";
      speech.longitude = "";
    }
    TalkService.getInstance().sendPicture(s, speech.latitude, speech.longitude, file.getAbsolutePath(), speech.peerId, "audio/amr", new ServiceMessageCallback(this));
  }

  @Override
  public void onStart()
  {
    AppLog.debug("Record Start");
    speech.handler.sendEmptyMessage(5010);
  }

  @Override
  public boolean isRecording()
  {
    return !speech.isFinishing();
  }
}
