/*
 * Click handler that stops the recorder and progress timer set by SmsRecordStartListener, clears
 * the timer reference and returns the screen to its idle state.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class SmsRecordCancelListener
  implements android.view.View.OnClickListener
{
  final SActSmsRecord record;

  SmsRecordCancelListener(SActSmsRecord sactsmsrecord)
  {
    record = sactsmsrecord;
  }

  @Override
  public void onClick(View view)
  {
    record.recorder.stop();
    record.timer.cancel();
    record.timer = null;
    record.showIdleState();
  }
}
