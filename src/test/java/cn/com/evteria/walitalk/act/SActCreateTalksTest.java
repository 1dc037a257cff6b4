package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.evteria.walitalk.compenents.list.SFriendsCheckedItem;
import cn.com.evteria.walitalk.provider.WaliMessageProvider;
import unnamed.Contact;

@RunWith(RobolectricTestRunner.class)
public class SActCreateTalksTest {

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** Opened from a chat as SActSpeech opens it: each friend's row shows the friend's nickname. */
    @Test
    public void friendRowsShowTheirNames() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (String nick : new String[] { "Alice", "Bob" }) {
            ContentValues v = new ContentValues();
            v.put("uid", nick.toLowerCase());
            v.put("nike", nick);
            v.put("pinyin", nick.toLowerCase());
            v.put("sign", "");
            v.put("flag", 0);
            v.put("cgroup", "3");
            cr.insert(WaliMessageProvider.ContactColumns.CONTENT_URI, v);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActCreateTalks.class)
                .putExtra("groupid", "alice").putExtra("leftnum", 49).putExtra("threadid", "1")
                .putParcelableArrayListExtra("groupinfo", new ArrayList<Contact>());
        SActCreateTalks act = Robolectric.buildActivity(SActCreateTalks.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = new ArrayList<String>();
        for (int k = 0; k < act.listView.getChildCount(); k++) {
            View row = act.listView.getChildAt(k);
            if (row instanceof SFriendsCheckedItem)
                texts(row, names);
        }
        assertTrue(names.toString(), names.contains("Alice") && names.contains("Bob"));
    }
}
