/*
 * Runnable carrying an activity and a text, which shows that text as a long toast when run.
 */
package cn.com.evteria.walitalk.act;

import android.widget.Toast;

class SmsRecordToastRunnable implements Runnable {

    final SActSmsRecord activity;
    final String text;

    SmsRecordToastRunnable(SActSmsRecord activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }

}
