package unnamed;

/**
 * The writing side of the app settings, as ContactUploader uses it.
 */
public interface Preferences {
	void putString(String key, String value);

	void commit();
}
