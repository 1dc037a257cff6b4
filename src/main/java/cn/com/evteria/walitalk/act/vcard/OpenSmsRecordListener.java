/*
 * Opens the SMS record screen for the activity's contact, passed as the "contact" extra.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.walitalk.act.SActSmsRecord;

class OpenSmsRecordListener implements View.OnClickListener {
    final SActVCard_SwapMobi activity;
    OpenSmsRecordListener(SActVCard_SwapMobi activity){
       super();
       this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent smsRecordIntent = new Intent(activity, SActSmsRecord.class);
        smsRecordIntent.putExtra("contact", activity.contact);
        activity.startActivity(smsRecordIntent);
        // The card finishes right after starting the record screen, so pressing back there skips
        // this card.
        activity.finish();
    }
}
