package cn.com.evteria.walitalk.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpgradeConfirmListener implements DialogInterface.OnClickListener {
	final UpgradeDialogTask owner;

	UpgradeConfirmListener(UpgradeDialogTask owner) {
		this.owner = owner;
	}

	/**
	 * Opens the new version's download path.
	 */
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.list.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(owner.message)));
	}
}
