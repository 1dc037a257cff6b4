/*
 * Dialog callback that shows the owning listener's privacy dialog again, whichever result it
 * receives.
 */
package cn.com.evteria.walitalk.act;

import unnamed.MessageDialog;

class RetryCallback implements MessageDialog.Callback
{
	final PrivacyClickListener listener;
	
	RetryCallback(PrivacyClickListener owner)
	{
		listener = owner;
	}


	@Override
	public void onResult(int which)
	{
		listener.privacyDialog.show();
	}
}
