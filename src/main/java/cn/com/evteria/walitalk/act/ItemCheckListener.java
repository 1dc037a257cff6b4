/*
 * Passes letter changes from the SCheckedListView to the activity's index text, but only once the
 * activity's indexView exists; until then each letter is dropped.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.compenents.list.SCheckedListView;

class ItemCheckListener implements SCheckedListView.OnLetterChangedListener {

    final SActCreateTalks activity;

    ItemCheckListener(SActCreateTalks activity) {
        this.activity = activity;
    }

    @Override
    public void onLetterChanged(String text) {
        if (activity.indexView != null) {
            activity.setIndexText(text);
        }
    }

}
