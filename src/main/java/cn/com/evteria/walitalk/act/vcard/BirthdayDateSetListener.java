/*
 * Sends a picked birthday to the owning activity's async field update under field code 8,
 * targeting the view at items[3].
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final BirthdayClickListener owner;
    BirthdayDateSetListener(BirthdayClickListener owner){
        super();
        this.owner = owner;
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Picker months arrive zero-based, hence the +1, and nothing is zero-padded: 5 March 2001
        // becomes 2001-3-5, used as both the value and the shown text.
        owner.activity.updateFieldAsync((year+"-"+(monthOfYear+1)+"-"+dayOfMonth), 
                8, owner.activity.items[3].getValueView(),
                year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
    }
}
