/*
 * Background thread that reloads the block list's contacts, then posts message 1006 so that the
 * handler redraws the list.
 */
package cn.com.evteria.walitalk.act;

class BlockLoadThread extends Thread {
	final SActBlock block;

	BlockLoadThread(SActBlock block) {
		this.block = block;
	}
	public void run() {
		block.loadContacts();
		block.handler.sendEmptyMessage(1006);
	}
}
