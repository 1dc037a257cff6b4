/*
 * A text label acting as one tab: it shows a background while active and, when a touch ends,
 * notifies its OnTabClickListener and then asks the hosting SActBase activity to reload.
 */
package cn.com.evteria.walitalk.compenents.tab;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class SContactTab extends TextView {
   /**
    * Read directly by the bar to find the selected tab; set it through setActive so the background
    * matches the flag.
    */
   public boolean active;
   private Context context;
   private OnTabClickListener listener;
   private int index;

   public SContactTab(Context context) {
      super(context);
      this.context = context;
   }

   public void setIndex(int newIndex) {
      this.index = newIndex;
   }

   public void setListener(OnTabClickListener newListener) {
      this.listener = newListener;
   }

   public void setLabel(String label) {
      this.setText(label);
      this.setGravity(17);
      this.setTextColor(this.getResources().getColor(2131230724));
   }

   public void setActive(boolean b) {
      this.active = b;
      if(this.active) {
         this.setBackgroundResource(2130837664);
      } else {
         this.setBackgroundDrawable(null);
      }

      this.invalidate();
   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   /**
    * Returning true for every action keeps the rest of the gesture coming to this view, which the
    * ACTION_UP branch depends on.
    */
   public boolean onTouchEvent(MotionEvent event) {
      int what = event.getAction();
      if(what == MotionEvent.ACTION_DOWN) {
         this.setPressed(true);
         this.invalidate();
      } else if(what == MotionEvent.ACTION_UP) {
         this.setPressed(false);
         this.invalidate();
         if(what != MotionEvent.ACTION_OUTSIDE) {
            // The listener runs first, so the tab states are already updated before the activity's
            // setLoaded(false) and onContentReady are called; the context must be an SActBase or
            // the cast fails.
            this.listener.onTabClick();
            ((SActBase)this.context).setLoaded(false);
            ((SActBase)this.context).onContentReady();
         }
      } else if(what == MotionEvent.ACTION_CANCEL) {
         this.setPressed(false);
         this.invalidate();
      }

      return true;
   }

   public interface OnTabClickListener {
      void onTabClick();
   }
}
