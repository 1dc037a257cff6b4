/*
 * Shows a tutorial overlay that closes on almost any touch. When the "Tutorial" extra is "speech",
 * initLayout builds a mock chat screen. A spacer and chat list are stacked over a bottom bar of
 * images. A talk button bar in the footer reflects the connection state. Touches on the chat list,
 * touches reaching the activity and clicks handled by this activity all call finish.
 */
package cn.com.evteria.walitalk.act;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.compenents.STalkButtonBar;
import cn.com.evteria.walitalk.compenents.list.SChatListView;
import cn.com.evteria.walitalk.service.TalkService;

public class SActTutorial extends SActBase implements View.OnClickListener {
	private STalkButtonBar buttonBar;
	private SChatListView chatList;

	@Override
	protected void initLayout(boolean isInit) {
		super.initLayout(false);

		// A null or other value leaves the content area empty apart from the base layout.
		String type = getIntent().getStringExtra("Tutorial");

		ImageView image = new ImageView(this);
		// Only "speech" builds the overlay: that value already excludes "friend".
		if (!"friend".equals(type) && "speech".equals(type)) {
			FrameLayout tipLayout = new FrameLayout(this);
			contentLayout.addView(tipLayout, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);

			LayoutParams bkParams = new FrameLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			LinearLayout tipList = new LinearLayout(this);
			tipList.setOrientation(LinearLayout.VERTICAL);

			View topPadView = new View(this);
			// The 54dp spacer pushes the chat list below the top area.
			tipList.addView(topPadView, LayoutParams.FILL_PARENT, dpToPx(54));

			this.chatList = new SChatListView(this);
			this.chatList.setOnTouchListener(new TutorialTouchListener(this));

			LayoutParams chatParams = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			tipList.addView(this.chatList, chatParams);

			RelativeLayout bottomBar = new RelativeLayout(this);
			LayoutParams paramsRl = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

			ImageView talkLabel = new ImageView(this);
			RelativeLayout.LayoutParams talkLabelParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			talkLabelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			talkLabel.setPadding(0, 0, 0, dpToPx(20));
			talkLabel.setImageDrawable(getResources().getDrawable(
					R.drawable.talk_speech));
			bottomBar.addView(talkLabel, talkLabelParams);

			ImageView talkBT = new ImageView(this);
			talkBT.setId(1);
			RelativeLayout.LayoutParams talkBTParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			talkBTParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
					RelativeLayout.TRUE);
			talkBT.setImageDrawable(getResources().getDrawable(
					R.drawable.talkbar));
			bottomBar.addView(talkBT, talkBTParams);
			// The bottom bar is added before tipList, and a FrameLayout draws later children above
			// earlier ones, so the list overlays the images.
			tipLayout.addView(bottomBar, talkBTParams);

			tipLayout.addView(tipList, bkParams);

			this.buttonBar = new STalkButtonBar(this, null, null);

			// The talk button gets no listener, so the tutorial bar never starts a real talk.
			buttonBar.setTalkClickListener(null);
			if (TalkService.getInstance().isConnected()) {
				buttonBar.setLabelBackground(R.drawable.gray_circle);
			} else {
				buttonBar.setLabelBackground(R.drawable.gray_circle_disabled);
				buttonBar.setLabelText(getResources().getString(R.string.net_disable));
				buttonBar.clearCallback();
				buttonBar.setTalkClickable(false);
				buttonBar.setOnClickListener(null);
				buttonBar.getRightButton().setOnClickListener(null);
			}

			buttonBar.setRightBackground(R.drawable.talk_bar);
			buttonBar.setTalkBackground(R.drawable.talk_bar);
			footerLayout.addView(buttonBar);

		}
	}

	@Override
	public void onClick(View view) {
		finish();

	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Drawable root = getResources().getDrawable(R.drawable.main_bk);
		// Drawable alpha runs from 0 to 255, so 200 makes the background about 78% opaque and lets
		// the screen below show through.
		root.setAlpha(200);
		this.rootLayout.setBackgroundDrawable(root);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch reaching the activity, including the initial press, ends the tutorial before
		// the event is passed on.
		finish();
		return super.onTouchEvent(event);
	}
}
