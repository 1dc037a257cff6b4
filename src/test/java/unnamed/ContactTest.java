package unnamed;

import static org.junit.Assert.*;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Contacts sort by their pinyin key and cross screens as parcels with every name intact. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContactTest {

	@Test
	public void sortsByPinyinAndSurvivesParcel() {
		ArrayList<Contact> list = new ArrayList<Contact>();
		for (String py : new String[] { "zhangsan", "Lisi", "wangwu" }) {
			Contact c = new Contact();
			c.setPinyin(py);
			c.setNick("n-" + py);
			c.setMsidn("0086138" + py.length());
			list.add(c);
		}
		Collections.sort(list);
		assertEquals("Lisi", list.get(0).getSortKey());
		assertEquals("zhangsan", list.get(2).getSortKey());

		Parcel p = Parcel.obtain();
		p.writeParcelable(list.get(0), 0);
		p.setDataPosition(0);
		Contact back = p.readParcelable(Contact.class.getClassLoader(), Contact.class);
		assertEquals("n-Lisi", back.getNickname());
		assertEquals("00861384", back.getPhone());
	}
}
