/*
 * Background thread that loads the members of SActSpeech's thread (threadId) into groupInfo. It
 * first queries the member uids for the thread, then the contact row for each uid. It sends 6006
 * at the start, 6004 once the list is filled, and 6005 if any exception is thrown. Both cursors
 * are closed in the finally block on every path.
 */
package cn.com.evteria.walitalk.act;

import android.database.Cursor;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import unnamed.Contact;

class GroupMemberLoader extends Thread {
    final SActSpeech speech;

    GroupMemberLoader(SActSpeech activity) {
        speech = activity;
    }

    @Override
    public void run() {
        Cursor uidCursor = null;
        Cursor memberCursor = null;

        speech.handler.sendEmptyMessage(6006);

        try {
            uidCursor = speech.getContentResolver().query(
                    WaliMessageProvider.ThreadUserColumns.CONTENT_URI_2, new String[]{
                            "uid"
                    }, "thread_id=?",
                    new String[]{speech.threadId}, null);

            // A null or empty uid result leaves groupInfo and leftNum unchanged and sends neither
            // 6004 nor 6005.
            if (uidCursor != null && uidCursor.getCount() != 0) {
                // groupInfo is cleared only once members are known to exist, so a thread with no
                // member rows keeps the previous list.
                speech.groupInfo.clear();
                // For example, 12 members give leftNum 38. More than 50 members make it negative.
                speech.leftNum = 50 - uidCursor.getCount();
                // The uids are collected into an array sized by getCount, and the member queries
                // below loop over that array.
                String[] uids = new String[uidCursor.getCount()];
                int i = 0;
                if (uidCursor.moveToFirst()) {
                    do {
                        uids[i++] = uidCursor.getString(0);
                    } while (uidCursor.moveToNext());
                }

                for (i = 0; i < uids.length; i++) {
                    // close the previous member's cursor before querying the next one
                    if (memberCursor != null) {
                        memberCursor.close();
                        memberCursor = null;
                    }

                    // A null cursor here throws on moveToFirst inside the try, which ends the loop
                    // and sends 6005.
                    memberCursor = speech.getContentResolver().query(
                            WaliMessageProvider.ContactColumns.CONTENT_URI,
                            new String[]{
                                    "uid",
                                    "head",
                                    "headurl",
                                    "nike",
                                    "cgroup"
                            }, "uid=?",
                            new String[]{uids[i]}, null);

                    // A uid with no contact row is skipped, so groupInfo can hold fewer entries
                    // than there are uids.
                    if (memberCursor.moveToFirst()) {
                        Contact cs = new Contact();
                        String str = memberCursor.getString(0);
                        if (str != null) {
                            cs.setUid(str);
                        }// end if

                        // The local "head" column is preferred, and "headurl" is used only when
                        // head is null.
                        str = memberCursor.getString(1);
                        if (str == null) {
                            str = memberCursor.getString(2);
                        }// end if

                        if (str != null) {
                            cs.setHeadPath(str);
                        }// end if

                        str = memberCursor.getString(3);
                        if (str != null) {
                            cs.setNickname(str);
                        }// end if

                        str = memberCursor.getString(4);
                        if (str != null) {
                            cs.setGroup(str);
                        }// end if

                        speech.groupInfo.add(cs);
                    }// end if
                }// end for

                speech.handler.sendEmptyMessage(6004);
            }// end if
        } catch (Exception e) {
            speech.handler.sendEmptyMessage(6005);
        } finally {
            if (uidCursor != null) {
                uidCursor.close();
            }// end check

            if (memberCursor != null) {
                memberCursor.close();
            }// end check
        }// end try
    }// end run();
}// end stub
