/*
 * Applies a full roster to the local contacts through a ContactCache. For each item it gets the
 * uid, mobile, md5, decoded nickname, source and contact type. It then adds a new cache entry or
 * overwrites the fields of the one found. After the loop the cache is refreshed once and then
 * cleared. Elapsed time is logged in whole seconds.
 */
package cn.com.evteria.walitalk.service;

import unnamed.AppLog;
import unnamed.RosterItem;
import unnamed.RosterResult;
import unnamed.StringCodec;

class RosterReceiver implements Runnable {
    final TalkService service;
    final RosterResult roster;

    RosterReceiver(TalkService service, RosterResult roster) {
        this.service = service;
        this.roster = roster;
    }

    @Override
    public void run() {
        AppLog.info("TalkService", "XMPP-Roster Roster Recv");
        long start = System.currentTimeMillis();
        ContactCache cache = new ContactCache(service.getApplicationContext());
        for (Object o : roster.getItems()) {
            RosterItem ri = (RosterItem) o;
            String uid = StringCodec.parseUid(ri.getName());
            String mobile = ri.getDescription();
            String md5 = ri.getLocation();
            // Placeholder kept when the prefix can't be decoded; StrangerUidLoader selects
            // contacts by exactly this nickname.
            String nike = "陌生人";
            try {
                String prefix = new String(StringCodec.decodeBytes(ri.getPrefix()), "utf-8");
                nike = service.stripPrivateUse(prefix);
            } catch (Exception e) {
                // ignore
            }
            String source = ri.getCode();

            // Lookup is by parsed uid, so roster items that parse to the same uid update one
            // entry.
            ContactRecord c = cache.findContact(uid);
            if (c == null) {
                // 新的号码，直接插入
                cache.addContact(uid,
                        mobile, md5, nike, source, "" + TalkService.toContactType(ri.getKind()));
            } else {
                // 已存在，则更新
                c.setMsidn(mobile);
                c.setMd5(md5);
                c.setNike(nike);
                c.setSource(source);
                c.setCgroup("" + TalkService.toContactType(ri.getKind()));
            }
        }
        // refreshContacts runs once after every item has been added or updated in the cache, and
        // clear follows it.
        cache.refreshContacts();
        cache.clear();

        // Integer division: 1999 ms logs as 1 second.
        AppLog.info("TalkService", "XMPP-Roster Roster Recv use " + ((System.currentTimeMillis() - start) / 1000) + " seconds");
    }
}
