package cn.com.evteria.walitalk.compenents.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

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
}
