/*
 * Click handler that checks for an active network. Without one it toasts that no network is
 * available; otherwise it asks the application to recheck its connection and toasts that it is
 * connecting.
 */
package cn.com.evteria.walitalk.act;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import cn.com.evteria.walitalk.TalkApplication;

class ConnectClickListener implements View.OnClickListener {
	final SActSpeech speech;

	ConnectClickListener(SActSpeech speech) {
		this.speech = speech;
	}
	public void onClick(View view) {
		ConnectivityManager cm = (ConnectivityManager) speech
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is connected.
		if (activeNetInfo == null) {
			Toast.makeText(speech, "当前没有可用的网络", Toast.LENGTH_LONG).show();
		} else {
			TalkApplication.getInstance().checkConnectionState();
			Toast.makeText(speech, "正在连接网络", Toast.LENGTH_LONG).show();
		}
	}
}
