/*
 * Click listener that consumes clicks on an SActSearch view and does nothing; it never uses the
 * activity it holds.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    
    final SActSearch search;
    
    EmptyClickListener(SActSearch param) {
        super();
        search = param;
    }
    
    @Override
    public void onClick(View v) {
        // Do nothing.
    }
}
