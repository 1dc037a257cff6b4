/*
 * Applies roster changes one item at a time directly to the contact store. Unknown uids get a new
 * ContactRecord and a status query. Known ones have their mobile, md5, nickname, source and type
 * overwritten and then saved with update. Nickname decoding matches the full-roster receiver, with
 * the same placeholder on failure.
 */
package cn.com.evteria.walitalk.service;

import android.text.TextUtils;

import java.util.Collection;

import unnamed.AppLog;
import unnamed.RosterItem;
import unnamed.StringCodec;

class RosterUpdater implements Runnable {
    final TalkService service;
    final Collection entries;

    RosterUpdater(TalkService service, Collection entries) {
        this.service = service;
        this.entries = entries;
    }

    @Override
    public void run() {
        AppLog.debug("TalkService", "XMPP-Roster Roster Entry Update");
        for (Object o : entries) {
            RosterItem ri = (RosterItem) o;
            String uid = StringCodec.parseUid(ri.getName());
            String mobile = ri.getDescription();
            String md5 = ri.getLocation();
            // Stays the placeholder when decoding the prefix throws, so such contacts are picked
            // up later by the stranger loader.
            String nike = "陌生人";
            try {
                String prefix = new String(StringCodec.decodeBytes(ri.getPrefix()), "utf-8");
                nike = service.stripPrivateUse(prefix);
            } catch (Exception e) {
                // ignore
            }
            String source = ri.getCode();

            service.getContentResolver();
            ContactRecord c = ContactRecord.findByUid(service, uid);
            if (c == null) {
                // 新的号码，直接插入并从服务器拉取vcard
                ContactRecord.create(service, uid,
                        nike, mobile, md5, source, "" + TalkService.toContactType(ri.getKind()));
                // Queried right after create, so the new record exists before any status reply
                // arrives.
                service.xmppManager.queryStatus(uid);
            } else {
                // 已存在，则更新
                c.setMsidn(mobile);
                c.setMd5(md5);
                c.setNike(nike);
                c.setSource(source);
                c.setCgroup("" + TalkService.toContactType(ri.getKind()));
                c.update(service);

                // vcard没获取或头像没下载成功，再请求一次
                if (0 == c.getVcard() || TextUtils.isEmpty(c.getHead())) {
                    // Runs when vcard is 0 or head is empty, so such a contact is queried again on
                    // every roster change until both are filled.
                    service.xmppManager.queryStatus(uid);
                }
            }
        }
    }
}
