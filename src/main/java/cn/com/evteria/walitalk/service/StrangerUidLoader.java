/*
 * Finds each contact whose nickname is still the placeholder and calls fetchVcard for its uid.
 */
package cn.com.evteria.walitalk.service;

import android.database.Cursor;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

/**
 * 从数据库里拉取没有更新过联系人信息的同学
 */
class StrangerUidLoader implements Runnable {
    final TalkService service;

    StrangerUidLoader(TalkService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            // Any exception, including a null cursor, is swallowed, so a failure just ends the
            // pass with no effect.
            Cursor c = service.getContentResolver().query(
                    WaliMessageProvider.ContactColumns.CONTENT_URI,
                    new String[]{"uid"},
                    "nike='陌生人'",
                    null, null);
            try {
            if (c.moveToFirst()) {
                do {
                    String uid = c.getString(0);
                    service.fetchVcard(uid);
                } while (c.moveToNext());
            }
            } finally {
                // The inner finally closes the cursor even when fetchVcard throws.
                c.close();
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
