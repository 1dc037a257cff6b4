/*
 * Keeps the recommend dialog's title in step with typing by recomputing the characters left after
 * every edit.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.text.Editable;
import android.text.TextWatcher;

class TextLengthWatcher implements TextWatcher {
    final RecommendMessageClickListener owner;
    TextLengthWatcher(RecommendMessageClickListener owner){
        super();
        this.owner = owner;
    }
    @Override
    public void afterTextChanged(Editable s) {
        // remaining is pageSize minus the current length, e.g. 20 - 7 = 13; inputDialog is already
        // set by then, because user edits happen only once the dialog is shown.
        owner.remaining = owner.activity.pageSize - s.length();
        owner.inputDialog.setTitle("验证信息,可输入"+owner.remaining+"个字");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
