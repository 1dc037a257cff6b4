/*
 * Dialog item handler that puts the chosen entry of the owning filter listener's options array, at
 * index which, into that listener's target view.
 */
package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener
{
	final ConstellationFilterClickListener owner;
	
	ChoiceClickListener(ConstellationFilterClickListener filterListener)
	{
		owner = filterListener;
	}


	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.targetView.setText(owner.options[which]);
	}
}
