package unnamed;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Sends one request to the API and parses the reply, on the caller's thread. The address is the
 * "api.url" setting of assets/server.properties. Returns null when the server cannot be reached
 * or the reply is not XML.
 */
public class ApiCall {
	private final Context context;
	private final MessageRequest request;
	private byte[] data;

	public ApiCall(Context context, Object unused, MessageRequest request) {
		this.context = context;
		this.request = request;
	}

	/** Binary payload sent with the request (the avatar image). */
	public void setData(byte[] data) {
		this.data = data;
	}

	static String apiUrl(Context context) throws Exception {
		Properties p = new Properties();
		InputStream in = context.getAssets().open("server.properties");
		p.load(in);
		in.close();
		return p.getProperty("api.url");
	}

	public ApiResponse execute() {
		try {
			HttpRequest http = HttpRequest.create(apiUrl(context), HttpRequest.HttpMethod.POST,
					request.toXml(data).getBytes("UTF-8"), "text/xml; charset=utf-8");
			HttpResponse response = HttpFileDownloader.download(context, http);
			if (response == null)
				return null;
			return new ApiResponse(new ResponseParser().parse(new ByteArrayInputStream(response.getBody())));
		} catch (Exception e) {
			AppLog.error("ApiCall", "request failed", e);
			return null;
		}
	}
}
