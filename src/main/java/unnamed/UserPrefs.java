package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: string values kept in SharedPreferences across runs. getInt and getBoolean
 * parse the stored string. Every put is applied at once, so it reads back before any commit.
 */
public class UserPrefs implements Preferences {
	private static UserPrefs instance;
	private final SharedPreferences prefs;

	private UserPrefs(Context context) {
		prefs = context.getSharedPreferences("walitalk", Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		instance = new UserPrefs(context.getApplicationContext());
	}

	public static UserPrefs getInstance() {
		return instance;
	}

	public String getString(String key, String def) {
		return prefs.getString(key, def);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String get(String key) {
		return getString(key, null);
	}

	public String getValue(String key) {
		return getString(key, null);
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(getString(key, null));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public boolean getBoolean(String key, boolean def) {
		String v = getString(key, null);
		return v == null ? def : Boolean.parseBoolean(v);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void put(String key, String value) {
		putString(key, value);
	}

	public void set(String key, String value) {
		putString(key, value);
	}

	public void putLong(String key, long value) {
		putString(key, Long.toString(value));
	}

	// Puts are applied as they are made; an edit block needs no start, and its end writes the
	// settings through to storage.
	public void edit() {
	}

	public void beginEdit() {
	}

	public void startEdit() {
	}

	public void commit() {
		prefs.edit().commit();
	}

	public void apply() {
		commit();
	}

	public void endEdit() {
		commit();
	}

	public void commitEdit() {
		commit();
	}

	public void save() {
		commit();
	}
}
