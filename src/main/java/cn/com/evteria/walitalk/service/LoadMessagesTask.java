/*
 * Runnable that fetches a group's member list with TalkService.fetchGroupMembers and stores it
 * with addRoomMembers. The same msgId goes to both calls and is parsed to an int for the second,
 * so a non-numeric value makes run throw NumberFormatException.
 */
package cn.com.evteria.walitalk.service;

import java.util.ArrayList;

class LoadMessagesTask implements Runnable {
    final String msgId;
    final String uid;
    final TalkService service;

    LoadMessagesTask(TalkService service, String msgId, String uid) {
        this.service = service;
        this.msgId = msgId;
        this.uid = uid;
    }

    @Override
    public void run() {
        ArrayList<String> users = TalkService.fetchGroupMembers(service, msgId, uid);
        TalkService.addRoomMembers(service, Integer.parseInt(msgId), users);
    }
}
