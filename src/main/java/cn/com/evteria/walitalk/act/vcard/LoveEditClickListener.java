/*
 * Opens the activity's input dialog for the hobby row at items[7], prefilled with its current
 * text, as field 7 with 50 as the last argument; the title asks for comma-separated hobbies.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.view.View;

class LoveEditClickListener implements View.OnClickListener {
    final SActVCard_Set activity;
    LoveEditClickListener(SActVCard_Set activity){
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showInputDialog("爱好(多个爱好请用\",\"分隔)", activity.items[7].getValueView().getText().toString(), 
                7, activity.items[7].getValueView(), 50);
    }
}
