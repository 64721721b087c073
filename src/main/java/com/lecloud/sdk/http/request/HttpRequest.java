package com.lecloud.sdk.http.request;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's HTTP requests. A subclass names the address and the parameters; the request is sent on
 * the pool executor, the answer goes through parseData, and the result reaches the listener on the main thread.
 */
public abstract class HttpRequest extends AsyncTask<Object, Object, Object> {

	/** The system property naming a server (scheme://host:port) that every request goes to instead of its own host. */
	public static final String SERVER_PROPERTY = "lecloud.sdk.server";

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	public interface OnResultListener {
		void OnRequestResult(HttpRequest request, Object result);
	}

	protected Context mContext;
	/** The address used when buildUrl gives none. */
	protected String mUrl;
	protected String mUserTag = "HttpRequest";
	private int requestMethod = METHOD_GET;
	private OnResultListener onResultListener;

	public HttpRequest() {
	}

	public HttpRequest(Context context, String url, String userTag) {
		this.mContext = context;
		this.mUrl = url;
		this.mUserTag = userTag;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public void setRequestMethod(int requestMethod) {
		this.requestMethod = requestMethod;
	}

	public void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}

	public abstract Uri.Builder buildUrl();

	/** Query parameters; none unless a subclass adds them. */
	public Map<String, String> buildUrlParameter() {
		return new HashMap<String, String>();
	}

	/** Form parameters, sent as the body of a POST; none unless a subclass adds them. */
	public Map<String, String> buildHttpClientParameter() {
		return new HashMap<String, String>();
	}

	/** Request headers; none unless a subclass adds them. */
	public Map<String, String> buildHttpHeadParameter() {
		return new HashMap<String, String>();
	}

	/** Turns the answer's body into the result handed to the listener. */
	public abstract Object parseData(Object result);

	public void executeOnPoolExecutor() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			Uri.Builder builder = buildUrl();
			if (builder == null) {
				builder = Uri.parse(mUrl).buildUpon();
			}
			toServer(builder);
			appendTo(builder, buildUrlParameter());
			HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			Map<String, String> heads = buildHttpHeadParameter();
			if (heads != null) {
				for (Map.Entry<String, String> head : heads.entrySet()) {
					connection.setRequestProperty(head.getKey(), head.getValue());
				}
			}
			if (requestMethod == METHOD_POST) {
				Uri.Builder form = new Uri.Builder();
				appendTo(form, buildHttpClientParameter());
				String query = form.build().getEncodedQuery();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write((query == null ? "" : query).getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(mUserTag, "HTTP " + code + " from " + connection.getURL());
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			try {
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
			} catch (IOException e) {
				connection.disconnect();
				throw e;
			} finally {
				in.close();
			}
			return parseData(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.w(mUserTag, "request failed", e);
			return null;
		}
	}

	/** Points the builder at the server named by SERVER_PROPERTY when it is set (every SDK host goes there). */
	public static Uri.Builder toServer(Uri.Builder builder) {
		String server = System.getProperty(SERVER_PROPERTY);
		if (!TextUtils.isEmpty(server)) {
			Uri serverUri = Uri.parse(server);
			builder.scheme(serverUri.getScheme()).encodedAuthority(serverUri.getEncodedAuthority());
		}
		return builder;
	}

	private static void appendTo(Uri.Builder builder, Map<String, String> params) {
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (onResultListener != null) {
			onResultListener.OnRequestResult(this, result);
		}
	}
}
