package cn.com.evteria.walitalk.compenents.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.Contact;

@RunWith(RobolectricTestRunner.class)
public class SListViewTest {
    /** The letter bar jumps through the section index: "9x" goes under "#", full-width keys are narrowed. */
    @Test
    public void contactsAreSortedIntoLetterSections() {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        for (String key : new String[] { "bob", "ａnn", "9x", "bea" }) {
            Contact c = new Contact();
            c.setSortKey(key);
            contacts.add(c);
        }
        SListView list = new SListView(RuntimeEnvironment.getApplication());
        list.setContacts(contacts, true);
        assertArrayEquals(new String[] { "#", "a", "b" }, list.getSectionLetters());
        assertArrayEquals(new int[] { 1, 1, 2 }, list.getSectionCounts());
        assertEquals(2, list.getSectionIndexer().getSectionPosition(2));
        assertEquals("ann", list.getContacts().get(1).getSortKey());
    }

    /**
     * A chat text that ends in a line break keeps the row's wrap width over repeated layouts, and
     * a character wider than the wrap width takes a line of its own. Layout runs on a daemon
     * thread, so a pass that never ends fails the test instead of hanging it.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chatTextWrapsAndEnds() throws Exception {
        ExecutorService layout = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        });
        SLFTextView row = new SLFTextView(RuntimeEnvironment.getApplication());
        row.setWrapWidth(364);
        row.setTextSize(16);
        row.setText("Dan says hi\n");
        for (int i = 0; i < 2; i++)
            layout.submit(row::updateLayout).get(5, TimeUnit.SECONDS);
        assertEquals(1, row.getLineCount());
        assertEquals(364, row.getWrapWidth());
        // Measuring gives the wrap width plus half a character, and the laid-out text height.
        int any = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST);
        layout.submit(() -> row.measure(any, any)).get(5, TimeUnit.SECONDS);
        assertEquals(364 + 8, row.getMeasuredWidth());
        assertEquals(row.getTextHeight(), row.getMeasuredHeight());

        SLFTextView narrow = new SLFTextView(RuntimeEnvironment.getApplication());
        narrow.setTextSize(16);
        narrow.setText("hi");
        layout.submit(narrow::updateLayout).get(5, TimeUnit.SECONDS);
        assertEquals(2, narrow.getLineCount());
        layout.submit(() -> narrow.draw(new Canvas(Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888)))).get(5, TimeUnit.SECONDS);
    }
}
