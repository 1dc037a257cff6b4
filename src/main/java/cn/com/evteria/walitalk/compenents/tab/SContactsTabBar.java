/*
 * Lays out a horizontal bar of equally wide SContactTab labels split by thin separator lines, with
 * one tab active at a time. Each tab gets its own TabSelectionListener holding its index. When
 * that tab is tapped, the listener rewrites the active flags in the shared tabs array.
 */
package cn.com.evteria.walitalk.compenents.tab;

import android.content.Context;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.compenents.SLineView;

public class SContactsTabBar extends LinearLayout {
   public final int FIRST_TAB = 0;
   public final int SECOND_TAB = 1;
   public final int THIRD_TAB = 2;
   public final int FOURTH_TAB = 3;
   /**
    * Package-private so TabSelectionListener can update it; indices here follow tab order, not
    * child view order, because separators sit between the tabs.
    */
   SContactTab[] tabs;
   private String[] labels;
   public LayoutParams tabParams;
   private Context context;

   public SContactsTabBar(Context context) {
      super(context);
      this.context = context;
      // The hosting context must be an SActBase
      SActBase activity = (SActBase) context;
      int one_dp = SActBase.dpToPx(50);
      this.tabParams = new LayoutParams(-1, one_dp);
      this.setLayoutParams(this.tabParams);
      this.labels = new String[3];
      this.labels[0] = this.getResources().getString(2131296263);
      this.labels[1] = this.getResources().getString(2131296264);
      this.labels[2] = this.getResources().getString(2131296265);
      this.buildTabs();
   }

   public SContactsTabBar(Context context, String[] labels) {
      super(context);
      this.context = context;
      // The hosting context must be an SActBase
      SActBase activity = (SActBase) context;
      int one_dp = SActBase.dpToPx(50);
      this.tabParams = new LayoutParams(-1, one_dp);
      this.setLayoutParams(this.tabParams);
      this.labels = labels;
      this.buildTabs();
   }

   private void buildTabs() {
      // Zero width with weight 1.0 splits the bar's width evenly, so three labels get a third
      // each.
      LayoutParams params = new LayoutParams(0, -1, 1.0F);
      LayoutParams lineparams = new LayoutParams(2, -1);
      int len = this.labels.length;
      this.tabs = new SContactTab[len];

      for(int i = 0; i < len; ++i) {
         this.tabs[i] = new SContactTab(this.context);
         this.tabs[i].setLabel(this.labels[i]);
         this.tabs[i].setIndex(i);
         this.tabs[i].setListener(new TabSelectionListener(this, i));
         this.addView(this.tabs[i], params);
         // Separators go only between tabs: three labels give three tabs and two lines, five
         // children in all.
         if(i != len - 1) {
            this.addView(new SLineView(this.context, 2130837674), lineparams);
         }
      }

      // The first tab starts active; the labels array must be non-empty or this index fails.
      this.tabs[0].setActive(true);
   }

   public int getSelectedIndex() {
      for(int i = 0; i < this.tabs.length; ++i) {
         if(this.tabs[i].active) {
            return i;
         }
      }

      // Falls back to 0 when no tab is active, for example after setSelectedIndex(5) on a
      // three-tab bar has cleared every flag.
      return 0;
   }

   public void setSelectedIndex(int tab) {
      int len = this.labels.length;

      for(int i = 0; i < len; ++i) {
         if(i == tab) {
            this.tabs[i].setActive(true);
         } else {
            this.tabs[i].setActive(false);
         }
      }

   }

}
