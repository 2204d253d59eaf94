/*
 * Sends HTTP requests to the app's server and returns the response bodies as strings. The POST
 * methods and the instance methods return null unless the status is 200, while httpGet returns any
 * body and gives null on any exception. Each static helper builds a fresh client through
 * createClient, whose https scheme uses TrustAllSocketFactory. An instance keeps one client for
 * its fixed url, which uploadData and fetch use and which reads bodies through readEntity
 * according to compressMode. Multipart requests may also get a clientInfo part, whose value is
 * built once and kept in a static field shared by every caller.
 */
package com.selvoto.android.util;

import com.google.gson.Gson;
import com.selvoto.android.api.StoragePaths;
import com.selvoto.android.base.BaseApp;
import com.selvoto.android.model.SelvotoData;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public final class AppClient {
	/**
	 * Milliseconds. Field initializers run before the constructor body, so these values are
	 * already set when the constructor copies them into params.
	 */
	@SuppressWarnings("unused")
	private int connectTimeout = 20000;
	@SuppressWarnings("unused")
	private int socketTimeout = 20000;
	// 0: plain response, 1: gzip response
	private int compressMode = 0;
	/**
	 * Charset for the paramString part in uploadData. If it is null, StringBody's default charset
	 * is used instead.
	 */
	private String charset = HTTP.UTF_8;
	/**
	 * Built once by addClientInfo and then shared by all instances and all static calls. It is
	 * package-private, so other classes in this package can read or set it.
	 */
	static String clientInfo;

	private DataCache data = new DataCache();
	/**
	 * Created once per instance with the 20 s timeouts, without createClient's scheme registry.
	 * uploadData and fetch use it, and useProxy changes it.
	 */
	private HttpClient client;
	private String url;
	private HttpParams params;

	/**
	 * Keeps url for every later uploadData and fetch call. The timeouts set here apply to this
	 * instance's connection setup and to its socket reads.
	 */
	public AppClient(String url) {
		this.url = url;
		params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, connectTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		client = new DefaultHttpClient(params);
	}

	/**
	 * Builds a new client, sends a GET and returns the body whatever the status code is. Any
	 * exception, including a malformed url, is swallowed and gives null.
	 */
	public static String httpGet(String url) {
		String out = null;
		try {
			HttpClient client = createClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if (response.getEntity() != null) {
				out = EntityUtils.toString(response.getEntity());
				get.abort();
			}
		} catch (Exception e) {
		}

		return out;
	}

	/**
	 * Form-encodes formParams as UTF-8. A null or empty map sends an empty form. Every key and value
	 * must be non-null. Returns the body only on 200, otherwise null, and I/O errors reach the
	 * caller.
	 */
	public static String httpPost(String url, Map<String, String> formParams) throws IOException {
		String out = null;

		HttpClient client = createClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		if (formParams != null && formParams.size() > 0) {
			Iterator<Entry<String, String>> it = formParams.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				postParams.add(new BasicNameValuePair(key.toString(),
						value.toString()));
			}
		}

		// UTF-8 here means non-ASCII values are percent-encoded as UTF-8 bytes, so one Chinese
		// character becomes three %XX escapes.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParams,
				HTTP.UTF_8);
		post.setEntity(entity);

		HttpResponse response = client.execute(post);
		// A non-200 status leaves out as null and the body is never read.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			if (response.getEntity() != null) {
				out = EntityUtils.toString(response.getEntity());
				post.abort();
			}
		}

		return out;
	}
	
	/**
	 * Sends each string as a UTF-8 text part and each byte array as a file part, then a clientInfo
	 * part. Returns the body only on a 200 status, and I/O errors reach the caller.
	 */
	public static String httpPostMultipart(String url, Map<String, String> stringParams, Map<String, byte[]> fileParams) throws IOException {
		String out = null;

		HttpClient client = createClient();
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		if (stringParams != null && stringParams.size() > 0) {
			Iterator<Entry<String, String>> it = stringParams.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				entity.addPart(key,
						new StringBody(value, Charset.forName(HTTP.UTF_8)));

			}
		}
		if(fileParams != null && fileParams.size() > 0) {
			Iterator<Entry<String, byte[]>> it = fileParams.entrySet().iterator();
			while(it.hasNext()) {
				Entry<String, byte[]> entry = it.next();
				String key = entry.getKey();
				byte[] value = entry.getValue();
				// The filename is StoragePaths.rootDir plus the current time in milliseconds, so
				// two arrays added in the same millisecond get the same filename.
				String filename = StoragePaths.rootDir + "/" + System.currentTimeMillis();
				entity.addPart(key, new ByteArrayBody(value, filename));
			}
		}
		// Added after the caller's parts, so a caller key named clientInfo would appear twice in
		// the form.
		addClientInfo(entity);
		
		post.setEntity(entity);

		HttpResponse response = client.execute(post);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			if (response.getEntity() != null) {
				out = EntityUtils.toString(response.getEntity());
				post.abort();
			}
		}

		return out;
	}
	
	/**
	 * Mode 1 decodes through HttpUtil.readResponseBody, and mode 0 or any other value reads plain
	 * text. An IOException gives null, which callers cannot tell apart from a non-200 response.
	 */
	private String readEntity(HttpEntity entity) {
		String result = null;
		try {
			switch(compressMode) {
			case 1:
				result = HttpUtil.readResponseBody(entity);
				break;
			case 0:
			default:
				result = EntityUtils.toString(entity);
			}
		} catch (IOException e) {
		}
		return result;
	}
	
	/**
	 * The first call that finds a BaseApp instance builds "android_" plus the client id and caches
	 * it, so later calls skip that lookup. When neither a cached value nor a BaseApp instance is
	 * available, no part is added and the request is still sent.
	 */
	private static void addClientInfo(MultipartEntity entity) throws UnsupportedEncodingException {
		if(clientInfo != null) {
			entity.addPart("clientInfo", new StringBody(clientInfo));
		} else if(BaseApp.getInstance() != null) {
			clientInfo = "android_" + HttpUtil.getClientId(BaseApp.getInstance().getApplicationContext());
			entity.addPart("clientInfo", new StringBody(clientInfo));
		}
	}
	
	/**
	 * Builds a new client on every call, and synchronized means concurrent callers build theirs
	 * one at a time. Any failure during setup returns a plain DefaultHttpClient without these
	 * timeouts or this scheme registry.
	 */
	private static synchronized DefaultHttpClient createClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// load(null, null) is needed to initialize an empty key store; using the store before
			// loading it throws KeyStoreException.
			trustStore.load(null, null);

			SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
			// With Expect: 100-continue, a POST sends its headers first and waits for the server's
			// reply before sending the body.
			HttpProtocolParams.setUseExpectContinue(params, true);

			// Ten seconds each: waiting for a pooled connection, connecting, and waiting between
			// reads.
			ConnManagerParams.setTimeout(params, 10000);
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schReg.register(new Scheme("https", sf, 443));

			// The thread-safe manager lets the returned client run requests from several threads.
			ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
					params, schReg);
			DefaultHttpClient client = new DefaultHttpClient(conMgr, params);

			return client;
		} catch (Exception e) {
			return new DefaultHttpClient();
		}
	}

	/**
	 * Builds one multipart POST from data and sends it to this instance's url. The caller's map is
	 * changed: voiceFileUrl is removed, and photoFileUrls is removed when its list is non-empty.
	 * Values must be a String path for voiceFileUrl, a List of File for photoFileUrls, a File for
	 * chatFile, Strings for the user ids, an Integer for voiceTime and a SelvotoData; other types
	 * throw ClassCastException.
	 */
	@SuppressWarnings("deprecation")
	public final String uploadData(Map<String, Object> data) throws IOException {
		HttpPost post = new HttpPost(url);
		switch(compressMode) {
		case 1:
			// This only asks the server for gzip. The reply is decoded as gzip because readEntity
			// sees the same compressMode of 1.
			post.addHeader("Accept-Encoding", "gzip");
			break;
		case 0:
		default:
			break;
		}
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		
		//文件数据组包
		if(data.containsKey("voiceFileUrl")) {
			File file = new File((String)data.get("voiceFileUrl"));
			FileBody fileBody = new FileBody(file);
			// Voice and photo files share the part name files, so the server gets them as one
			// repeated field with the voice file first.
			entity.addPart("files", fileBody);
			data.remove("voiceFileUrl");
		}
		// A null or empty list adds no parts and stays in the map.
		if(data.get("photoFileUrls") != null && data.containsKey("photoFileUrls")) {
			List<?> files = (List<?>)data.get("photoFileUrls");
			if(files != null && files.size() > 0) {
				for (int i = 0; i < files.size(); i++) {
					File file = (File)files.get(i);
					FileBody fileBody = new FileBody(file);
					entity.addPart("files", fileBody);
				}
				data.remove("photoFileUrls");
			}
		}
		
		// A chat file also sends the receiver and sender ids, plus audioDuration when voiceTime is
		// set; for example, voiceTime 12 sends the text 12.
		if(data.get("chatFile") != null && data.containsKey("chatFile")) {
			File file = (File)data.get("chatFile");
			FileBody fileBody = new FileBody(file);
			entity.addPart("chatFile", fileBody);
			StringBody toId = new StringBody((String)data.get("toUserId"));
			StringBody fromId = new StringBody((String)data.get("fromUserId"));
			entity.addPart("toUserId", toId);
			entity.addPart("fromUserId", fromId);
			if(data.get("voiceTime") != null) {
				int audioDuration = (Integer) data.get("voiceTime");
				StringBody duration = new StringBody(String.valueOf(audioDuration));
				entity.addPart("audioDuration", duration);
			}
		}

		//基础数据
		SelvotoData selvotoData = (SelvotoData) data.get("selvotoData");
	        Gson gson = new Gson();  
		// If selvotoData is missing, a paramString part is still sent, holding the JSON text
		// "null".
		String json = gson.toJson(selvotoData);
		
		StringBody paramBody = charset != null ? new StringBody(json, Charset.forName(charset)) : new StringBody(json);
		entity.addPart("paramString", paramBody);
		addClientInfo(entity);
		post.setEntity(entity);
		
		// Runs on the instance client, so a proxy set through useProxy applies here.
		HttpResponse response = client.execute(post);
		String result = null;
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			result = this.readEntity(response.getEntity());
		}
		return result;
		
	}
	
	/**
	 * Sets a fixed HTTP proxy on this instance's client only, and it stays for the rest of that
	 * client's life. Clients built by createClient for the static methods do not use it.
	 */
	public final void useProxy() {
		HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
		client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	}
	
	/**
	 * Sends a GET to this instance's url and returns the body decoded by readEntity, or null on a
	 * non-200 status. I/O errors from execute reach the caller.
	 */
	public final String fetch() throws IOException {
		String result = null;
		HttpGet get = new HttpGet(url);
		switch(compressMode) {
		case 1:
			get.addHeader("Accept-Encoding", "gzip");
			break;
		case 0:
		default:
			break;
		}
		HttpResponse response = client.execute(get);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			result = readEntity(response.getEntity());
		}

		return result;
	}

}
