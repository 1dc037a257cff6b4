/*
 * Dialog confirm handler that reads the edited signature. If the text has any non-whitespace
 * character, it starts a SignatureUpdateTask with the untrimmed text; blank input is ignored.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;
import android.widget.EditText;

class SignatureSaveClickListener implements DialogInterface.OnClickListener {
    
    final SActMore more;
    final EditText text;
    
    SignatureSaveClickListener(SActMore param1, EditText param2) {
        more = param1;
        text = param2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String sign = text.getText().toString();
        if (sign != null && sign.trim().length() != 0){
            new SignatureUpdateTask(this, sign).start();
        }
    }

}
