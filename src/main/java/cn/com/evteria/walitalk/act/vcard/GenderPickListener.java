/*
 * Maps the picked gender option to a code and sends it through the activity's async field update
 * as field 4, targeting the view at items[2].
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;

class GenderPickListener implements DialogInterface.OnClickListener {
    final GenderClickListener owner;
    GenderPickListener(GenderClickListener owner){
        super();
        this.owner = owner;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Label 男 gives "1", 女 gives "2", and any other label keeps "0"; the view is given the
        // label, while the code is the stored value.
        String sex = "0";
        if("男".equals(owner.genderOptions[which])){
            sex = "1";
        }else if("女".equals(owner.genderOptions[which])){
            sex = "2";
        }
        owner.activity.updateFieldAsync(sex, 
                4, 
                owner.activity.items[2].getValueView(), 
                owner.genderOptions[which]);
    }
}
