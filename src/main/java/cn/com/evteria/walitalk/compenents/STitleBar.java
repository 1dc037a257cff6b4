/*
 * A 64dp title bar laid out with RelativeLayout rules: an optional right icon from the
 * constructor, plus a left icon, a right text button and a two-line title that callers add
 * afterwards. One click listener, given to the constructor, is attached to both the right icon and
 * any right button, so it has to tell them apart by the view it receives. Without a background
 * drawable the bar is transparent.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.act.SActBase;

public class STitleBar extends RelativeLayout {
    private Drawable rightDrawable;
    private ImageView rightIcon;
    private Context context;
    private View.OnClickListener clickListener;
    /**
     * Public and created per instance; it gives the bar full width and 64dp height inside a
     * LinearLayout parent.
     */
    public LinearLayout.LayoutParams barParams;
    
    public STitleBar(Context context, Drawable backGroudDrawable,
        Drawable rightDrawable, View.OnClickListener clickListener) {
        super(context);
        this.context = context;
        this.rightDrawable = rightDrawable;
        this.clickListener = clickListener;

        if (backGroudDrawable != null) {
            this.setBackgroundDrawable(backGroudDrawable);
        } else {
            this.setBackgroundColor(Color.TRANSPARENT);
        }
        this.barParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SActBase.dpToPx(64));
        this.setLayoutParams(barParams);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.addRightIcon();
    }
    
    /**
     * Each call with a non-null drawable adds another ImageView, and with a null drawable nothing
     * is added. The icon gets id 1 and is pinned to the right edge with a 10dp gap.
     */
    public void addRightIcon() {
        if (rightDrawable != null) {
            rightIcon = new ImageView(context);
            rightIcon.setBackgroundDrawable(rightDrawable);
            if (clickListener != null) {
                rightIcon.setOnClickListener(clickListener);
            }
            rightIcon.setId(1);
            LayoutParams param1 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            param1.addRule(RelativeLayout.CENTER_VERTICAL);
            param1.setMargins(0, 0, SActBase.dpToPx(10), 0);
            this.addView(rightIcon, param1);
        }
    }
    
    public void addLeftIcon(int resID) {
        ImageView icon = new ImageView(context);
        icon.setBackgroundResource(resID);

        LayoutParams param1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Pinned to the left edge with a 10dp gap; addTitle places the title with only a 15dp left
        // margin, not with a rule relative to this icon.
        param1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        param1.addRule(RelativeLayout.CENTER_VERTICAL);
        param1.setMargins(SActBase.dpToPx(10), 0, 0, 0);
        this.addView(icon, param1);
    }
    
    public void addRightButton(String text, int resID) {
        Button button = new Button(context);
        button.setBackgroundResource(resID);
        button.setText(text);
        button.setTextSize(18);
        button.setTextColor(Color.WHITE);
        if (clickListener != null) {
            button.setOnClickListener(clickListener);
        }
        LayoutParams param1 = new LayoutParams(
                SActBase.dpToPx(80), SActBase.dpToPx(40));
        // Uses the same right-edge rule and 10dp gap as the right icon, so both end at the same
        // place when both are added.
        param1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        param1.addRule(RelativeLayout.CENTER_VERTICAL);
        param1.setMargins(0, 0, SActBase.dpToPx(10), 0);
        this.addView(button, param1);
    }
    
    /**
     * Stacks the title (20sp, white) over the subtitle (14sp, white, 2dp indent) and centres the
     * pair vertically, 15dp from the left with a 5dp bottom margin.
     */
    public void addTitle(String title, String subtitle) {
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayout.addView(titleView, param1);
        
        TextView statusView = new TextView(context);
        statusView.setText(subtitle);
        statusView.setTextSize(14);
        statusView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param2.leftMargin = param2.leftMargin = SActBase.dpToPx(2);
        titleLayout.addView(statusView, param2);
        
        LayoutParams param = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(SActBase.dpToPx(15), 0, 0, SActBase.dpToPx(5));
        param.addRule(RelativeLayout.CENTER_VERTICAL);
        this.addView(titleLayout, param);
    }
}
