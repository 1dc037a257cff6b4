package cn.com.evteria.walitalk.act;

import android.os.Handler;
import android.telephony.SmsManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.evteria.audio.AmrRecorder;
import cn.com.evteria.audio.AudioManager;
import cn.com.evteria.audio.RecordListener;
import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.compenents.SRecordPanel;
import cn.com.evteria.walitalk.compenents.STitleBar;
import cn.com.evteria.walitalk.service.HttpFileTransfer;

import java.io.File;
import java.util.Timer;

import unnamed.Contact;
import unnamed.AppLog;
import unnamed.UserPrefs;

/**
 * 录制语音短信并发送给手机联系人
 */
public class SActSmsRecord extends SActBase {

	public enum RecordState {
		NONE, RECORDING, RECORD
	}

	Handler handler = new SmsMessageHandler(this);
	Handler uiHandler = new SmsRecordHandler(this);
	RecordListener recordListener = new SmsRecordListener(this);

	Contact contact;
	String threadUid;
	String audioPath = "";
	String voiceUrl;
	Recorder recorder;
	Timer timer;
	int max = 60000;
	int recordedLength;
	boolean cancelled;

	TextView statusText;
	View recordButton;
	SRecordPanel recordStateHolder;

	@Override
	protected void initLayout(boolean isPaused) {
		super.initLayout(false);
		contact = (Contact) getIntent().getParcelableExtra("contact");
		threadUid = contact.getUid() != null ? contact.getUid() : contact.getPhone();

		STitleBar titleBar = new STitleBar(this, null, null, new SendClickListener(this));
		titleBar.addTitle("语音短信", contact.getNickname() != null ? contact.getNickname() : contact.getPhone());
		titleBar.addRightButton("发送", R.drawable.activity_block_clear);
		headerLayout.addView(titleBar);

		recordStateHolder = new SRecordPanel(this);
		contentLayout.addView(recordStateHolder);
		statusText = new TextView(this);
		statusText.setGravity(Gravity.CENTER);
		statusText.setText("发送语音短信");
		contentLayout.addView(statusText, -1, dpToPx(40));

		LinearLayout bar = new LinearLayout(this);
		Button startButton = new Button(this);
		startButton.setText("录音");
		startButton.setOnClickListener(new SmsRecordStartListener(this));
		bar.addView(startButton, new LinearLayout.LayoutParams(0, -2, 1));
		recordButton = new Button(this);
		((Button) recordButton).setText("按住录音");
		recordButton.setBackgroundResource(R.drawable.btn_str_default);
		recordButton.setOnTouchListener(new RecordTouchListener(this));
		bar.addView(recordButton, new LinearLayout.LayoutParams(0, -2, 2));
		Button stopButton = new Button(this);
		stopButton.setText("停止");
		stopButton.setOnClickListener(new SmsRecordCancelListener(this));
		bar.addView(stopButton, new LinearLayout.LayoutParams(0, -2, 1));
		footerLayout.addView(bar, -1, -2);
	}

	@Override
	protected void onDestroy() {
		cancelled = true;
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	final void prepareRecording() {
		cancelled = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 结束录音，录完的长度显示在面板上
	 */
	final void stopRecording() {
		if (recorder != null) {
			recorder.stop();
		}
		recordButton.setBackgroundResource(R.drawable.btn_str_default);
		recordedLength = audioPath == null ? 0 : AudioManager.amrFileDurationMs(audioPath);
		runOnUiThread(new RefreshRunnable(new RefreshHelper()));
	}

	final void refresh() {
		if (recordedLength > 0) {
			recordStateHolder.setState(RecordState.RECORD);
			recordStateHolder.setMaxDuration(recordedLength);
		} else {
			recordStateHolder.setState(RecordState.NONE);
		}
	}

	final void showRecordingState() {
		recordButton.setBackgroundResource(R.drawable.bg_record_on);
		recordStateHolder.setState(RecordState.RECORDING);
	}

	final void showIdleState() {
		recordButton.setBackgroundResource(R.drawable.btn_str_default);
	}

	final void showToast(String text) {
		runOnUiThread(new SmsRecordToastRunnable(this, text));
	}

	final void sendVoiceMessage(String url) {
		String nickname = UserPrefs.getInstance().getString("NickName");
		SmsManager.getDefault().sendTextMessage(contact.getPhone(), null,
				nickname + "给您发了一条语音短信: " + url, null, null);
		showToast("语音短信已发送");
	}

	/**
	 * 录音到消息目录下的新文件
	 */
	class Recorder extends AmrRecorder {
		Recorder() {
			super(SActSmsRecord.this, newAudioFile(), recordListener);
		}

		void stop() {
			markStarted();
		}
	}

	final File newAudioFile() {
		audioPath = TalkApplication.getMsgDir() + "/" + threadUid + "_" + System.currentTimeMillis();
		return new File(audioPath);
	}

	/**
	 * 上传录音，取得收听地址
	 */
	class SendVoiceThread extends Thread {
		@Override
		public void run() {
			String uploadUrl = UserPrefs.getInstance().getString("FileUploadAddress", null);
			String[] ok = new String[1];
			try {
				if (HttpFileTransfer.uploadRaw(SActSmsRecord.this,
						uploadUrl + (uploadUrl.endsWith("/") ? "" : "/") + "?cacheaction=upload&bussiness=sms",
						new File(audioPath), ok, null) == 0) {
					voiceUrl = ok[0];
					uiHandler.sendEmptyMessage(10001);
					return;
				}
			} catch (Exception e) {
				AppLog.error("SActSmsRecord", "upload", e);
			}
			uiHandler.sendEmptyMessage(10002);
		}
	}

	class RefreshHelper {
		final SActSmsRecord activity = SActSmsRecord.this;
	}
}
