package stubs;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.evteria.walitalk.act.SActFriend;
import cn.com.evteria.walitalk.act.SActTalkList;
import cn.com.evteria.walitalk.act.SActWelcome;
import cn.com.evteria.walitalk.compenents.menu.SMenu;

/**
 * The start command (README): `mvn -q test -Dtest=Start [-Dphone=13800138000]`. It runs the app in its
 * host, prints the texts of the screen that shows and saves it as target/screen.png. With a phone number
 * it signs up as a user would: it types the number on the welcome screen and confirms, and the app's
 * own SMS check, nickname and login follow; the first run lands on the friends screen, and a tap on the
 * bottom bar's talk tab ends on the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = new Host();
        Activity screen = host.launch();
        String phone = System.getProperty("phone");
        if (phone != null && !phone.isEmpty() && screen instanceof SActWelcome) {
            screen = signUp(host, (SActWelcome) screen, phone, System.getProperty("nickname", "新朋友"));
        }
        screen = host.run(Duration.ofSeconds(1));
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : Host.texts(screen)) {
            System.out.println("  " + text);
        }
        Host.screenshot(screen, "target/screen.png");
        System.out.println("Saved target/screen.png");
    }

    /** Types the number, confirms, types the nickname and waits for the conversation list. */
    public static Activity signUp(Host host, SActWelcome welcome, String phone, String nickname) throws Exception {
        firstEdit(welcome.getWindow().getDecorView()).setText(phone);
        Activity screen = host.run(Duration.ofMillis(100));
        clickText(screen, "确定");
        screen = host.runUntil(cn.com.evteria.walitalk.act.SActNickName.class, Duration.ofSeconds(10));
        EditText name = firstEdit(screen.getWindow().getDecorView());
        if (name != null) {
            name.setText(nickname);
            clickText(screen, screen.getString(cn.com.evteria.walitalk.R.string.input_confirm));
        }
        screen = host.runUntil(SActFriend.class, Duration.ofSeconds(30));
        // The first run after sign-up lands on the friends screen; once it shows, the user taps the bar's talk tab, then the talk list shows.
        host.run(Duration.ofMillis(100));
        View talkTab = firstOf(screen.getWindow().getDecorView(), SMenu.class);
        if (talkTab != null) {
            talkTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            talkTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        Activity talks = host.runUntil(SActTalkList.class, Duration.ofSeconds(10));
        host.run(Duration.ofMillis(100));
        return talks;
    }

    public static boolean clickText(Activity screen, String text) {
        android.view.View v = find(screen.getWindow().getDecorView(), text);
        return v != null && v.performClick();
    }

    public static android.view.View find(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.view.View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static EditText firstEdit(View view) {
        return firstOf(view, EditText.class);
    }

    public static <T extends View> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = firstOf(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
