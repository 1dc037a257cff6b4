/*
 * Runs HTTP requests through HttpURLConnection and reads the result into an HttpResponse. download
 * calls doRequest up to three times; doRequest opens the connection, lets applyRequest set the
 * headers and write any POST body, and checks the status. It then fills the headers, content type,
 * charset and cookies through readResponse, reads the body, and gunzips it if the server says so.
 * The cookie helpers and the MIME table are static utilities that share no state with the request
 * path.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import cn.com.evteria.common.utils.GzipUtils;
import cn.com.evteria.common.utils.NetworkUtils;
import cn.com.evteria.common.utils.Pair;
import cn.com.evteria.common.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpFileDownloader {

	/**
	 * Takes the text before the first '=', so "a=b=c" gives "a"; a string without '=' gives "".
	 */
	public static String getCookieName(String cookie) {
		int toPos = cookie.indexOf('=');
		if (toPos == -1) {
			return "";
		}
		return cookie.substring(0, toPos);
	}

	/**
	 * Takes the text after the first '=', so "a=b=c" gives "b=c"; a string without '=' gives "".
	 */
	public static String getCookieValue(String cookie) {
		int fromPos = cookie.indexOf('=');
		if (fromPos == -1) {
			return "";
		}
		return cookie.substring(fromPos + 1, cookie.length());
	}

	public static HttpResponse download(Context context, HttpRequest request) {
		// Up to 3 attempts; gives up as soon as a request fails outright
		for (int i = 0; i < 3; i++) {
			HttpResponse response = doRequest(context, request);
			if (response == null) {
				return null;
			}
			// doRequest also returns a 206 response, which is not accepted here and leads to
			// another try; three 206 replies in a row end in null.
			if (response.statusCode == HttpURLConnection.HTTP_OK) {
				return response;
			}
		}
		return null;
	}

	/**
	 * Every header must be set before getOutputStream is called, since the connection accepts no
	 * header changes once the body stream is open. For POST the caller must give a non-null body
	 * and a content type.
	 */
	public static void applyRequest(final HttpURLConnection conn, final HttpRequest httpRequest) throws IOException {
		conn.setRequestProperty("Http-version", "HTTP/1.1");
		conn.setRequestProperty("Accept-Encoding", "gzip");
		if (httpRequest.headers != null) {
			for (final Pair<String, String> header : httpRequest.headers) {
				conn.setRequestProperty(header.first, header.second);
			}
		}
		// Set after the caller's headers, so it replaces any Connection header the request
		// carried; the same holds for Content-Type and Content-Length on POST.
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestMethod(httpRequest.method.toString());
		if (httpRequest.method == HttpRequest.HttpMethod.POST) {
			conn.setRequestProperty("Content-Type", httpRequest.contentType);
			conn.setRequestProperty("Content-Length", "" + httpRequest.body.length);
			conn.setDoOutput(true);
			final OutputStream out = conn.getOutputStream();
			out.write(httpRequest.body);
			out.flush();
			out.close();
		}
	}

	private static byte[] readStream(final InputStream input) throws IOException {
		int count, total = 0;
		final byte buffer[] = new byte[128];

		if (input == null) {
			throw new IOException();
		}

		final ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
		while ((count = input.read(buffer)) != -1) {
			total += count;
			output.write(buffer, 0, count);
		}
		final byte[] res = output.toByteArray();
		return res;
	}

	/**
	 * Header names are compared in lower case, and only the first value of the matching header is
	 * returned; null comes back if no header matches or its value list is empty.
	 */
	private static String getHeaderIgnoreCase(final String keyToCheck, HttpURLConnection conn) {
		if (keyToCheck == null) {
			return keyToCheck;
		}
		String keyToCheckLowerCase = keyToCheck.toLowerCase();
		for (java.util.Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			// the status line is listed under a null key
			if (entry.getKey() != null && entry.getKey().toLowerCase().equals(keyToCheckLowerCase)) {
				return (entry.getValue() != null && entry.getValue().size() > 0) ? entry.getValue().get(0) : null;
			}
		}
		return null;
	}

	/**
	 * httpResponse.headers must really be a HashMap, or the cast below throws ClassCastException;
	 * a HashMap also takes the null key used for the status line.
	 */
	public static void readResponse(HttpURLConnection conn, HttpResponse httpResponse) {
		for (java.util.Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
			((HashMap<String, List<String>>) httpResponse.headers).put(entry.getKey(),
					new ArrayList<String>(entry.getValue()));
		}
		httpResponse.contentType = conn.getContentType();
		httpResponse.contentLength = conn.getContentLength();

		if (!TextUtils.isEmpty(httpResponse.contentType)) {
			// The charset is everything after "charset=", so "text/html; charset=gbk" gives "gbk";
			// a content type without it falls back to "utf-8".
			int pos = httpResponse.contentType.indexOf("charset=");
			if (pos > -1) {
				String charset = httpResponse.contentType.substring(pos + 8);
				if (charset != null) {
					httpResponse.charset = charset;
				}
			} else {
				httpResponse.charset = "utf-8";
			}
		}
		try {
			for (int i = 0; conn.getHeaderFieldKey(i) != null; i++) {
				if (conn.getHeaderFieldKey(i).toLowerCase().indexOf("set-cookie") > -1) {
					// Only the first ';' part is kept, so "sid=abc; Path=/" is stored as
					// "sid=abc".
					String[] cookei = conn.getHeaderField(i).split(";");
					String cookieName = getCookieName(cookei[0]);
					String cookieValue = getCookieValue(cookei[0]);
					httpResponse.cookies.add(cookieName + "=" + cookieValue);
				}
			}
		} catch (IllegalArgumentException ex) {
		}
	}

	private static HttpResponse doRequest(Context context, HttpRequest request) {
		NetworkUtils.isMobileWap(context);
		HttpURLConnection conn = null;
		try {
			HttpResponse response = new HttpResponse();
			AppLog.log("HttpDownloadFile", ">>" + request.url);
			URL url = new URL(request.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(request.method == HttpRequest.HttpMethod.POST);
			// New a connection with 1 min timeout
			conn.setConnectTimeout(60 * 1000);
			// This is a static switch, so it changes redirect handling for every HttpURLConnection
			// in the process, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			applyRequest(conn, request);
			response.statusCode = conn.getResponseCode();
			AppLog.log("httpDownloadFile", "ResponseCode=" + response.statusCode);
			// Any status other than 200 or 206 returns null before headers or body are read.
			if (!(response.statusCode == HttpURLConnection.HTTP_OK
					| response.statusCode == HttpURLConnection.HTTP_PARTIAL)) {
				return null;
			}
			readResponse(conn, response);
			AppLog.log("ContentType=" + response.getContentType());
			InputStream in = conn.getInputStream();
			response.body = readStream(in);
			String contentEncoding = getHeaderIgnoreCase("content-encoding", conn);
			// The body is read raw first and unpacked only when Content-Encoding mentions gzip,
			// which the Accept-Encoding header set in applyRequest asks for.
			if (contentEncoding != null && contentEncoding.indexOf("gzip") > -1) {
				AppLog.log("http used gzip");
				response.body = GzipUtils.decompress(response.body);
			}
			return response;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// If the URL fails to parse, conn is still null here; the empty catch absorbs the
			// resulting exception.
			try {
				conn.disconnect();
			} catch (Exception ignore) {
			}
		}
		return null;
	}

	private static HashMap<String, String> mimeTypes = new HashMap<String, String>();
	static {
		mimeTypes.put("bmp", "image/bmp");
		mimeTypes.put("cod", "image/cis-cod");
		mimeTypes.put("gif", "image/gif");
		mimeTypes.put("ief", "image/ief");
		mimeTypes.put("jpg", "image/jpeg");
		mimeTypes.put("gif", "image/gif");
		mimeTypes.put("png", "image/png");
		mimeTypes.put("wav", "audio/x-wav");
		mimeTypes.put("mp3", "audio/mpeg");
		mimeTypes.put("mp4", "video/mp4");
		mimeTypes.put("mpg", "video/mpg");
		mimeTypes.put("zip", "application/zip");
		mimeTypes.put("rar", "application/rar");
	}

	/**
	 * Returns "" rather than null for an unknown extension; the key lookup is an exact match.
	 */
	public static String getMimeType(String fileName) {
		String extName = StringUtils.getLastSegment(fileName);
		String mimeType = mimeTypes.get(extName);
		return mimeType == null ? "" : mimeType;
	}
}
