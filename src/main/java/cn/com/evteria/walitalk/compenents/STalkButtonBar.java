/*
 * Lays out three views side by side: a talk button, a text label and a right button that starts
 * hidden. Presses are detected on the label, not the talk button: TalkButtonTouchListener is
 * attached to it and calls the callback's onPress and onRelease, reading the callback field on
 * every event, so setCallback and clearCallback take effect even in mid-gesture. The talk button
 * gets its own click listener and a pressed/idle icon built from the two icon ids.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;

public class STalkButtonBar extends RelativeLayout {

    /**
     * Static, so every bar shares this one params object.
     */
    public static final LinearLayout.LayoutParams BUTTON_BAR_PARAMS = new LinearLayout.LayoutParams(
    		LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

    private Context context;
    private Button talkButton;
    private TextView label;
    private Button rightButton;
    private View.OnClickListener clickListener;
    /**
     * Resource ids for the talk button icon; 0 means not set, and that state is left out of the
     * drawable.
     */
    private int pressedIcon;
    private int idleIcon;

    public static interface TalkButtonCallback {
        void onPress();

        void onRelease();
    }

    TalkButtonCallback callback;

    /**
     * Initialised after super() returns but before the constructor body, so it already refers to
     * this bar when buildLayout attaches it to the label.
     */
    private View.OnTouchListener touchListener = new TalkButtonTouchListener(
            this);

    public STalkButtonBar(Context context, View.OnClickListener onClickListener,
            TalkButtonCallback callback) {
        super(context);
        this.context = context;
        this.clickListener = onClickListener;
        this.callback = callback;
        this.setBackgroundResource(R.drawable.talk_select);
        this.setLayoutParams(BUTTON_BAR_PARAMS);
        this.setGravity(Gravity.CENTER);
        buildLayout();
    }

    /**
     * Weights 1, 4 and 1 split the spare width of the 60dp row; while rightButton is GONE only the
     * talk button and the label share it, 1 to 4.
     */
    private void buildLayout() {
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(SActBase.dpToPx(10), 0, SActBase.dpToPx(10), 0);
        // init talkButton
        talkButton = new Button(context);
        talkButton.setBackgroundResource(R.drawable.talk_down);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1);
        param1.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(talkButton, param1);
        // init lable
        label = new TextView(context);
        label.setOnTouchListener(touchListener);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 4);
        param2.setMargins(SActBase.dpToPx(7), 0, SActBase.dpToPx(7), 0);
        param2.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(label, param2);
        // init rightButton
        rightButton = new Button(context);
        rightButton.setVisibility(View.GONE);
        // A null listener leaves the button without a click handler; setRightClickListener can add
        // one later.
        if (clickListener != null) {
            rightButton.setOnClickListener(clickListener);
        }
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, 1);
        param.gravity = Gravity.CENTER_VERTICAL;
        layout.addView(rightButton, param);
        // add layout to this
        LayoutParams param0 = new LayoutParams(LayoutParams.MATCH_PARENT,
                SActBase.dpToPx(60));
        this.addView(layout, param0);
    }

    public Button getRightButton() {
        return this.rightButton;
    }

    public View getLabel() {
        return this.label;
    }

    public void setLabelBackground(int id) {
        this.label.setBackgroundResource(id);
    }

    public void setRightBackground(int id) {
        this.rightButton.setBackgroundResource(id);
    }

    public void setTalkBackground(int id) {
        this.talkButton.setBackgroundResource(id);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        this.rightButton.setOnClickListener(listener);
    }

    public void setPressedIcon(int id) {
        this.pressedIcon = id;
        showTalkIcon();
    }

    public void setIdleIcon(int id) {
        this.idleIcon = id;
        showTalkIcon();
    }

    /**
     * The icon is drawn over the talk button's background: pressedIcon while the button is held,
     * idleIcon otherwise.
     */
    private void showTalkIcon() {
        StateListDrawable icon = new StateListDrawable();
        // The pressed state must be added before the empty state set, because the empty set
        // matches every state and the first matching entry wins; with both ids 0 the drawable has
        // no states at all.
        if (pressedIcon != 0)
            icon.addState(new int[] { android.R.attr.state_pressed }, getResources().getDrawable(pressedIcon));
        if (idleIcon != 0)
            icon.addState(new int[0], getResources().getDrawable(idleIcon));
        // Set as the left compound drawable at its intrinsic size, so it sits beside any button
        // text.
        talkButton.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setTalkClickListener(View.OnClickListener listener) {
        this.talkButton.setOnClickListener(listener);
    }

    public void setTalkClickable(boolean enabled) {
        this.talkButton.setClickable(enabled);
    }

    /**
     * Each call also applies centre gravity, size 16 and the time colour, so the label has default
     * styling until the first call.
     */
    public void setLabelText(String text) {
		this.label.setText(text);
        this.label.setGravity(Gravity.CENTER);
		this.label.setTextSize(16);
		this.label.setTextColor(this.getResources().getColor(R.color.send_time_color));
	}

    public void setCallback(TalkButtonCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

}
