/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: asynchronous HTTP.
 * Sends the request with HttpURLConnection on a worker thread and reports on the main looper:
 * a 2xx answer's body to onSuccess, anything else to onFailure (code 0 when no answer came).
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

	private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		WORKERS.execute(new Runnable() {
			public void run() {
				int status = 0;
				String body = null;
				Exception error = null;
				try {
					HttpURLConnection conn = open(method, url, params);
					status = conn.getResponseCode();
					InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
					body = in == null ? "" : new String(readAll(in), "UTF-8");
					conn.disconnect();
				} catch (Exception e) {
					error = e;
				}
				final int code = status;
				final String text = body;
				final Exception cause = error;
				// Only onSuccess or onFailure is called, and both are posted to the main looper.
				// Unlike xUtils 2, which calls onStart before a request and onLoading for
				// progress, this stub never calls either of those callbacks.
				main.post(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						if (callBack == null) {
							return;
						}
						if (cause == null && code >= 200 && code < 300) {
							callBack.onSuccess(new ResponseInfo<T>(code, (T) text));
						} else {
							String msg = cause != null ? String.valueOf(cause.getMessage()) : text;
							callBack.onFailure(new HttpException(code, msg, cause), msg);
						}
					}
				});
			}
		});
	}

	private static HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams params)
			throws Exception {
		if (method == HttpRequest.HttpMethod.GET && params != null && !params.getBodyParams().isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + form(params);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method.name());
		if (method == HttpRequest.HttpMethod.POST) {
			conn.setDoOutput(true);
			byte[] body;
			if (params != null && params.hasFile()) {
				String boundary = "----xu" + UUID.randomUUID().toString().replace("-", "");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				body = multipart(params, boundary);
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				body = (params == null ? "" : form(params)).getBytes("UTF-8");
			}
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return conn;
	}

	private static String form(RequestParams params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : params.getBodyParams()) {
			if (p[1] instanceof File) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(p[1] == null ? "" : (String) p[1], "UTF-8"));
		}
		return sb.toString();
	}

	private static byte[] multipart(RequestParams params, String boundary) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object[] p : params.getBodyParams()) {
			out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
			if (p[1] instanceof File) {
				File file = (File) p[1];
				out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				FileInputStream in = new FileInputStream(file);
				out.write(readAll(in));
			} else {
				out.write(("Content-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n").getBytes("UTF-8"));
				out.write((p[1] == null ? "" : (String) p[1]).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = in.read(chunk)) > 0;) {
				buf.write(chunk, 0, n);
			}
			return buf.toByteArray();
		} finally {
			in.close();
		}
	}
}
