package cn.com.evteria.walitalk.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydedex.mapapi.MapDataStore;
import com.sydedex.mapapi.MapView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

import stubs.StandIns;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SActMapTest {
    /** A tile decoded from received bytes, as the legacy canvas records it. */
    private static final Pattern TILE = Pattern.compile("Bitmap for \\d+ bytes at \\((-?\\d+),(-?\\d+)\\)");

    @Test
    public void locationMessageShowsTilesAroundThePointWithTheMarkerOnIt() throws Exception {
        StandIns.startOnce();
        View map = open("39.9#116.4");
        String drawn = awaitTiles(map);
        assertTrue(drawn, drawn.contains("drawable/map_marker_badge at (" + map.getWidth() / 2 + "," + map.getHeight() / 2 + ")"));
    }

    /** A location text that is not "lat#lng" opens the map too, at 0,0. */
    @Test
    public void locationTextWithoutTheSeparatorStillOpensTheMap() {
        open("北京");
    }

    @Test
    public void appendedBytesAreReadBackFromTheOffsetAppendDataReturns() {
        MapDataStore store = new MapDataStore(RuntimeEnvironment.getApplication());
        store.appendData(new byte[]{1, 2, 3});
        int start = store.appendData(new byte[]{4, 5});
        assertArrayEquals(new byte[]{4, 5}, store.readData(start, 2));
    }

    @Test
    public void draggingMovesTheMapWithTheMarker() {
        View map = open("39.9#116.4");
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 130, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 150, 130, 0));
        Canvas canvas = new Canvas();
        map.draw(canvas);
        String drawn = ShadowCanvas.visualize(canvas);
        assertTrue(drawn, drawn.contains("drawable/map_marker_badge at (" + (map.getWidth() / 2 + 50) + "," + (map.getHeight() / 2 + 30) + ")"));
    }

    /**
     * Opens the map the way SActSpeech does for a location message (extra "he" is "lat#lng").
     */
    private static View open(String latLng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SActMap.class).putExtra("he", latLng);
        SActMap activity = Robolectric.buildActivity(SActMap.class, intent).setup().get();
        View map = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(map instanceof MapView);
        return map;
    }

    /**
     * Draws the map until received tiles cover its four corners and no placeholder is left;
     * returns what was drawn. Fails after 20 s.
     */
    private static String awaitTiles(View map) throws InterruptedException {
        int w = map.getWidth(), h = map.getHeight();
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Canvas canvas = new Canvas();
            map.draw(canvas);
            String drawn = ShadowCanvas.visualize(canvas);
            int covered = 0;
            for (Matcher m = TILE.matcher(drawn); m.find(); ) {
                int x = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2));
                for (int[] corner : new int[][]{{0, 0}, {w - 1, 0}, {0, h - 1}, {w - 1, h - 1}}) {
                    covered += x <= corner[0] && corner[0] < x + 128 && y <= corner[1] && corner[1] < y + 128 ? 1 : 0;
                }
            }
            if (covered == 4 && !drawn.contains("Bitmap (128 x 128)")) {
                return drawn;
            }
            assertTrue("tiles did not arrive: " + drawn, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
