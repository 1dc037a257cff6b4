/*
 * Updates the status text when the list's current letter changes; while busy is set during a touch
 * on the letter index, it keeps showing the chosen keyword.
 */
package cn.com.evteria.walitalk.act;

import cn.com.evteria.walitalk.compenents.list.SListView;

class LetterQueryListener implements SListView.LetterChangeListener {
	final SActBlock block;

	LetterQueryListener(SActBlock block) {
		this.block = block;
	}
	public void onLetterChanged(String letter) {
		if (block.statusView != null) {
			if (block.busy) {
				block.setStatusText(block.keyword);
			} else {
				block.setStatusText(letter);
			}
		}
	}
}
