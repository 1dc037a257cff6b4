/*
 * Sends a "read" status for a user and room through the XMPP manager; when not logged in, the
 * receipt is dropped and not retried.
 */
package cn.com.evteria.walitalk.service;

class ReadReceiptTask implements Runnable {
    final TalkService service;
    final String uid;
    final String roomId;

    ReadReceiptTask(TalkService service, String uid, String roomId) {
        this.service = service;
        this.uid = uid;
        this.roomId = roomId;
    }

    @Override
    public void run() {
        if (service.xmppManager.isLoggedIn()) {
            service.xmppManager.sendStatus(uid, roomId, "read", "");
        }
    }

}
