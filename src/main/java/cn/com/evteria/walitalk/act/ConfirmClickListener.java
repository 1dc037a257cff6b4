/*
 * Dialog button handler that calls refreshGroupInfo on the owning group manager, whichever button
 * was pressed.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final SActGroupManager activity;
	
	ConfirmClickListener(SActGroupManager manager)
	{
		activity= manager;
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.refreshGroupInfo();
	}
}
