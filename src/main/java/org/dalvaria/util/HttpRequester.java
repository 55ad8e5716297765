/*
 * Builds a form-encoded POST by hand on HttpURLConnection and returns the response body as text,
 * including the error body for failure codes.
 */
package org.dalvaria.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP requests.
 */
public class HttpRequester {

	/**
	 * Sends params (may be null) form-encoded as the body of a POST and returns the answer's body.
	 */
	public static String post(String url, Map<String, String> params, int connectTimeout, int readTimeout, String charset) throws IOException {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			// Pairs are joined in the map's iteration order; for example, {a: "x y", b: "1"}
			// becomes "a=x+y&b=1".
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				// URLEncoder throws on a null key or value.
				body.append(URLEncoder.encode(e.getKey(), charset)).append('=').append(URLEncoder.encode(e.getValue(), charset));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			// With null params the body is empty, but the request is still a POST.
			out.write(body.toString().getBytes(charset));
			out.close();
			// For codes of 400 and above the error stream is read, so the server's error text is
			// still returned; that stream can be null, which the check below covers.
			InputStream in = conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; )
					answer.write(buf, 0, n);
				in.close();
			}
			// The body is decoded with the same charset that encoded the request.
			return answer.toString(charset);
		} finally {
			// Runs even when sending or reading throws, so the connection is always released.
			conn.disconnect();
		}
	}
}
