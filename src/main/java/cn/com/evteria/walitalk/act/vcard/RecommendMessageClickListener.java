/*
 * Builds and shows the message dialog used on the search card: a two-line EditText inside a
 * margin-padded LinearLayout, under a title that counts the characters left. TextLengthWatcher
 * recomputes remaining and retitles inputDialog as the user types, and RecommendConfirmListener
 * receives the EditText on confirm.
 */
package cn.com.evteria.walitalk.act.vcard;

import android.app.AlertDialog;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.service.TalkService;

class RecommendMessageClickListener implements View.OnClickListener {
    final SActVCard_Search activity;
    TalkService service;
    /**
     * Characters still allowed, recomputed by TextLengthWatcher as activity.pageSize minus the
     * typed length.
     */
    int remaining;
    /**
     * Kept as a field so TextLengthWatcher can retitle it; null until the first click and replaced
     * by a new dialog on each click.
     */
    AlertDialog inputDialog;
    RecommendMessageClickListener(SActVCard_Search activity){
        super();
        this.activity = activity;
        this.service = TalkService.getInstance();
        inputDialog = null;
    }

    @Override
    public void onClick(View v) {
        final LinearLayout llInput = new LinearLayout(activity);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        llParams.setMargins(SActBase.dpToPx(5), 0, SActBase.dpToPx(5), 0);

        final EditText et = new EditText(activity);
        et.setHint("说点什么吧");
        et.setLines(2);
        // The filter hard-caps input at 20 characters; the count in the title comes from pageSize,
        // so with pageSize 20 and 5 characters typed it reads 15.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Attached before the dialog exists, but it fires only on edits, which come after
        // inputDialog is assigned and shown below.
        et.addTextChangedListener(new TextLengthWatcher(this));
        
        llInput.addView(et, llParams);
        
        inputDialog = new AlertDialog.Builder(activity)
            .setTitle("验证信息,可输入"+activity.pageSize+"个字")
            .setView(llInput)
            .setPositiveButton("确定", new RecommendConfirmListener(this, et))
            .setNegativeButton("取消", new RecommendCancelListener(this)).create();
        inputDialog.show();
    }
}
