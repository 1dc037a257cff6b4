package cn.com.evteria.walitalk.act.vcard;

import static cn.com.evteria.walitalk.act.vcard.VCardTest.button;
import static cn.com.evteria.walitalk.act.vcard.VCardTest.contact;
import static cn.com.evteria.walitalk.act.vcard.VCardTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.evteria.walitalk.TalkApplication;
import cn.com.evteria.walitalk.service.TalkService;
import stubs.Host;
import stubs.StandIns;
import unnamed.UserPrefs;

/**
 * The card job that needs the XMPP connection, alone in its class: the connection's threads outlive a
 * test and would write to the next test's provider while Robolectric resets it.
 */
@RunWith(RobolectricTestRunner.class)
public class VCardOnlineTest {
    @Test
    public void swapPhoneFromFriendCardWhenOnline() throws Exception {
        new Host().run(Duration.ofMillis(60));
        UserPrefs p = UserPrefs.getInstance();
        p.putString("UID", StandIns.store.register("008613800000043", "me", "0086"));
        p.putString("Msisdn", "008613800000043");
        p.commit();
        String other = StandIns.store.register("008613900000080", "peer", "0086");
        TalkApplication.getInstance().reconnect();
        waitFor(() -> TalkService.getInstance().isConnected());
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SActVCard_Friend.class).putExtra("contact", contact(other, "3"));
        SActVCard_Friend card = Robolectric.buildActivity(SActVCard_Friend.class, i).setup().get();
        button(card.getWindow().getDecorView(), "互换手机号").performClick();
        assertEquals("申请互换号码的请求已发出", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isFinishing());
    }
}
