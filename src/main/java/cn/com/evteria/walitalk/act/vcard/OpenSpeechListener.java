/*
 * Opens the speech screen for the activity's contact, first looking up the message thread id for
 * that user and passing both under the "Contact" and "ThreadId" extras.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.Intent;
import android.view.View;

import cn.com.evteria.walitalk.act.SActSpeech;
import unnamed.MessageStore;

class OpenSpeechListener implements View.OnClickListener {
    final SActVCard_SwapMobi activity;
    OpenSpeechListener(SActVCard_SwapMobi activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        String threadId = MessageStore.getThreadId(activity, activity.contact.getUserId());
        Intent lsAct = new Intent(activity, SActSpeech.class);
        lsAct.putExtra("Contact", activity.contact);
        lsAct.putExtra("ThreadId", threadId);
        // Unlike OpenSmsRecordListener, this leaves the card open, so pressing back returns here.
        activity.startActivity(lsAct);       
    }
}
