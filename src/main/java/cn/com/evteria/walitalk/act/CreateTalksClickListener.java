/*
 * Forwards a click to the owning create-talks activity's startChat.
 */
package cn.com.evteria.walitalk.act;

import android.view.View;

class CreateTalksClickListener implements View.OnClickListener {
	final SActCreateTalks owner;
	
	CreateTalksClickListener(SActCreateTalks owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		this.owner.startChat();
	}
}
