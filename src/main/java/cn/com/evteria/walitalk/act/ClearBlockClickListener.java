/*
 * Click handler that asks for confirmation before emptying the block list; confirm and cancel go
 * to separate dialog listeners.
 */
package cn.com.evteria.walitalk.act;

import android.app.AlertDialog;
import android.view.View;

class ClearBlockClickListener implements View.OnClickListener {
	final SActBlock block;

	ClearBlockClickListener(SActBlock block) {
		this.block = block;
	}
	public void onClick(View v) {
		// With no blocked contacts the click does nothing and no dialog appears.
		if (block.getContactCount() != 0) {
			AlertDialog.Builder clear = new AlertDialog.Builder(block)
					.setTitle("您确定要清空屏蔽列表吗");
			clear.setPositiveButton("确定",
					new ClearUnreadListener(this));
			clear.setNegativeButton("取消",
					new DialogDismissListener(this));
			clear.create().show();
		}
	}
}
