/*
 * Sends one request over HttpURLConnection and wraps the reply in an Apache HttpResponse whose
 * entity holds the whole body in memory. performRequest first passes the URL through rewrite,
 * which swaps the scheme, host and port for the server.url system property when that property is
 * set. For a POST it then writes the body, which multipart builds when a MultiPartRequest carries
 * files. Last it reads the status, the body and the content type, and disconnects.
 */
package com.zallavan.volley.stack;

import com.zallavan.volley.AuthFailureError;
import com.zallavan.volley.Request;
import com.zallavan.volley.request.MultiPartRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * 基于HttpURLConnection的HttpStack
 */
public class HurlStack implements HttpStack {
	/**
	 * The Content-Type header and every part header that multipart writes use this one delimiter,
	 * so they must keep matching.
	 */
	private static final String BOUNDARY = "----EMultiPartBoundary7e1a";

	@Override
	public HttpResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
		// The URL goes through rewrite before the connection opens, so a set server.url property
		// redirects every request.
		HttpURLConnection conn = (HttpURLConnection) new URL(rewrite(request.getUrl())).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setUseCaches(false);
		// Only method code 1 is sent as POST with a body. Any other code keeps HttpURLConnection's
		// default GET and sends nothing.
		if (request.getMethod() == 1) {
			conn.setRequestMethod("POST");
			String type = request.getBodyContentType();
			byte[] body;
			// A MultiPartRequest with an empty file map falls through to the request's own getBody
			// and content type.
			if (request instanceof MultiPartRequest && !((MultiPartRequest) request).getFiles().isEmpty()) {
				type = "multipart/form-data; boundary=" + BOUNDARY;
				body = multipart(request.getParams(), ((MultiPartRequest) request).getFiles());
			} else {
				body = request.getBody();
			}
			// With a null body, no output stream is opened and no Content-Type header is set.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", type);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
		}
		int code = conn.getResponseCode();
		if (code == -1)
			throw new IOException("Could not retrieve response code from HttpUrlConnection.");
		BasicHttpResponse response = new BasicHttpResponse(
				new BasicStatusLine(HttpVersion.HTTP_1_1, code, conn.getResponseMessage()));
		// Codes of 400 and up are read from the error stream, because getInputStream throws for
		// them. A null error stream becomes an empty entity.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayEntity entity = new ByteArrayEntity(in == null ? new byte[0] : in.readAllBytes());
		if (in != null)
			in.close();
		entity.setContentType(conn.getContentType());
		response.setEntity(entity);
		conn.disconnect();
		return response;
	}

	/** 设置了系统属性 server.url 时，用它替换URL的协议、主机和端口 */
	static String rewrite(String url) {
		String server = System.getProperty("server.url");
		int i = url.indexOf("://");
		if (server == null || server.length() == 0 || i < 0)
			return url;
		// Searching from i + 3 skips the slashes of "://", so j lands on the first slash of the
		// path.
		int j = url.indexOf('/', i + 3);
		if (server.endsWith("/"))
			server = server.substring(0, server.length() - 1);
		return j < 0 ? server : server + url.substring(j);
	}

	/**
	 * Builds the whole body in memory: one text part per param, then one octet-stream part per
	 * file holding all its bytes. Each part ends with CRLF.
	 */
	private static byte[] multipart(Map<String, String> params, Map<String, File> files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (params != null)
			for (Map.Entry<String, String> e : params.entrySet())
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n")
						.getBytes(StandardCharsets.UTF_8));
		for (Map.Entry<String, File> e : files.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			FileInputStream in = new FileInputStream(e.getValue());
			out.write(in.readAllBytes());
			in.close();
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The trailing "--" closes the body after the last part.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
