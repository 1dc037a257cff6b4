/*
 * Starts a search from the owning activity's keyword field. Blank input shows an error toast
 * instead.
 */
package cn.com.evteria.walitalk.act;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.com.evteria.walitalk.R;

class SearchClickListener implements View.OnClickListener {
	final SActNewSearch owner;

	SearchClickListener(SActNewSearch owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View view) {
		String name = this.owner.keywordInput.getText().toString();
		// Only the emptiness check uses the trimmed text: "  " shows the toast, while " abc " is
		// passed on unchanged under "Allfields".
		if("".equals(name.trim())){
			Toast.makeText(owner, owner.getResources().getString(R.string.null_error) , Toast.LENGTH_LONG).show();
		}
		else {
			Intent intent = new Intent(owner, SActSearch.class);
			intent.putExtra("Allfields", name);
			owner.startActivity(intent);
		}
	}
}
