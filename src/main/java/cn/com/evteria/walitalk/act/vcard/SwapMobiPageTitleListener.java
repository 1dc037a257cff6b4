/*
 * Routes page-title taps for SActVCard_SwapMobi: the icon and the view-large control open
 * SVCardHead, but only when the activity decoded an avatar drawable; title, subtitle and extra
 * taps do nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import cn.com.evteria.walitalk.compenents.vcard.SCardPageTitle;

class SwapMobiPageTitleListener implements SCardPageTitle.CardActionListener {
   final SActVCard_SwapMobi activity;
   
   SwapMobiPageTitleListener(SActVCard_SwapMobi act) {
      activity = act;
   }
   
   @Override
   public void onViewLargeClick() {
      if (activity.avatar != null) {
         activity.openVCardHead();
      }//if
   }

   @Override
   public void onIconClick() {
      if (activity.avatar != null) {
         activity.openVCardHead();
      }//if
   }

   @Override
   public void onTitleClick() {
   }

   @Override
   public void onSubtitleClick() {
   }

   @Override
   public void onExtraClick() {
   }

}
