/*
 * Moves files over HTTP through HttpFileDownloader, either as GET downloads or as POST uploads of
 * a whole file body. Each public method returns an int status: 0 on success, -1 when no response
 * came back, and -2 for a status other than 200. It returns -3 when the local file could not be
 * written or read, and -4 when upload's response could not be parsed. On error paths the request
 * and response are freed through release, which swallows exceptions so that one failed close does
 * not skip the other.
 */
package cn.com.evteria.walitalk.service;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;

import unnamed.HttpFileDownloader;
import unnamed.HttpRequest;
import unnamed.HttpResponse;
import unnamed.AppLog;
import unnamed.RequestParam;
import unnamed.ResponseParser;

public class HttpFileTransfer {

	/**
	 * Writes the whole response body to out in one call; -3 stays the result if opening or writing
	 * throws.
	 */
	public static int download(Context context, String url, File out) {
		HttpRequest request = HttpRequest.create(url,
				HttpRequest.HttpMethod.GET, null, null);
		HttpResponse response = HttpFileDownloader.download(context, request);
		if (response == null) {
			return -1;
		}
		if (response.getStatusCode() != 200) {
			release(request, response);
			return -2;
		}

		RandomAccessFile f = null;
		int errorCode = -3;
		try {
			f = new RandomAccessFile(out, "rw");
			f.write(response.getBody());
			f.close();
			response.close();
			request.release();
			errorCode = 0;
		} catch (Exception e) {
			closeQuietly(f);
			release(request, response);
		}
		return errorCode;
	}

	public static int upload(Context context, String url, File file,
			String[] fileInfos, String proxyIp) {
		// Reads the whole file into memory before the request is built.
		byte[] body = readFileBytes(file);

		if (body == null) {
			return -3;
		}

		HttpRequest request = HttpRequest.create(url,
				HttpRequest.HttpMethod.POST, body, proxyIp);
		HttpResponse response = HttpFileDownloader.download(context, request);

		if (response == null) {
			return -1;
		}

		if (response.getStatusCode() != 200) {
			release(request, response);
			return -2;
		}

		byte[] respBody = response.getBody();
		release(request, response);
		RequestParam request2 = parseResponse(respBody);
		if (request2 == null) {
			return -4;
		}

		String vip = request2.getString("vip");
		String cacheIp = request2.getString("cacheip");
		String uri = request2.getString("uri");
		String thumb_uri = request2.getString("thumb_uri");

		// fileInfos needs at least three slots, for vip, cacheip and uri; a fourth slot, when
		// present, receives thumb_uri.
		fileInfos[0] = vip;
		fileInfos[1] = cacheIp;
		fileInfos[2] = uri;
		if (fileInfos.length > 3) {
			fileInfos[3] = thumb_uri;
		}

		AppLog.info("vip=" + vip);
		AppLog.info("cacheip=" + cacheIp);
		AppLog.info("uri=" + uri);
		AppLog.info("thumb_uri=" + thumb_uri);

		return 0;
	}
	
	public static int uploadRaw(Context context, String url, File file,
			String[] fileInfos, String proxyIp) {
		byte[] body = readFileBytes(file);

		if (body == null) {
			return -3;
		}

		HttpRequest request = HttpRequest.create(url,
				HttpRequest.HttpMethod.POST, body, proxyIp);
		HttpResponse response = HttpFileDownloader.download(context, request);

		if (response == null) {
			return -1;
		}

		if (response.getStatusCode() != 200) {
			release(request, response);
			return -2;
		}

		byte[] respBody = response.getBody();
		release(request, response);
		String temp=new String(respBody);
		// Splits the body on '|' and keeps the second field; for "a|b|c", fileInfos[0] becomes
		// "b".
		String[] uri=temp.split("\\|");


		fileInfos[0] = uri[1];

		return 0;
	}

	private static byte[] readFileBytes(File file) {
		byte[] body = null;
		RandomAccessFile f = null;
		try {
			// The file length is cast to int, and any read failure yields null, which the callers
			// turn into -3.
			body = new byte[(int) file.length()];
			f = new RandomAccessFile(file, "r");
			f.readFully(body);
			f.close();
		} catch (Exception e) {
			body = null;
			closeQuietly(f);
		}
		return body;
	}

	private static void closeQuietly(RandomAccessFile f) {
		if (f != null) {
			try {
				f.close();
			} catch (Exception e) {
			}
		}
	}

	private static void release(HttpRequest request, HttpResponse response) {
		try {
			response.close();
		} catch (Exception e) {
		}
		try {
			request.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when parsing throws, which upload maps to -4.
	 */
	private static RequestParam parseResponse(byte[] body) {
		ResponseParser parsor = new ResponseParser();
		RequestParam request2 = null;
		try {
			request2 = parsor.parse(new ByteArrayInputStream(body));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request2;
	}

}
