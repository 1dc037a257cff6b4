package unnamed;

import android.content.Context;

/**
 * The same request as MessageRequest under the name SActCreateTalks uses.
 */
public class ApiRequest extends MessageRequest {
	public ApiRequest(Context context, UserPrefs prefs, int type) {
		super(context, prefs, type);
	}
}
