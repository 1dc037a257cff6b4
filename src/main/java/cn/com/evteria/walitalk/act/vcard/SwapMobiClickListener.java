/*
 * On click, asks TalkService to subscribe to the shown contact's uid; only when that returns true
 * does it show a confirmation toast and close the activity.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.view.View;
import android.widget.Toast;

import cn.com.evteria.walitalk.service.TalkService;

class SwapMobiClickListener implements View.OnClickListener {
   TalkService service;
   
   SwapMobiClickListener(SActVCard_Friend act) {
      activity = act;
      
      // The service instance is fetched once, at construction.
      service = TalkService.getInstance();
   }
   final SActVCard_Friend activity;
   
   
   @Override
   public void onClick(View v) {
      if (service.subscribeContact(activity.contact.getUid())) {
         Toast.makeText(activity, "申请互换号码的请求已发出", Toast.LENGTH_SHORT).show();
         
         activity.finish();
      }//if
   }

}
