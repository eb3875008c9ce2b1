/*
 * Uploads text fields and files as one multipart/form-data body over HttpURLConnection, on a new
 * thread for each call. execute calls onStart on the caller's own thread. upload then makes two
 * passes. The first pass computes the exact body length so the request can stream with a fixed
 * length instead of being buffered. The second pass writes each part in map order and posts
 * progress after every part, then a final done progress. It posts success for a 2xx status and
 * failure otherwise. Every callback after onStart is posted to the main looper, so those callbacks
 * run in order on the UI thread.
 */
package cn.com.pelrara.mobilepark.confusion;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文件上传客户端：在后台线程以multipart/form-data提交MultipartRequestParams，回调都在主线程
 */
public class HttpClient {

	private static final String LINE_END = "\r\n";
	/**
	 * 50 seconds, applied to both connecting and reading.
	 */
	private static final int TIMEOUT = 50 * 1000;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void execute(final HttpRequest.HttpMethod method, final String url,
			final MultipartRequestParams params, final UploadCallback<String> callback) {
		callback.onStart();
		new Thread() {
			@Override
			public void run() {
				upload(method, url, params, callback);
			}
		}.start();
	}

	private void upload(HttpRequest.HttpMethod method, String url,
			MultipartRequestParams params, final UploadCallback<String> callback) {
		// The hex value of the nanosecond clock makes a boundary that is unlikely to appear inside
		// the part data.
		String boundary = "----" + Long.toHexString(System.nanoTime());
		// 每个参数一段：段头 + 内容 + 换行，最后是结束分隔线
		List<byte[]> heads = new ArrayList<byte[]>();
		long total = 0;
		for (Map.Entry<String, Object> part : params.parts.entrySet()) {
			String head = "--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"";
			if (part.getValue() instanceof File) {
				head += "; filename=\"" + ((File) part.getValue()).getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream";
			}
			heads.add(bytes(head + LINE_END + LINE_END));
			// Each part adds its header bytes, its content length (the file size or the UTF-8 byte
			// count) and the trailing CRLF; for example, a text part "abc" adds its header length
			// + 3 + 2.
			total += heads.get(heads.size() - 1).length + length(part.getValue()) + LINE_END.length();
		}
		byte[] tail = bytes("--" + boundary + "--" + LINE_END);
		total += tail.length;

		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod(method.name());
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// total must equal the bytes written below exactly; a body of any other length makes
			// the connection throw an IOException, which ends in onFailure.
			conn.setFixedLengthStreamingMode(total);
			OutputStream out = conn.getOutputStream();
			long sent = 0;
			int i = 0;
			// Walks the same LinkedHashMap a second time, so each value lines up with its header
			// by index as long as params is not changed during the upload.
			for (Object value : params.parts.values()) {
				out.write(heads.get(i));
				if (value instanceof File) {
					InputStream in = new FileInputStream((File) value);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					// Non-file values are cast to String; MultipartRequestParams stores only
					// String or File.
					out.write(bytes((String) value));
				}
				out.write(bytes(LINE_END));
				sent += heads.get(i++).length + length(value) + LINE_END.length();
				progress(callback, sent, total, false);
			}
			out.write(tail);
			out.close();
			// Reports total/total with done true once the closing boundary is written, before the
			// response has been read.
			progress(callback, total, total, true);

			final int code = conn.getResponseCode();
			// Status 400 and above reads the error stream, which can be null; hence the null check
			// below.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				copy(in, body);
				in.close();
			}
			final String result = body.toString("UTF-8");
			if (code >= 200 && code < 300) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSuccess(new UploadResponse<String>(result));
					}
				});
			} else {
				// Any status outside 200–299 is reported as a failure, with the response body as
				// errorString.
				fail(callback, new UploadError(code, "HTTP " + code + " " + conn.getResponseMessage(), null), result);
			}
		} catch (IOException e) {
			// Status 0 marks an I/O failure; a status code read before the exception is not kept.
			fail(callback, new UploadError(0, e.getMessage(), e), e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void progress(final UploadCallback<String> callback, final long sent, final long total, final boolean done) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onProgress(sent, total, done);
			}
		});
	}

	private void fail(final UploadCallback<String> callback, final UploadError error, final String errorString) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, errorString);
			}
		});
	}

	private static long length(Object value) {
		return value instanceof File ? ((File) value).length() : bytes((String) value).length;
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}
}
