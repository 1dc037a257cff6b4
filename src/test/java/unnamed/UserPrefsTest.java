package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings are strings that read back at once and survive a new start of the store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserPrefsTest {

	@Test
	public void settingsAreKept() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserPrefs.init(ctx);
		UserPrefs prefs = UserPrefs.getInstance();
		prefs.beginEdit();
		prefs.put("Notification_mode", Integer.toString(2));
		prefs.put("AutoPlay", Boolean.toString(false));
		assertEquals(2, prefs.getInt("Notification_mode", 0));
		prefs.endEdit();
		prefs.putString("UID", "10001");
		prefs.commit();

		UserPrefs.init(ctx);
		prefs = UserPrefs.getInstance();
		assertEquals("10001", prefs.get("UID"));
		assertFalse(prefs.getBoolean("AutoPlay", true));
		assertEquals(7, prefs.getInt("Missing", 7));
	}
}
