/*
 * Binds the account authenticator only for the authenticator intent action and returns null for
 * any other action. The authenticator is created on the first such bind and kept for this service
 * instance.
 */
package cn.com.evteria.walitalk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.evteria.common.utils.WaliAccountAuthenticator;

public class WaliAccountsService extends Service {
	private WaliAccountAuthenticator authenticator;

	@Override
	public IBinder onBind(Intent intent) {
		IBinder ret = null;
		if (intent.getAction().equals(
				android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT))
			ret = getAuthenticator().getIBinder();
		return ret;
	}

	private WaliAccountAuthenticator getAuthenticator() {
		if (authenticator == null)
			authenticator = new WaliAccountAuthenticator(this);
		return authenticator;
	}
}
