package cn.com.evteria.walitalk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The code's literal resource ids must land on resources of the kind its calls need. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void literalIdsResolve() {
        // SActMore gives its rows these literal ids; MoreMenuClickListener routes on R.id.more_*.
        assertArrayEquals(new int[] {2131296294, 2131296295, 2131296296, 2131296297, 2131296298, 2131296299,
                2131296300, 2131296301, 2131296302, 2131296303, 2131296304},
                new int[] {R.id.more_vcard, R.id.more_signal, R.id.more_favorite, R.id.more_receive,
                R.id.more_block, R.id.more_notify_mode, R.id.more_voice_auto, R.id.more_voice_sound_auto,
                R.id.more_feedback, R.id.more_about, R.id.more_tuijian});
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("个性签名", res.getString(2131296295));
        assertEquals("瓦力", String.format(res.getString(2131296340), "瓦力"));
        assertTrue(res.getString(0x7f0a0070).length() > 0);
        assertNotNull(BitmapFactory.decodeResource(res, 2130837606));
        View v = new View(RuntimeEnvironment.getApplication());
        v.setBackgroundResource(2130968576);
        assertTrue(v.getBackground() instanceof AnimationDrawable);
    }
}
