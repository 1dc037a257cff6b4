/*
 * Passes recorder events to the SActSmsRecord handler as codes: 6004 on start, 6001 when recorded,
 * 6005 on cancel, and on error 6002 followed by a 5008 message carrying a resource string. The
 * recorded file and duration are not passed on.
 */
package cn.com.evteria.walitalk.act;

import java.io.File;

import cn.com.evteria.audio.RecordListener;

class SmsRecordListener
  implements RecordListener
{
  final SActSmsRecord record;

  SmsRecordListener(SActSmsRecord sactsmsrecord)
  {
    record = sactsmsrecord;
  }

  @Override
  public void onCancel()
  {
    record.handler.sendEmptyMessage(6005);
  }

  @Override
  public void onError(int i)
  {
    record.handler.sendEmptyMessage(6002);
    record.handler.sendMessage(record.handler.obtainMessage(5008, record.getResources().getString(0x7f0a0070)));
  }

  @Override
  public void onRecorded(File file, long l)
  {
    record.handler.sendEmptyMessage(6001);
  }

  @Override
  public void onStart()
  {
    record.handler.sendEmptyMessage(6004);
  }

  @Override
  public boolean isRecording()
  {
    // Returns true only while the activity is not finishing and its cancelled flag is unset.
    return !record.isFinishing() && !record.cancelled;
  }
}
