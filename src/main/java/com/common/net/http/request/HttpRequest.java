package com.common.net.http.request;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Base of an asynchronous HTTP request: the subclass names the address (buildUri) and the
 * parameters (getParams) and turns the answer's body into the result (parseResponse), which
 * reaches the callback on the main thread. The request mode picks how the parameters go: 0 in the
 * query of a GET, 1 as a form POST, 2 as a POST whose body the subclass writes (writeBody).
 * The body of an error answer (4xx, 5xx) is parsed too; with no answer at all the status is -1
 * and the body null.
 */
public abstract class HttpRequest extends AsyncTask<Object, Object, Object> {
	private int requestMode = 0;
	private int statusCode = -1;
	private String url;
	private HttpCallback callback;

	public abstract Uri.Builder buildUri();

	public abstract Map<String, String> getParams();

	public abstract Object parseResponse(Object result);

	public final void setRequestMode(int requestMode) {
		this.requestMode = requestMode;
	}

	public final void setCallback(HttpCallback callback) {
		this.callback = callback;
	}

	public final HttpCallback getCallback() {
		return callback;
	}

	public final int getStatusCode() {
		return statusCode;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Writes the body of a mode 2 request; the parameters as a form unless a subclass writes more.
	 */
	protected void writeBody(HttpURLConnection connection, Map<String, String> params) throws IOException {
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = connection.getOutputStream();
		String query = appendTo(new Uri.Builder(), params).build().getEncodedQuery();
		out.write((query == null ? "" : query).getBytes("UTF-8"));
		out.close();
	}

	@Override
	protected Object doInBackground(Object... objects) {
		String body = null;
		try {
			Uri.Builder builder = com.lecloud.sdk.http.request.HttpRequest.toServer(buildUri());
			Map<String, String> params = getParams();
			if (requestMode == 0) {
				appendTo(builder, params);
			}
			url = builder.build().toString();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (requestMode != 0) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				writeBody(connection, params);
			}
			statusCode = connection.getResponseCode();
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				try {
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0; ) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
			}
			body = out.toString("UTF-8");
		} catch (IOException e) {
			Log.w("HttpRequest", "request to " + url + " failed: " + e);
			statusCode = -1;
		}
		return parseResponse(body);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			callback.onResponse(this, result);
		}
	}

	private static Uri.Builder appendTo(Uri.Builder builder, Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
		}
		return builder;
	}
}
