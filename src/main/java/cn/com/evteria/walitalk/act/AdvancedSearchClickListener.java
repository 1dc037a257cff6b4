/*
 * Opens the advanced search screen when the bound view is clicked, starting it from the owning
 * search activity.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;

class AdvancedSearchClickListener implements View.OnClickListener {
	final SActNewSearch owner;
	
	AdvancedSearchClickListener(SActNewSearch owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		// The intent names the target class directly, so no extras are passed and the advanced
		// search screen starts with its own defaults.
		Intent intent = new Intent(owner, SActAdvancedSearch.class);
		this.owner.startActivity(intent);
	}
}
