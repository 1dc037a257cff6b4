/*
 * Confirm handler of the recommend message dialog; it keeps the dialog's EditText alongside the
 * owner and starts an AddFriendTask on a new thread.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class RecommendConfirmListener implements DialogInterface.OnClickListener {
    final RecommendMessageClickListener owner;
    final EditText editText;
    RecommendConfirmListener(RecommendMessageClickListener owner, EditText editText){
        super();
        this.owner = owner;
        this.editText = editText;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // activity.pageNumber acts as a sent flag: it is set to 0 before the thread starts, so a
        // second confirm on the same card shows the do-not-resubmit toast and starts no second
        // task.
        if (owner.activity.pageNumber == 0) {
            Toast.makeText(owner.activity, "请勿重复提交", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.activity, "请求已发出", Toast.LENGTH_SHORT).show();
            owner.activity.pageNumber = 0;
            new Thread(new AddFriendTask(this)).start();
        }
    }
}
