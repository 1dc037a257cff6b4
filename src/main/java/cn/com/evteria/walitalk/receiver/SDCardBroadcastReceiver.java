/*
 * Resets storage directories to the NONE type, then forwards the same broadcast intent, with its
 * action intact, to SDCardService, which picks the next storage state from that action.
 */
package cn.com.evteria.walitalk.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.com.evteria.walitalk.TalkApplication;

public class SDCardBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {		
		TalkApplication.getInstance().initDirs(TalkApplication.StorageType.NONE);
		
		intent.setComponent(new ComponentName(context,"cn.com.evteria.walitalk.service.SDCardService"));
		context.startService(intent);
	}
}
