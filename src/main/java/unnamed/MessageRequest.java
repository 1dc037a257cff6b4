package unnamed;

import android.content.Context;
import android.util.Base64;

import java.util.ArrayList;

/**
 * One API request: its type code, the user's common fields from the settings (UID, Msisdn, client
 * version), the extra parameters and an optional text body, sent as XML:
 * &lt;Request&gt;&lt;MsgType&gt;3&lt;/MsgType&gt;&lt;UID&gt;...&lt;/UID&gt;...&lt;/Request&gt;.
 */
public class MessageRequest {
	private final int type;
	private final ArrayList<RequestParam> params = new ArrayList<RequestParam>();
	private String body;

	public MessageRequest(Context context, UserPrefs prefs, int type) {
		this.type = type;
		params.add(new RequestParam("UID", prefs.getString("UID")));
		params.add(new RequestParam("Msisdn", prefs.getString("Msisdn")));
		String version = null;
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		params.add(new RequestParam("ClientVersion", version));
	}

	public void addExtra(RequestParam param) {
		params.add(param);
	}

	public void addParam(RequestParam param) {
		addExtra(param);
	}

	public void addField(String name, String value) {
		addExtra(new RequestParam(name, value));
	}

	public void setBody(String body) {
		this.body = body;
	}

	String toXml(byte[] data) {
		RequestParam root = new RequestParam("Request");
		root.addChild(new RequestParam("MsgType", String.valueOf(type)));
		for (RequestParam p : params)
			root.addChild(p);
		if (body != null)
			root.addChild(new RequestParam("Body", body));
		if (data != null)
			root.addChild(new RequestParam("Data", Base64.encodeToString(data, Base64.NO_WRAP)));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		root.toXml(sb);
		return sb.toString();
	}
}
