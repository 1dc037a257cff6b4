/*
 * Click handler that creates and starts a new Recorder, then schedules a ProgressTimerTask every
 * 300 ms after a first 300 ms delay. It switches the screen to its recording state, and
 * SmsRecordCancelListener later stops both objects stored here.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

import java.util.Timer;

class SmsRecordStartListener
  implements android.view.View.OnClickListener
{
  final SActSmsRecord record;

  SmsRecordStartListener(SActSmsRecord sactsmsrecord)
  {
    record = sactsmsrecord;
  }

  @Override
  public void onClick(View view)
  {
    record.recorder = record.new Recorder();
    record.recorder.start();
    record.timer = new Timer();
    record.timer.schedule(new ProgressTimerTask(this), 300L, 300L);
    record.showRecordingState();
  }
}
