/*
 * Starts TalkService on every broadcast this receiver gets, because the intent's action is never
 * checked.
 */
package cn.com.evteria.walitalk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.evteria.walitalk.service.TalkService;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, TalkService.class);
		context.startService(service);
	}
}
