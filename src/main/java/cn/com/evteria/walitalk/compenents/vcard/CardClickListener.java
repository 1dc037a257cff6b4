/*
 * Routes clicks from SCardPageTitle's views to that card's CardActionListener by the clicked
 * view's id: 1 subtitle, 2 view-large, 3 extra, 4 icon, 5 title.
 */
package cn.com.evteria.walitalk.compenents.vcard;

import android.view.View;

class CardClickListener implements View.OnClickListener {
   final SCardPageTitle owner;

   CardClickListener(SCardPageTitle card) {
      this.owner = card;
   }

   public void onClick(View v) {
      int id = v.getId();
      if(id == 1) {
         // The listener is read at click time and may be null, in which case the click is dropped.
         if(this.owner.listener != null) {
            this.owner.listener.onSubtitleClick();
         }
      } else if(id == 2) {
         if(this.owner.listener != null) {
            this.owner.listener.onViewLargeClick();
         }
      } else if(id == 3) {
         if(this.owner.listener != null) {
            this.owner.listener.onExtraClick();
         }
      } else if(id == 4) {
         if(this.owner.listener != null) {
            this.owner.listener.onIconClick();
         }
      } else if(id == 5 && this.owner.listener != null) {
         this.owner.listener.onTitleClick();
      }

   }
}
