/*
 * Reacts to taps on the search card's title bar: the icon and the view-large action both open the
 * avatar through openCardHead, but only once activity.avatar is set; title, subtitle and extra
 * taps do nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import cn.com.evteria.walitalk.compenents.vcard.SCardPageTitle;

class SearchPageTitleListener implements SCardPageTitle.CardActionListener{
    final SActVCard_Search activity;
    SearchPageTitleListener(SActVCard_Search activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onSubtitleClick() {
    }
    @Override
    public void onExtraClick() {
    }
    @Override
    public void onViewLargeClick() {
        if(activity.avatar != null){
            activity.openCardHead();
        }
    }
    @Override
    public void onIconClick() {
        if(activity.avatar != null){
            activity.openCardHead();
        }
    }
    @Override
    public void onTitleClick() {
    }
}
