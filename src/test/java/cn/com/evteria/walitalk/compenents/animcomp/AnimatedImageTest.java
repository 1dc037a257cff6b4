package cn.com.evteria.walitalk.compenents.animcomp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimatedImageTest {
    /** As on the identify screen: start() 1 s into a pass waits for its end, then starts the next. */
    @Test
    public void startDuringAPassWaitsForItsEnd() {
        AnimatedImage cloud = new AnimatedImage(RuntimeEnvironment.getApplication(), 2130837638, 400, -80, 30000L);
        cloud.startAnim();
        SystemClock.sleep(1000);
        cloud.start();
        assertTrue(cloud.getDelay() <= 29000);
        SystemClock.sleep(cloud.getDelay());
        cloud.start();
        assertEquals(30000, cloud.getDelay());
    }
}
