/*
 * Logs in to XMPP and reports the result to a StateListener; an exception during login leaves ret
 * at -1 and leads to onStop.
 */
package cn.com.evteria.walitalk.service;

import android.content.Intent;
import android.text.TextUtils;

import cn.com.evteria.walitalk.TalkApplication;

import unnamed.AppLog;
import unnamed.UserPrefs;

class XmppLoginTask implements Runnable {
	final TalkService service;
	final String uid;
	final String password;
	final String resource;
	final int port;

	final StateListener listener;

	XmppLoginTask(TalkService service, String uid, String password, String resource, int port, StateListener listener) {
		this.service = service;
		this.uid = uid;
		this.password = password;
		this.resource = resource;
		this.port = port;
		this.listener = listener;
	}

	@Override
    public void run() {
		AppLog.i("TalkService", "xmpp login " + service.xmppManager.toString());
		int ret = -1;
		try {
			ret = service.xmppManager.login(this.uid, this.password, this.resource, this.port);
		} catch (Exception ex) {
			AppLog.e("TalkService", "xmpp login ", ex);
		}

		if (ret == 0) {
			TalkApplication.getInstance().setOnline(true);
			// Removing pending 100009 messages first keeps a single history refresh loop, started
			// 120 seconds after each successful login.
			service.handler.removeMessages(100009);
			service.handler.sendEmptyMessageDelayed(100009, 120000L);
			service.requestRoster();
			service.sendBroadcast(new Intent("cn.com.evteria.walitalk.xmpponlie"));
			this.listener.onStart();
			try {
				// The own status is queried only when no contact record exists for the stored UID.
				// Exceptions here are swallowed, and onStart has already run by then.
				String uid = UserPrefs.getInstance().getString("UID", "");
				if(null == ContactRecord.findByUid(service, uid) && !TextUtils.isEmpty(uid)){
					service.xmppManager.queryStatus(uid);
				}
			} catch (Exception e) {
				
			}
		} else {
			this.listener.onStop();
		}
	}
}
