/*
 * Shows one of three views for recording a voice message, chosen by setState: a centred hint, a
 * recording image with text, or a recorded view with a duration label, seek bar, microphone icon
 * and notice. Each state change removes all children and builds the new view from scratch, and the
 * constructor starts in the hint view. timeText, seekBar and micIcon are assigned only when the
 * recorded view is built, so setMaxDuration and getMicIcon depend on setState(RECORD) having run
 * first.
 */
package cn.com.evteria.walitalk.compenents;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActBase;
import cn.com.evteria.walitalk.act.SActSmsRecord;

public class SRecordPanel extends FrameLayout {
	
	private Context context;
	/**
	 * Created in buildRecordView; they keep pointing at the last built views after the panel
	 * switches to another state.
	 */
	TextView timeText;
	SeekBar seekBar;
	ImageView micIcon;

	public SRecordPanel(Context context) {
		super(context);
		this.context = context;
		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		this.setBackgroundResource(R.drawable.msg_img_bg);
		this.showHint();
	}
	
	/**
	 * Stacks the duration label, the seek bar (60dp tall with 40dp side margins), the microphone
	 * icon and the notice text vertically; each call makes new views and reassigns the three
	 * fields.
	 */
	private void buildRecordView() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.record_already_time, null);
		timeText = (TextView) view.findViewById(R.id.record_play_time);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(0, SActBase.dpToPx(12), 0, 0);
		layout.addView(view, param);
		
		seekBar = (SeekBar) inflater.inflate(R.layout.record_already_seekbar, null);
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SActBase.dpToPx(60));
		seekBar.setPadding(SActBase.dpToPx(8), 0, SActBase.dpToPx(8), 0);
		param2.setMargins(SActBase.dpToPx(40), SActBase.dpToPx(12), SActBase.dpToPx(40), 0);
		layout.addView(seekBar, param2);
		
		micIcon = new ImageView(context);
		micIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.msg_voice_ico));
		LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param3.setMargins(0, SActBase.dpToPx(18), 0, 0);
		layout.addView(micIcon, param3);
		
		TextView notice = new TextView(context);
		notice.setTextSize(18);
		notice.setTextColor(this.getResources().getColor(R.color.send_detail_hint_color));
		notice.setText("语音短信将以短信而非以彩信的形式发送，示例应用不会收取任何费用");
		notice.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams param4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param4.setMargins(0, SActBase.dpToPx(18), 0, 0);
		layout.addView(notice, param4);
		
		this.addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Adds the recording image and text as a vertical group centred in the panel; it does not
	 * clear existing children, which setState does beforehand.
	 */
	public void showRecording() {
		LinearLayout recordingLayout = new LinearLayout(context);
		recordingLayout.setOrientation(LinearLayout.VERTICAL);
		// recording img
		ImageView recordingImg = new ImageView(context);
		recordingImg.setImageDrawable(this.getResources().getDrawable(R.drawable.img_record_flag));
		recordingLayout.addView(recordingImg, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		// recording text
		TextView recordText = new TextView(context);
		recordText.setTextSize(22);
		recordText.setTextColor(this.getResources().getColor(R.color.send_detail_hint_color));
		recordText.setText("正在录音,最长60秒");
		recordText.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param1.topMargin = SActBase.dpToPx(32);
		recordingLayout.addView(recordText, param1);
		
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER;
		this.addView(recordingLayout, param);
	}
	
	/**
	 * Sets the seek bar range to duration and shows the duration divided by 1000: 45000 gives max
	 * 45000 and the label 45.0s, since the division is done in float before the suffix is joined.
	 */
	public void setMaxDuration(int duration) {
		seekBar.setMax(duration);
		timeText.setText(duration/1000.0f + "s");
	}
	
	public void setState(SActSmsRecord.RecordState state) {
		// Each case clears all children first, so views from the previous state never stack with
		// the new ones.
		switch(state) {
		case NONE:
			this.removeAllViews();
			this.showHint();
			break;
		case RECORDING:
			this.removeAllViews();
			this.showRecording();
			break;
		case RECORD:
			this.removeAllViews();
			this.buildRecordView();
			break;
		}
	}
	
	public void showHint() {
		TextView hint = new TextView(context);
		hint.setTextSize(22);
		hint.setTextColor(this.getResources().getColor(R.color.send_detail_hint_color));
		hint.setText("按住下方的按钮，开始录制给朋友的语音短信吧");
		hint.setGravity(Gravity.CENTER);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		param.setMargins(SActBase.dpToPx(8), 0, SActBase.dpToPx(8), 0);
		param.gravity = Gravity.CENTER;
		this.addView(hint, param);
	}
	
	/**
	 * Does nothing before the recorded view has ever been built; otherwise values above the
	 * maximum are clamped, so with max 45000 a progress of 46000 is shown as 45000.
	 */
	public void setProgress(int progress) {
		if (seekBar != null) {
			int max = seekBar.getMax();
			if (progress < max) {
				seekBar.setProgress(progress);
			} else {
				seekBar.setProgress(max);
			}
		}
	}
	
	/**
	 * Returns null until setState(RECORD) has built the recorded view.
	 */
	public ImageView getMicIcon() {
		return this.micIcon;
	}

}
