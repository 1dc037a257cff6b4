package cn.com.evteria.walitalk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import cn.com.evteria.walitalk.provider.WaliMessageProvider.MessageColumns;
import cn.com.evteria.walitalk.provider.WaliMessageProvider.ThreadsColumns;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Contact;
import unnamed.ContactQueries;

@RunWith(RobolectricTestRunner.class)
public class WaliMessageProviderTest {

    private static ContentValues received(String uid, String read) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("type", "1");
        v.put("read", read);
        v.put("contenttype", 0);
        v.put("date", 1000L);
        v.put("thread_id", -1);
        return v;
    }

    @Test
    public void directMessagesShareOneThreadAndItsCounts() {
        Robolectric.setupContentProvider(WaliMessageProvider.class, "cn.com.evteria.talk.provider");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues first = received("u1", "0");
        ContentValues second = received("u1", "1");
        ContentValues other = received("u2", "0");
        Uri firstUri = cr.insert(MessageColumns.CONTENT_URI, first);
        cr.insert(MessageColumns.CONTENT_URI, second);
        cr.insert(MessageColumns.CONTENT_URI, other);

        int thread = first.getAsInteger("thread_id");
        assertTrue(thread > 0);
        assertEquals(thread, (int) second.getAsInteger("thread_id"));
        assertTrue(thread != other.getAsInteger("thread_id"));

        Cursor c = cr.query(ThreadsColumns.CONTENT_URI, new String[] {"count", "unread"}, "_id=?",
                new String[] {String.valueOf(thread)}, null);
        assertTrue(c.moveToFirst());
        assertEquals(2, c.getInt(0));
        assertEquals(1, c.getInt(1));
        c.close();

        // Deleting one message by its uri recounts its thread and tells the thread list.
        final boolean[] told = new boolean[1];
        cr.registerContentObserver(ThreadsColumns.CONTENT_URI, false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told[0] = true;
            }
        });
        cr.delete(firstUri, null, null);
        c = cr.query(ThreadsColumns.CONTENT_URI, new String[] {"count", "unread"}, "_id=?",
                new String[] {String.valueOf(thread)}, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(0, c.getInt(1));
        c.close();
        assertTrue(told[0]);
    }

    @Test
    public void friendsGetPinyinKeysAndSortByThem() {
        Robolectric.setupContentProvider(WaliMessageProvider.class, "cn.com.evteria.talk.provider");
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (String[] f : new String[][] {{"u1", "张三"}, {"u2", "李四"}, {"u3", "Bob"}}) {
            ContentValues v = new ContentValues();
            v.put("uid", f[0]);
            v.put("nike", f[1]);
            v.put("flag", 1);
            cr.insert(WaliMessageProvider.ContactColumns.CONTENT_URI, v);
        }
        ArrayList<Contact> friends = ContactQueries.getFriendContacts(RuntimeEnvironment.getApplication());
        Collections.sort(friends);
        assertEquals("u3", friends.get(0).getUid());
        assertEquals("lisi", friends.get(1).getSortKey());
        assertEquals("zhangsan", friends.get(2).getSortKey());
        Cursor c = cr.query(WaliMessageProvider.ContactColumns.CONTENT_URI, new String[] {"py"}, "uid=?",
                new String[] {"u1"}, null);
        assertTrue(c.moveToFirst());
        assertEquals("zs", c.getString(0));
        c.close();
    }
}
