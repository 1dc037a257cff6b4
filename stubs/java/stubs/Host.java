package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The app's host under Robolectric, for the start command (stubs.Start) and the tests: it starts the
 * stand-ins, launches the launcher activity, and plays Android's part and no more. It creates the
 * services and activities the app starts, runs the main looper, destroys finished activities, hands their
 * results back, resumes the activity that comes to the top and gives it the window focus, keeps what the
 * app starts in other apps (camera, gallery) for a test to answer, and, as a phone does, delivers a text
 * the app sends to its own number back to it as a received SMS.
 */
public class Host {
    private final Application app;
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /** Activities started for a result, and what the app has open in another app: who asked, and the request code. */
    private final Map<Activity, Request> requests = new HashMap<>();
    private final List<Request> external = new ArrayList<>();
    private final Set<Activity> paused = new HashSet<>();
    private Activity focused;
    private int startId;

    /** A start for a result: the activity that asked, the request code, and the intent it started. */
    public record Request(ActivityController<? extends Activity> caller, int code, Intent intent) {}

    public Host() throws java.io.IOException {
        StandIns.startOnce();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone has its SD card in
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStandIn.class, "media"); // the phone's media provider
    }

    /** Launches the activity that the manifest names as the launcher. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        String name = found.isEmpty() ? null : found.get(0).activityInfo.name;
        if (name == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        app.startActivity(main.setComponent(new ComponentName(app, name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return run(Duration.ofMillis(200));
    }

    /** Runs the app for about the given time and returns the activity on top. */
    public Activity run(Duration time) throws Exception {
        long end = System.currentTimeMillis() + time.toMillis();
        do {
            step();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        step();
        return current();
    }

    /** Runs the app until the given activity class is on top, or the time is up. */
    public Activity runUntil(Class<? extends Activity> screen, Duration limit) throws Exception {
        long end = System.currentTimeMillis() + limit.toMillis();
        while (System.currentTimeMillis() < end) {
            step();
            Activity top = current();
            if (top != null && screen.isInstance(top)) {
                return top;
            }
            Thread.sleep(20);
        }
        return current();
    }

    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : (T) c.get();
    }

    /** Frames follow the clock while the host runs the app, so that endless animations don't stall the looper. */
    private void step() throws Exception {
        boolean paused = ShadowChoreographer.isPaused();
        ShadowChoreographer.setPaused(true);
        try {
            stepPaused();
        } finally {
            ShadowChoreographer.setPaused(paused);
        }
    }

    private void stepPaused() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startService(intent);
        }
        Map<Intent, Integer> codes = new IdentityHashMap<>();
        Activity top = current();
        ShadowActivity.IntentForResult forResult;
        while (top != null && (forResult = shadowOf(top).getNextStartedActivityForResult()) != null) {
            codes.put(forResult.intent, forResult.requestCode);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent, codes.getOrDefault(intent, -1));
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (c.get().isFinishing()) {
                activities.remove(c);
                c.pause().stop().destroy();
                Request r = requests.remove(c.get());
                if (r != null && activities.contains(r.caller())) {
                    ShadowActivity shadow = shadowOf(c.get());
                    shadowOf(r.caller().get()).callOnActivityResult(r.code(), shadow.getResultCode(), shadow.getResultIntent());
                }
            }
        }
        resumeTop();
        focusTop();
        deliverSms();
    }

    /** Android resumes the activity that comes to the top. */
    private void resumeTop() {
        Activity top = current();
        if (top != null && external.isEmpty() && paused.remove(top)) {
            controller(top).resume();
        }
    }

    /** Android gives the window focus to the activity on top once its window shows, and takes it from the one it had. */
    private void focusTop() {
        Activity top = external.isEmpty() ? current() : null;
        if (top == focused || top != null && top.getWindow().getDecorView().getViewRootImpl() == null) {
            return;
        }
        if (focused != null && controller(focused) != null) {
            controller(focused).windowFocusChanged(false);
        }
        focused = top;
        if (top != null) {
            controller(top).windowFocusChanged(true);
        }
    }

    private ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    /** What the app has started in another app (camera, gallery) and waits for, oldest first. */
    public List<Request> external() {
        return external;
    }

    /** The other app ends with this result: Android hands it to the activity that asked, which then resumes. */
    public void answer(Request request, int resultCode, Intent data) throws Exception {
        external.remove(request);
        shadowOf(request.caller().get()).callOnActivityResult(request.code(), resultCode, data);
        step();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) throws Exception {
        Activity top = current();
        ActivityController<? extends Activity> caller = top == null ? null : controller(top);
        if (top != null && paused.add(top)) {
            caller.pause();
        }
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : info != null && app.getPackageName().equals(info.activityInfo.packageName) ? info.activityInfo.name : null;
        if (name == null) {
            external.add(new Request(caller, requestCode, intent)); // another app's screen, which a test plays
            return;
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent);
        activities.add(c);
        if (requestCode >= 0 && caller != null) {
            requests.put(c.get(), new Request(caller, requestCode, intent));
        }
        c.setup();
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) throws Exception {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> c = services.get(name);
        if (c == null) {
            c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
            services.put(name, c);
        }
        c.withIntent(intent).startCommand(0, ++startId);
    }

    /** A text sent to a number: the carrier reports it sent, and the phone that owns the number receives it. */
    private void deliverSms() throws Exception {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
        if (sent == null) {
            return;
        }
        sms.clearLastSentTextMessageParams();
        PendingIntent sentIntent = sent.getSentIntent();
        if (sentIntent != null) {
            sentIntent.send(Activity.RESULT_OK);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[] {pdu(sent.getDestinationAddress(), sent.getText())});
        received.putExtra("format", "3gpp");
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
        app.sendOrderedBroadcast(received, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU (3GPP TS 23.040) with a UCS-2 body, as a phone's radio hands it over. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);        // no SMSC address
        out.write(0x04);     // SMS-DELIVER, no more messages
        String digits = from.replaceAll("[^0-9]", "");
        out.write(digits.length());
        out.write(0x81);     // unknown type of number, ISDN plan
        for (int i = 0; i < digits.length(); i += 2) {
            int lo = digits.charAt(i) - '0';
            int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0f;
            out.write(hi << 4 | lo);
        }
        out.write(0);        // protocol id
        out.write(0x08);     // UCS-2
        out.writeBytes(new byte[] {0x62, 0x21, 0x61, 0x01, 0x21, 0x00, 0x00}); // service centre time stamp
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(body.length);
        out.writeBytes(body);
        return out.toByteArray();
    }

    /** The texts of the views on the screen, in order. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (t != null && t.length() > 0) {
                texts.add(t.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        root.getViewTreeObserver().dispatchOnPreDraw(); // as a frame does: centred one-line texts scroll into place
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
