/*
 * Runnable that, when run, calls refresh() on the SActSmsRecord held by the given RefreshHelper.
 */
package cn.com.evteria.walitalk.act;

class RefreshRunnable implements Runnable {
    final SActSmsRecord.RefreshHelper owner;

    RefreshRunnable(SActSmsRecord.RefreshHelper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.refresh();
    }
}
