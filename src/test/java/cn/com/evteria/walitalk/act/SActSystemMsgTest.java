package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.evteria.walitalk.provider.WaliMessageProvider;

@RunWith(RobolectricTestRunner.class)
public class SActSystemMsgTest {

    static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void insert(ContentResolver cr, String content, int type) {
        ContentValues v = new ContentValues();
        v.put("uid", "7");
        v.put("content", content);
        v.put("type", type);
        cr.insert(WaliMessageProvider.SystemColumns.CONTENT_URI, v);
    }

    @Test
    public void listsAndClearsSystemMessages() {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        insert(cr, "系统维护通知", 0);
        insert(cr, "新版本上线", 0);
        insert(cr, "请求加您为好友:hi", 1);

        SActSystemMsg act = Robolectric.buildActivity(SActSystemMsg.class).setup().get();
        assertEquals(2, act.messageList.getCount());

        button(act.getWindow().getDecorView(), "清空").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, act.messageList.getCount());
        Cursor c = cr.query(WaliMessageProvider.SystemColumns.CONTENT_URI, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();
    }
}
