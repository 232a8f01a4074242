/*
 * Blocking HTTP helpers built on HttpURLConnection, so callers run them on worker threads.
 * getHttpString and downLoadFile both go through post, which sends params as a UTF-8 JSON body and
 * returns the whole reply body, or null for any status other than 200. getHttpImageWhole uses a
 * plain GET and decodes the bytes into a bitmap. All three report failure through their return
 * value (an empty string, null or false) and log the error instead of throwing.
 */
package com.ralleno.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求工具：以JSON文本提交参数，读取返回内容或图片
 */
public class HttpUtils {

	/**
	 * Connect and read timeouts in milliseconds, applied to every request.
	 */
	private static final int TIMEOUT = 15000;

	/** 下载文件的保存目录 */
	public static final String DOWNLOAD_DIR = "/mnt/sdcard/ralleno/";

	/**
	 * 提交JSON参数并返回应答内容，失败时返回""
	 */
	public static String getHttpString(String url, String params) {
		try {
			byte[] body = post(url, params);
			// A non-200 status gives null from post and so an empty string, the same as an I/O
			// error; callers that pass this to new JSONObject get a JSONException.
			return body == null ? "" : new String(body, "UTF-8");
		} catch (IOException e) {
			Log.e("TAG", "getHttpString " + url + " : " + e);
			return "";
		}
	}

	/**
	 * 下载图片，失败时返回null
	 */
	public static Bitmap getHttpImage(String url) {
		return getHttpImageWhole(url);
	}

	/**
	 * 下载整张图片，失败时返回null
	 */
	public static Bitmap getHttpImageWhole(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			try {
				// Only a 200 reply is decoded; any other status returns null.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				byte[] data = readAll(conn.getInputStream());
				// decodeByteArray returns null when the bytes are not an image, so a 200 reply can
				// still give null.
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			} finally {
				// Runs on every path, including the early return for a non-200 status.
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.e("TAG", "getHttpImage " + url + " : " + e);
			return null;
		}
	}

	/**
	 * 提交JSON参数，把应答保存为 /mnt/sdcard/ralleno/name
	 */
	public static boolean downLoadFile(String url, String params, String name) {
		try {
			byte[] body = post(url, params);
			// A null name is only checked after the request has already been sent.
			if (body == null || name == null) {
				return false;
			}
			File dir = new File(DOWNLOAD_DIR);
			// The result is ignored; if the directory cannot be created, opening the
			// FileOutputStream throws and the method returns false.
			dir.mkdirs();
			OutputStream out = new FileOutputStream(new File(dir, name));
			try {
				out.write(body);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			Log.e("TAG", "downLoadFile " + url + " : " + e);
			return false;
		}
	}

	private static byte[] post(String url, String params) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// A null params sends an empty body instead of failing.
			out.write((params == null ? "" : params).getBytes("UTF-8"));
			// The body has to be written and closed before getResponseCode, which sends the
			// request and waits for the reply.
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies in 4 KB chunks until end of stream, so the whole body is held in memory.
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		in.close();
		return bos.toByteArray();
	}
}
