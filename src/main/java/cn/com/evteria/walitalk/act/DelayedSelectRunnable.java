/*
 * When run, sets the owner's record state holder progress to the position captured at
 * construction.
 */
package cn.com.evteria.walitalk.act;

class DelayedSelectRunnable implements Runnable {

	final SmsMessageHandler pageHolder;

	final int position;

	DelayedSelectRunnable(SmsMessageHandler handler, int i) {
		this.pageHolder = handler;
		this.position = i;
	}

	@Override
	public void run() {
		pageHolder.owner.recordStateHolder.setProgress(position);
	}
}
