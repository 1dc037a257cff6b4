/*
 * Makes its own tab the only active one in the bar when that tab reports a click, by walking the
 * bar's tabs array and setting every other tab inactive.
 */
package cn.com.evteria.walitalk.compenents.tab;

class TabSelectionListener implements SContactTab.OnTabClickListener {
   final SContactsTabBar bar;
   final int index;

   TabSelectionListener(SContactsTabBar bar, int index) {
      this.bar = bar;
      this.index = index;
   }

   public void onTabClick() {
      for(int i = 0; i < this.bar.tabs.length; ++i) {
         if(i == this.index) {
            this.bar.tabs[i].setActive(true);
         } else {
            this.bar.tabs[i].setActive(false);
         }
      }

   }
}
