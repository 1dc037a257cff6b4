/*
 * First-run screen for phone registration that also routes returning users. onCreate starts phone
 * contact sync, then sends a user with a stored UID to the loading screen and one with only a
 * stored phone number to the nickname screen. Otherwise initLayout shows the phone entry form. The
 * form has an animated logo, a windmill, the number field, a confirm button, a notice, and an
 * agreement checkbox with a privacy link. startSmsListener runs a one-second countdown task
 * alongside a high-priority SMS receiver; onStop cancels the timer and unregisters the receiver.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.compenents.animcomp.AnimatedImage;
import cn.com.evteria.walitalk.compenents.animcomp.SAnimWindmill;
import cn.com.evteria.walitalk.service.PhoneContactSync;

import unnamed.UserPrefs;

import java.security.SecureRandom;
import java.util.Timer;

public class SActWelcome extends SActBase {
	AnimatedImage firstAnim;
	AnimatedImage secondAnim;
	AnimatedImage thirdAnim;

	ImageView agreeCheck;
	/**
	 * agreed is set to true each time the layout is built; AgreementToggleClickListener receives
	 * this activity and can change it.
	 */
	boolean agreed;
	int agreeFlag;
	private SAnimWindmill windmill;
	private ImageView logoView;
	EditText phoneInput;
	TextView textView;

	ProgressDialog progressDialog;

	String phoneNumber;
	String verifyCode;

	private BroadcastReceiver smsReceiver;

	/**
	 * Delayed message codes posted in initLayout and received by WelcomeHandler.
	 */
	private final int msgTimeout1 = 10001;
	private final int msgTimeout2 = 10002;
	private final int msgTimeout3 = 10003;
	int pendingCount = 0;
	/**
	 * Replaced by startSmsListener; onStop cancels whichever Timer is current.
	 */
	Timer timer = new Timer();
	Handler handler = new WelcomeHandler(this);
	boolean codeReceived;
	/**
	 * Reset to 0 each time startSmsListener starts a countdown.
	 */
	int tickCount = 0;

	/**
	 * 打开昵称界面
	 */
	private void openNickName() {
		Intent intent = new Intent(this, SActNickName.class);
		// FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from being called on the activity
		// being left for this automatic switch.
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		// Finishing removes the welcome screen from the back stack, so Back from the next screen
		// does not return here.
		finish();
	}

	private void openLoading() {
		Intent intent = new Intent(this, SActLoading.class);
		startActivity(intent);
		finish();

	}

	final void startSmsListener() {
		// A new Timer is needed because a cancelled java.util.Timer rejects further schedule
		// calls, and onStop may have cancelled the previous one.
		this.timer = new Timer();
		tickCount = 0;
		// Zero delay and a 1000 ms period give a first tick at once and then one each second.
		this.timer.schedule(new VerifyCountdownTask(this), 0, 1000);

		IntentFilter filter = new IntentFilter();
		// The maximum priority places this receiver as early as possible in the ordered SMS
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		this.smsReceiver = new SmsReceiver(this);
		// The permission argument limits delivery to broadcasts whose sender holds BROADCAST_SMS.
		registerReceiver(this.smsReceiver, filter,
				"android.permission.BROADCAST_SMS", null);
	}

	/**
	 * Builds a four-digit decimal string from SecureRandom: each digit is 0 to 9 and leading zeros
	 * are kept, for example "0372".
	 */
	final String randomCode() {
		StringBuffer sb = new StringBuffer(4);
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 4; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	@Override
	protected void clearContentViews() {
		super.clearContentViews();
	}

	@Override
	protected void initLayout(boolean isInit) {
		// Always passes true to the base layout, whatever isInit is.
		super.initLayout(true);

		// logo
		FrameLayout logoContainer = new FrameLayout(this);
		this.logoView = new ImageView(this);
		logoView.setImageResource(R.drawable.logo);
		logoView.setPadding(dpToPx(10), 0, 0, 0);
		LayoutParams logoParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		logoContainer.addView(logoView, logoParams);

		LinearLayout animLayout = new LinearLayout(this);
		animLayout.setOrientation(LinearLayout.VERTICAL);
		this.firstAnim = new AnimatedImage(this, R.drawable.bird_2,
				this.getScreenWidth() + 130, -120, 50000);
		LayoutParams p1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p1.setMargins(-130, dpToPx(10), 0, 0);
		animLayout.addView(this.firstAnim.getView(), p1);
		// Of the three images, only secondAnim is started here. The first message fires after
		// 10000 ms, the second after secondAnim's reported duration, and the third after 20000 ms.
		this.handler.sendMessageDelayed(
				this.handler.obtainMessage(this.msgTimeout1), 10000);

		this.secondAnim = new AnimatedImage(this, R.drawable.bird_1,
				this.getScreenWidth() + 90, -80, 30000);
		LayoutParams p2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p2.setMargins(0, dpToPx(15), 0, 0);
		animLayout.addView(this.secondAnim.getView(), p2);
		this.secondAnim.start();
		this.handler.sendMessageDelayed(
				this.handler.obtainMessage(this.msgTimeout2), this.secondAnim
						.getDuration());

		this.thirdAnim = new AnimatedImage(this, R.drawable.bird_1,
				this.getScreenWidth() + 90, -80, 40000);
		LayoutParams p3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p3.setMargins(-90, dpToPx(5), 0, 0);
		animLayout.addView(this.thirdAnim.getView(), p3);
		this.handler.sendMessageDelayed(
				this.handler.obtainMessage(this.msgTimeout3), 20000);

		LayoutParams p4 = new LinearLayout.LayoutParams(dpToPx(320),
				LayoutParams.WRAP_CONTENT);
		// The fixed 320dp column sits in the same FrameLayout as the logo, so the moving images
		// are drawn over it.
		logoContainer.addView(animLayout, p4);
		LayoutParams l0 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l0.setMargins(0, dpToPx(10), 0, 0);
		this.contentLayout.addView(logoContainer, l0);

		// windmill
		this.windmill = new SAnimWindmill(this);
		LayoutParams p5 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p5.leftMargin = dpToPx(10);
		// A negative top margin of 70dp pulls the windmill up into the space of the logo block.
		p5.topMargin = dpToPx(-70);
		this.contentLayout.addView(this.windmill, p5);

		// input
		LinearLayout inputArea = new LinearLayout(this);
		inputArea.setOrientation(LinearLayout.VERTICAL);
		inputArea
				.setBackgroundResource(R.drawable.wali_talk_login_background_tmpl);

		{
			LinearLayout phoneArea = new LinearLayout(this);
			this.phoneInput = new EditText(this);
			this.phoneInput
					.setBackgroundResource(R.drawable.wali_talk_login_username_bg);
			this.phoneInput.setHint("请在此输入您的手机号码");
			this.phoneInput.setTextSize(18);
			this.phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			// A numeric input type plus an 11-character LengthFilter rejects a twelfth digit as it
			// is typed.
			this.phoneInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
					11) });
			this.phoneInput.requestFocus();
			this.phoneInput.setTextColor(getResources().getColor(
					R.color.baby_blue));
			LinearLayout.LayoutParams pp1 = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pp1.setMargins(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(13));
			pp1.weight = 2.2f;
			phoneArea.addView(this.phoneInput, pp1);
			LayoutParams pp2 = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			inputArea.addView(phoneArea, pp2);
		}

		// The textView field is reused for four views in turn; after initLayout it refers to the
		// last one, the privacy link, not the confirm button.
		this.textView = new TextView(this);
		this.textView.setText("确定");
		this.textView.setTextSize(22);
		this.textView.setTextColor(getResources().getColor(
				R.color.profile_text_color_dark));
		this.textView.setBackgroundResource(R.drawable.wali_talk_general_button_blue_tmpl);
		this.textView.setPadding(dpToPx(10), dpToPx(5), dpToPx(10), dpToPx(5));
		this.textView.setGravity(Gravity.CENTER);
		// The confirm button's click goes to SendSmsCodeClickListener with this activity.
		this.textView.setOnClickListener(new SendSmsCodeClickListener(this));
		LinearLayout.LayoutParams p6 = new LinearLayout.LayoutParams(
				dpToPx(150), dpToPx(45));
		p6.setMargins(0, dpToPx(5), 0, dpToPx(15));
		p6.gravity = Gravity.CENTER;
		inputArea.addView(this.textView, p6);

		LinearLayout.LayoutParams p8 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		p8.setMargins(dpToPx(10), 0, dpToPx(3), 0);
		this.contentLayout.addView(inputArea, p8);

		this.textView = new TextView(this);
		this.textView
				.setText("请填写本机的真实号码,您将收到一条包含验证码的短信.本条短信相当于一条普通短信的成本,费用由运营商收取.");
		this.textView.setTextSize(12);
		this.textView.setTextColor(getResources().getColor(
				R.color.profile_text_color_dark));
		LinearLayout.LayoutParams p9 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		p9.setMargins(dpToPx(20), dpToPx(10), dpToPx(20), 0);
		this.contentLayout.addView(this.textView, p9);

		LinearLayout agreementLayout = new LinearLayout(this);
		this.agreed = true;
		this.agreeCheck = new ImageView(this);
		this.agreeCheck.setImageResource(R.drawable.ck_5_compat1);
		this.agreeCheck.setOnClickListener(new AgreementToggleClickListener(
				this));
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(
				dpToPx(35), dpToPx(35));
		l.gravity = Gravity.CENTER;
		agreementLayout.addView(this.agreeCheck, l);

		this.textView = new TextView(this);
		this.textView.setText(Html.fromHtml("<i>  我已阅读并同意</i>"));
		this.textView.setTextSize(12);
		this.textView.setTextColor(getResources().getColor(
				R.color.profile_text_color_dark));
		LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l2.gravity = Gravity.CENTER_VERTICAL;
		agreementLayout.addView(this.textView, l2);

		this.textView = new TextView(this);
		this.textView.setText(Html
				.fromHtml("<font color=yellow><i>《隐私保护协议》</i></font>"));
		this.textView.setTextSize(12);
		this.textView.setTextColor(getResources().getColor(
				R.color.profile_text_color_dark));
		// If PrivacyTouchListener returns true it consumes the touch, and the click listener below
		// does not fire.
		this.textView.setOnTouchListener(new PrivacyTouchListener(this));
		this.textView.setPadding(0, dpToPx(10), dpToPx(10), dpToPx(10));
		this.textView.setOnClickListener(new PrivacyClickListener(this));
		LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l3.gravity = Gravity.CENTER_VERTICAL;
		agreementLayout.addView(this.textView, l3);

		LinearLayout.LayoutParams l4 = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		l4.setMargins(dpToPx(50), dpToPx(10), 0, 0);
		this.contentLayout.addView(agreementLayout, l4);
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
	protected void onCreate(Bundle bundle) {
		// Sync starts before routing, so it runs even when this screen immediately hands off to
		// another.
		PhoneContactSync.startSync(this.getApplicationContext());
		String uid = UserPrefs.getInstance().getString("UID");
		// Routing example: a stored UID opens loading; an empty UID with a stored Msisdn opens the
		// nickname screen; both empty stays on this form.
		if (uid == null || uid.length() <= 0) {
			String phone = UserPrefs.getInstance().getString("Msisdn");
			if (phone != null && phone.length() > 0) {
				openNickName();
			}
		} else {
			openLoading();
		}
		// super.onCreate still runs after a redirect, because Android requires every onCreate to
		// call through to super even when the activity is finishing.
		super.onCreate(bundle);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.timer != null) {
			this.timer.cancel();
		}
		if (this.smsReceiver != null) {
			// The field is nulled after unregistering so a later onStop does not unregister it
			// again, which Android rejects with an IllegalArgumentException.
			unregisterReceiver(this.smsReceiver);
			this.smsReceiver = null;
		}
	}
}
