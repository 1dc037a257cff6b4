/*
 * Updates SActMore's fields and menu rows from handler messages. 1005 saves a new signature, 10001
 * and 10002 refresh the pending count, 10003 shows a count passed in arg1, and 10004 shows the
 * saved signature again. After this handling, every message still goes through the default
 * dispatch.
 */
package cn.com.evteria.walitalk.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.evteria.walitalk.R;
import unnamed.ContactQueries;
import unnamed.UserPrefs;

class MoreMenuHandler extends Handler {

    final SActMore more;

    MoreMenuHandler(SActMore param) {
        super();
        more = param;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg.what == 1005) {
            Bundle bundle = msg.getData();
            // The bundle's sign value goes into more.title even when it is empty. Only a non-empty
            // value is committed to preferences, so a blank signature never overwrites the saved
            // one.
            more.title = bundle.getString("sign");
            if (!TextUtils.isEmpty(more.title)) {
                UserPrefs prefs = UserPrefs.getInstance();
                prefs.beginEdit();
                prefs.putString("Signature", more.title);
                prefs.commit();
            }
            
        } else if (msg.what == 10001
                    || msg.what == 10002) {
            int count = ContactQueries.getPendingTotal(more);
            // Each row is null-checked, so a message that arrives while that row is unset changes
            // nothing. The shown value is the number followed by the unit string, for example 3
            // plus the unit.
            if (more.items[3] != null) {
                more.items[3].setValue(count
                        + more.getResources().getString(
                                R.string.common_item_number));
            }
        } else if (msg.what == 10003) {
            if (more.items[4] != null) {
                more.items[4].setValue(msg.arg1
                    + more.getResources().getString(R.string.common_item_number));
            }
            
        } else if (msg.what == 10004) {
            if (more.items[1] != null) {
                UserPrefs prefs = UserPrefs.getInstance();
                more.items[1].setValue(prefs.getString("Signature"));
            }
        }
        super.dispatchMessage(msg);
    }
}
