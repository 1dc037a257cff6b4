/*
 * Builds a feedback screen on the header and content areas inherited from SActBase: a title image
 * in the header, then a label, a multi-line feedback box, a single-line contact box and a confirm
 * button stacked in one vertical layout inside contentLayout. onCreate builds the views once. The
 * confirm button receives this activity through FeedbackSubmitListener, and submitFeedback passes
 * the two strings to a FeedbackSubmitThread. The handler is a FeedbackHandler that is given this
 * activity when the field is set.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.compenents.SButton;

/**
 * 意见反馈界面
 */
public class SActFeedBack extends SActBase {

	EditText feedbackEdit;
	EditText contactEdit;
	
	/**
	 * None of these three fields is assigned in this class, so they start out null here.
	 */
	String feedbackText;
	String contactText;
	ProgressDialog progressDialog;

	Handler handler = new FeedbackHandler(this);
	
	/**
	 * 读取飞行模式设置，开启时为1
	 */
	public int isAirplaneModeOn(Context context) {
		// Reads the system setting with 0 as the default, so a device with no stored value reports
		// 0 (off), and only a stored 1 means on.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
	}

	@Override
	protected void clearContentViews() {
		super.clearContentViews();
	}

	public void submitFeedback(String fedback, String contact) {
		// Each call starts a separate thread that carries this activity and both strings, so the
		// submission runs off the UI thread.
		new FeedbackSubmitThread(SActFeedBack.this, fedback, contact).start();
	}

	@Override
	protected void initLayout(boolean isFirstTime) {

		super.initLayout(isFirstTime);

		LinearLayout layout_2 = new LinearLayout(SActFeedBack.this);
		layout_2.setOrientation(LinearLayout.VERTICAL);

		//意见反馈
		ImageView title = new ImageView(SActFeedBack.this);
		title.setBackgroundResource(R.drawable.txt_feedback);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The title image gets 15dp on the left and 10dp above and below, with no right margin.
		titleParams.setMargins(dpToPx(15), dpToPx(10), 0, dpToPx(10));
		headerLayout.addView(title, titleParams);

		// Both edit boxes share this one params object, which gives each a full-width row with a
		// 10dp gap above it.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.topMargin = dpToPx(10);

		//具体描述：
		TextView cditiontxt = new TextView(SActFeedBack.this);
		cditiontxt.setText(getResources().getString(R.string.feedback_desc));
		cditiontxt.setTextColor(getResources().getColor(R.color.blue));
		cditiontxt.setTextSize(15);
		layout_2.addView(cditiontxt);

		//输入具体描述
		feedbackEdit = new EditText(SActFeedBack.this);
		feedbackEdit.setTextColor(getResources().getColor(R.color.blue));
		// The box is at least five lines tall, and its text is anchored top-left so a short entry
		// starts at the top of the box rather than its vertical centre.
		feedbackEdit.setMinLines(5);
		feedbackEdit.setGravity(Gravity.TOP| Gravity.LEFT);
		feedbackEdit.setBackgroundResource(R.drawable.edit_box);
		layout_2.addView(feedbackEdit, param);

		//联系方式
		contactEdit = new EditText(SActFeedBack.this);
		contactEdit.setTextColor(getResources().getColor(R.color.blue));
		contactEdit.setBackgroundResource(R.drawable.edit_box);
		contactEdit.setHint(getResources().getString(R.string.feedback_contact_wall2));
		// Only the left padding is set, to 10dp; this call also replaces the padding the
		// background drawable supplied on the other three sides.
		contactEdit.setPadding(dpToPx(10), 0, 0, 0);
		contactEdit.setSingleLine();
		layout_2.addView(contactEdit, param);

		//提交
		SButton button = new SButton(SActFeedBack.this, R.drawable.icon_ok_1, 
				getResources().getString(R.string.common_btn_ok), new FeedbackSubmitListener(SActFeedBack.this));
		button.setTextSize(16);
		// The button has a fixed size of 180x50dp and sits 40dp below the contact box; CENTER
		// gravity inside this vertical layout centres it horizontally.
		LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(dpToPx(180), dpToPx(50));
		paramButton.topMargin = dpToPx(40);
		paramButton.gravity = Gravity.CENTER;
		layout_2.addView(button, paramButton);

		// The whole form gets a 15dp margin on each side within contentLayout.
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lparam.leftMargin = dpToPx(15);
		lparam.rightMargin = dpToPx(15);
		contentLayout.addView(layout_2, lparam);
	}

	@Override
	protected void onHidden() {
		super.onHidden();
	}

	@Override
	public void onContentReady() {
		super.onContentReady();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The views are built once, with isFirstTime set to true, after super.onCreate has run.
		initLayout(true);
	}
}
