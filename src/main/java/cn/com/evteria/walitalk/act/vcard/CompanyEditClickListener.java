/*
 * Opens the activity's input dialog for the company row, prefilled from the text at items[6], with
 * field code 6, that view as target and 50 as the last argument.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.view.View;

class CompanyEditClickListener implements View.OnClickListener {
    final SActVCard_Set activity;
    CompanyEditClickListener(SActVCard_Set activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showInputDialog("公司", activity.items[6].getValueView().getText().toString(), 
                6, activity.items[6].getValueView(), 50);
    }
}
