/*
 * Dialog click handler for SActMore whose click does nothing; the held activity is not used,
 * whichever button or item is chosen.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    
    final SActMore more;

    EmptyDialogClickListener(SActMore param) {
        more = param;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //Do nothing.
    }
    
}
