/*
 * Exposes a sync adapter to the framework: binding returns the adapter's binder. Each sync run
 * ignores the account, extras and authority and just starts a phone contact sync. An
 * OperationCanceledException during a sync is swallowed.
 */
package cn.com.evteria.walitalk.service;

import android.accounts.Account;
import android.accounts.OperationCanceledException;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;

public class ContactsSyncAdapterService extends Service {
	private static class SyncAdapter extends AbstractThreadedSyncAdapter {
		private Context context;

		public SyncAdapter(Context context) {
			// true asks the framework to auto-initialize the adapter.
			super(context, true);
			this.context = context;
		}

		@Override
		public void onPerformSync(Account account, Bundle extras,
				String authority, ContentProviderClient provider,
				SyncResult syncResult) {
			try {
				ContactsSyncAdapterService.performSync(context, account,
						extras, authority, provider, syncResult);
			} catch (OperationCanceledException e) {
			}
		}
	}

	/**
	 * Static, so the one adapter built by the first bind is reused by later service instances and
	 * keeps that first service as its context.
	 */
	private static SyncAdapter syncAdapter = null;

	/*
	 * Get the object used to interact with the framework
	 */
	private SyncAdapter getSyncAdapter() {
		if (syncAdapter == null) {
			syncAdapter = new SyncAdapter(this);
		}
		
		return syncAdapter;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return getSyncAdapter().getSyncAdapterBinder();
	}

	private static void performSync(Context context, Account account,
			Bundle extras, String authority, ContentProviderClient provider,
			SyncResult syncResult) throws OperationCanceledException {
		PhoneContactSync.startSync(context);
	}
}
