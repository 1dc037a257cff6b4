package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What HttpFileDownloader reads back from one HTTP exchange.
 */
public class HttpResponse {
	public int statusCode;
	public String contentType;
	public int contentLength;
	public String charset;
	public byte[] body;
	public Map<String, List<String>> headers = new HashMap<String, List<String>>();
	public List<String> cookies = new ArrayList<String>();

	public int getStatusCode() {
		return statusCode;
	}

	public byte[] getBody() {
		return body;
	}

	public String getContentType() {
		return contentType;
	}

	public void close() {
		body = null;
		headers.clear();
		cookies.clear();
	}
}
