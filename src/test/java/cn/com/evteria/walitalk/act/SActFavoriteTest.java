package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

@RunWith(RobolectricTestRunner.class)
public class SActFavoriteTest {

    /** 好友请求: two requests and a voice notice are listed; clearing empties the list, and the button then asks nothing. */
    @Test
    public void clearEmptiesTheRequestList() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        for (String uid : new String[] { "31", "32" }) {
            ContentValues v = new ContentValues();
            v.put("uid", uid);
            v.put("nike", "peer" + uid);
            v.put("flag", 0);
            v.put("request", 1);
            cr.insert(WaliMessageProvider.ContactColumns.CONTENT_URI, v);
        }
        ContentValues n = new ContentValues();
        n.put("uid", "33");
        n.put("content", "语音提醒");
        n.put("type", 1);
        cr.insert(WaliMessageProvider.SystemColumns.CONTENT_URI, n);

        SActFavorite act = Robolectric.buildActivity(SActFavorite.class).setup().get();
        assertEquals(3, act.favoriteList.getCount());

        // the title bar's right button, labelled by the string SActFavorite names
        SActSystemMsgTest.button(act.getWindow().getDecorView(), act.getString(2131296271)).performClick();
        AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, act.favoriteList.getCount());

        SActSystemMsgTest.button(act.getWindow().getDecorView(), act.getString(2131296271)).performClick();
        assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
    }
}
