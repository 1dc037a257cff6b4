/*
 * Runnable that sends an XMPP ping through the service's xmppManager, only when one exists and
 * reports a logged-in session.
 */
package cn.com.evteria.walitalk.service;

class ConnectionCheckTask implements Runnable {
    final TalkService service;

    ConnectionCheckTask(TalkService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.xmppManager != null && service.xmppManager.isLoggedIn()) {
            service.xmppManager.sendPing();
        }
    }
}
