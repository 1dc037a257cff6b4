/*
 * Opens the note screen from the owning search activity when the bound view is clicked.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;

class NoteClickListener implements View.OnClickListener {
	final SActNewSearch owner;
	
	NoteClickListener(SActNewSearch owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(owner, SActNote.class);
		this.owner.startActivity(intent);
	}
}
