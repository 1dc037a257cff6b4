package cn.com.evteria.walitalk.act.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.evteria.walitalk.R;
import cn.com.evteria.walitalk.act.SActMore;
import cn.com.evteria.walitalk.act.SActWelcome;
import cn.com.evteria.walitalk.compenents.menu.SMenu;
import stubs.Host;
import stubs.StandIns;
import stubs.Start;
import unnamed.UserPrefs;

/** What comes back to a screen: another app's result, a screen's result, and the screen beneath on back. */
@RunWith(RobolectricTestRunner.class)
public class ReturnsTest {

    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void tabs(View v, List<SMenu> found) {
        if (v instanceof SMenu) {
            found.add((SMenu) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                tabs(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    /** Taps the bottom bar's tab at the given place (会话, 好友, 发现, 更多). */
    static void tab(Activity screen, int place) {
        List<SMenu> found = new ArrayList<>();
        tabs(screen.getWindow().getDecorView(), found);
        tap(found.get(place));
    }

    @Test
    public void avatarFromTheCameraAndTheNewNameOnTheMoreScreenAfterBack() throws Exception {
        Host host = new Host();
        Start.signUp(host, (SActWelcome) host.launch(), "13912340001", "小红");
        String me = UserPrefs.getInstance().getString("UID");
        tab(host.current(), 3);
        SActMore more = (SActMore) host.runUntil(SActMore.class, Duration.ofSeconds(10));
        more.findViewById(R.id.more_vcard).performClick();
        SActVCard_Set card = (SActVCard_Set) host.runUntil(SActVCard_Set.class, Duration.ofSeconds(10));

        // Head → 手机拍照: the camera gets a content uri from the media scan and writes the picture through it.
        card.titleView.findViewById(4).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        host.run(Duration.ofMillis(100));
        Host.Request camera = host.external().get(0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent().getAction());
        Uri output = camera.intent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (OutputStream out = card.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        host.answer(camera, Activity.RESULT_OK, null);
        // The app hands the picture to the crop screen, which returns the 320x320 bitmap.
        Host.Request crop = host.external().get(0);
        assertEquals("com.android.camera.action.CROP", crop.intent().getAction());
        host.answer(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
        for (int i = 0; i < 250 && StandIns.store.profileOf(me).get("Head") == null; i++) {
            host.run(Duration.ofMillis(40));
        }
        assertNotNull(StandIns.store.profileOf(me).get("Head"));

        // A new name, then back: the More screen resumes and shows it.
        card.titleView.findViewById(5).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText("小红红");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 250 && !"小红红".equals(UserPrefs.getInstance().getString("NickName")); i++) {
            host.run(Duration.ofMillis(40));
        }
        card.onBackPressed();
        assertTrue(host.run(Duration.ofMillis(200)) == more);
        assertNotNull(Start.find(more.findViewById(R.id.more_vcard), "小红红"));
    }
}
