/*
 * Wires the title bar of the editable card: title and subtitle taps open the activity's input
 * dialog prefilled with the current text, as field codes 1 and 2 with 20 as the last argument, and
 * an icon tap offers a two-item list handled by HeadSourcePickListener. Extra and view-large taps
 * do nothing.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.AlertDialog;

import cn.com.evteria.walitalk.compenents.vcard.SCardPageTitle;

class SetPageTitleListener implements SCardPageTitle.CardActionListener{
    final SActVCard_Set activity;
    SetPageTitleListener(SActVCard_Set activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onSubtitleClick() {
        String orignalText = activity.titleView.getSubtitle();
        activity.showInputDialog("个性签名修改", orignalText, 
                2, 
                activity.titleView.getSubtitleView(), 20);
    }
    @Override
    public void onExtraClick() {
    }
    @Override
    public void onViewLargeClick() {
    }
    @Override
    public void onIconClick() {
        // The order fixes the index HeadSourcePickListener receives: 0 for 手机拍照 and 1 for 本地图库.
        String[] options = new String[]{"手机拍照", "本地图库"};
        new AlertDialog.Builder(activity)
          .setItems(options, new HeadSourcePickListener(this))
          .show();
    }
    @Override
    public void onTitleClick() {
        String orignalText = activity.titleView.getTitle();
        activity.showInputDialog("修改姓名", orignalText, 
                1, 
                activity.titleView.getTitleView(), 20);
    }
}
