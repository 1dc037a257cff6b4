package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.evteria.walitalk.service.TalkService;
import stubs.Host;
import stubs.Start;
import unnamed.UserPrefs;

/** Sign-up and login from the launcher, as the start command runs them. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    @Test
    public void signsUpWithTheSmsCheckAndLogsIn() throws Exception {
        Host host = new Host();
        Activity screen = Start.signUp(host, (SActWelcome) host.launch(), "13912345678", "小明");
        assertTrue(screen instanceof SActTalkList);
        assertEquals("008613912345678", UserPrefs.getInstance().getString("Msisdn"));
        assertEquals("小明", UserPrefs.getInstance().getString("NickName"));
        assertTrue(UserPrefs.getInstance().getString("UID").length() > 0);
        assertTrue(host.service(TalkService.class).isConnected());
    }
}
