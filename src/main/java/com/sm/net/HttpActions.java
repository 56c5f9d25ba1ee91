/*
 * Sends HTTP GET and POST requests through Apache HttpClient and reports each outcome to a
 * callback. The order is a start event, then either the response on success or an error event,
 * then a finish event. get and post share a lazily built client, a stored default header map and
 * reused request objects. postForm builds its own client and multipart request on every call and
 * also reports upload progress. Before each shared-client request the header array is rebuilt from
 * the stored map plus any extra headers passed in.
 */
package com.sm.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Reuses one lazily built client and one GET and one POST request object. Calls on the same
 * instance must not overlap, or they overwrite each other's URI, headers and entity, so post and
 * get run one at a time.
 */
public class HttpActions {
	/**
	 * Built on first use by getHttpClient and kept for every later get and post; postForm never
	 * touches it.
	 */
	private HttpClient mHttpClient;
	private HashMap<String, String> mHashMapHeader;

	private Context mContext;
	HttpEntityEnclosingRequestBase mHttpPost;
	HttpGet mHttpGet;

	/**
	 * Both values are milliseconds, 30 000 each. They are applied to the shared client before
	 * every get and post, and to postForm's own client.
	 */
	final int CONNECTION_TIMEOUT = 30*1000;  
    final int SO_TIMEOUT = 30*1000;   

	public HttpActions(Context context) {
		mContext = context;
	}

	public HttpActions() {
	}

	/**
	 * Post variant with extra headers. The form body is URL-encoded as UTF-8, and values must be
	 * at least as long as keys, or the index error ends in an onError event.
	 */
	public synchronized void post(String url, String[] keys, String[] values,ArrayList<NameValuePair> headers,
			final INetWorkHandler netWorkHandler) {
		// onStart comes before any work, and onFinish follows both the success path and the error
		// path.
		netWorkHandler.onEvent(INetWorkHandler.onStart, null);
		try {
			getHttpClient().getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);  
			getHttpClient().getParams().setParameter("http.socket.timeout", SO_TIMEOUT);  
			getmHttpPost().setHeaders(combineHeaders(url, mHashMapHeader,headers));
			getmHttpPost().setURI(new URI(url));

			if (keys != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (int i = 0; i < keys.length; i++) {
					// Writes false into the caller's own values array for any key named
					// compressResponse before encoding.
					if(keys[i].equals("compressResponse")) values[i] = "false";
					params.add(new BasicNameValuePair(keys[i], values[i]));
				}
				getmHttpPost()
						.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}

			HttpResponse httpResponse = getHttpClient().execute(getmHttpPost());
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (isSuccessCode(statusCode)) {
				netWorkHandler.onSuccess(httpResponse);
			}else {
				// Consuming the unread body frees the connection, so the shared client can serve
				// the next request.
				EntityUtils.consume(httpResponse.getEntity());
				// Uses the string constructor, which keeps the text unchanged; for example, a 500
				// gives the message "<url>,500".
				netWorkHandler.onEvent(INetWorkHandler.onError, new UException(url+","+statusCode));
			}
		} catch (Exception e) {
			netWorkHandler.onEvent(INetWorkHandler.onError, e);
		}
		netWorkHandler.onEvent(INetWorkHandler.onFinish, null);
	}

	/**
	 * Same flow without extra headers. A failed status becomes a status-based message, for example
	 * 404 gives the generic text ending in 404.
	 */
	public synchronized void post(String url, String[] keys, String[] values,
			final INetWorkHandler netWorkHandler) {
		netWorkHandler.onEvent(INetWorkHandler.onStart, null);
		try {
			getHttpClient().getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);  
			getHttpClient().getParams().setParameter("http.socket.timeout", SO_TIMEOUT);  
			getmHttpPost().setHeaders(combineHeaders(url, mHashMapHeader,null));
			getmHttpPost().setURI(new URI(url));

			if (keys != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for (int i = 0; i < keys.length; i++) {
					params.add(new BasicNameValuePair(keys[i], values[i]));
				}
				getmHttpPost()
						.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			}

			HttpResponse httpResponse = getHttpClient().execute(getmHttpPost());
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (isSuccessCode(statusCode)) {
				netWorkHandler.onSuccess(httpResponse);
			}else {
				EntityUtils.consume(httpResponse.getEntity());
				netWorkHandler.onEvent(INetWorkHandler.onError, new UException(statusCode));
			}
		} catch (Exception e) {
			netWorkHandler.onEvent(INetWorkHandler.onError, e);
		}
		netWorkHandler.onEvent(INetWorkHandler.onFinish, null);
	}

	/**
	 * Multipart upload on a one-off client. Strings and boxed Integer, Float and Double values
	 * become UTF-8 text parts, Bitmaps become temporary JPEG files, and Files are attached
	 * directly. An ArrayList sends every element under the same key and is typed by its first
	 * element. Values of any other type, such as Long, are left out. An empty list throws on
	 * get(0), which ends in onError. A status other than 200 gives no success or error callback,
	 * only the finish event.
	 */
	public void postForm(String url, String[] keys, final Object[] values,
			final INetWorkExtHandler netWorkHandler) {
		netWorkHandler.onEvent(INetWorkExtHandler.onStart, null);
		
		try {
			HttpEntityEnclosingRequestBase httpRequest = new HttpPost(url);
	        HttpParams httpParameters = new BasicHttpParams();  
	        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);  
	        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);  
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);  
			if (keys != null) {
				// Forwards byte counts to the handler as the entity is written out, and also logs
				// them.
				MultipartEntityEXT entity = new MultipartEntityEXT(HttpMultipartMode.BROWSER_COMPATIBLE,new MultipartEntityEXT.ProgressListener(){
					public void onProgress(long transferred, long total) {
						netWorkHandler.onProgress(transferred, total);
						Log.e("fuck", "上传进度："+transferred+"/"+total);
					}});
				for (int i = 0; i < keys.length; i++) {
					Object obj = values[i];
					if(obj instanceof String){
						entity.addPart(keys[i], new StringBody((String)values[i], Charset.forName("UTF-8")));
					}else if(obj instanceof Integer) {
						entity.addPart(keys[i], new StringBody(Integer.toString(((Integer)obj).intValue()), Charset.forName("UTF-8")));
					}else if(obj instanceof Float) {
						entity.addPart(keys[i], new StringBody(Float.toString(((Float)obj).floatValue()), Charset.forName("UTF-8")));
					}else if(obj instanceof Double) {
						entity.addPart(keys[i], new StringBody(Double.toString(((Double)obj).doubleValue()), Charset.forName("UTF-8")));
					}else if(obj instanceof Bitmap){
						Bitmap bitmap = (Bitmap) obj;
						File file = bitmap2File(bitmap );
						ContentBody cbFile = new FileBody(file);
			            entity.addPart(keys[i], cbFile);
					}else if(obj instanceof File){
						File file =  (File) values[i];
						ContentBody cbFile = new FileBody(file);
			            entity.addPart(keys[i], cbFile);
					}else if(obj instanceof ArrayList){
						// The element type is judged from the first element only; the whole list
						// is then cast to that type.
						Object record = ((ArrayList)obj).get(0);
						if(record instanceof Bitmap){
							ArrayList<Bitmap> bitmaps = (ArrayList<Bitmap>)obj;
							for(int j = 0; j<bitmaps.size();j++){
								File file = bitmap2File(bitmaps.get(j));
								FormBodyPart fb = new FormBodyPart(keys[i],new FileBody(file));
								entity.addPart(fb);
							}
						}else if(record instanceof File){
							ArrayList<File> files = (ArrayList<File>) obj;
							for(int j = 0; j<files.size();j++){
								File file = files.get(j);
								FormBodyPart fb = new FormBodyPart(keys[i],new FileBody(file));
								entity.addPart(fb);
							}
						}
					}
				}
				httpRequest.setEntity(entity);
			}

			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if(statusCode == HttpStatus.SC_OK){
				netWorkHandler.onSuccess(httpResponse);
			}
			// Shutting down releases the connections of this one-off client.
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			// The error and finish codes come from INetWorkHandler; INetWorkExtHandler defines no
			// error code, and its finish code has the same value.
			netWorkHandler.onEvent(INetWorkHandler.onError, e);
		}
		netWorkHandler.onEvent(INetWorkHandler.onFinish, null);
	}

	public synchronized void get(String url,ArrayList<NameValuePair> headers,Map<String, String> params,
			final INetWorkHandler netWorkHandler) {
		netWorkHandler.onEvent(INetWorkHandler.onStart,null);
		try {
			getHttpClient().getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);  
			getHttpClient().getParams().setParameter("http.socket.timeout", SO_TIMEOUT);  
			getmHttpGet().setHeaders(combineHeaders(url, mHashMapHeader,headers));
			StringBuilder sb = new StringBuilder(url);
			if(params != null && !params.isEmpty()){
                if (sb.indexOf("?") < 0)
                    sb.append("?");
                else
                    sb.append("&");
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append("=");
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    sb.append("&");
                }
                sb.deleteCharAt(sb.length() - 1);
			}
			getmHttpGet().setURI(new URI(sb.toString()));
			
			HttpResponse httpResponse = getHttpClient().execute(getmHttpGet());
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if (isSuccessCode(statusCode)) {
				netWorkHandler.onSuccess(httpResponse);
			}else {
				EntityUtils.consume(httpResponse.getEntity());
				netWorkHandler.onEvent(INetWorkHandler.onError, new UException(statusCode));
			}
		} catch (Exception e) {
			netWorkHandler.onEvent(INetWorkHandler.onError, e);
		}
		netWorkHandler.onEvent(INetWorkHandler.onFinish, null);
	}
	
	/**
	 * Delegates with no extra headers.
	 */
	public void get(String url,Map<String, String> params,
			final INetWorkHandler netWorkHandler) {
		get(url, null, params, netWorkHandler);
	}

	/**
	 * Copies the parallel arrays into a HashMap, so a repeated key keeps only its last value. Null
	 * keys means the URL gets no query.
	 */
	public void get(String url, String[] keys, String[] values,final INetWorkHandler netWorkHandler) {
		Map<String, String> mapParams = null;
		if(keys != null){
			mapParams = new HashMap<String, String>();
			for(int i=0;i<keys.length;i++){
				mapParams.put(keys[i], values[i]);
			}
		}
		get(url, null, mapParams, netWorkHandler);
	}
	
	/**
	 * Sends every pair as one JSON object inside a single query parameter named params. For
	 * example, keys {a} and values {1} add ?params=%7B%22a%22%3A%221%22%7D.
	 */
	public void getMethodByJSONMode(String url, String[] keys, String[] values,final INetWorkHandler netWorkHandler) {
		String jsonParams = params2JSONString(keys, values);
		get(url, new String[]{"params"}, new String[]{jsonParams}, netWorkHandler);
	}

	/**
	 * With no params the URL is requested unchanged.
	 */
	public void get(String url,final INetWorkHandler netWorkHandler) {
		get(url,null,netWorkHandler);
	}

	/**
	 * Counts 401 and 403 as success, so their responses reach onSuccess and the callback must
	 * check the status itself. Only other codes become UException errors.
	 */
	private boolean isSuccessCode(int codeNum) {
		if (codeNum == HttpStatus.SC_OK || codeNum == HttpStatus.SC_UNAUTHORIZED || codeNum == HttpStatus.SC_FORBIDDEN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Registers plain sockets on port 80 and the default SSL factory on 443 under a thread-safe
	 * connection manager, with HTTP/1.1 and a UTF-8 content charset. If any of that throws, a
	 * plain default client without these settings is used.
	 */
	private HttpClient newHttpClient() {
		HttpClient client;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	private HttpClient getHttpClient() {
		if (mHttpClient == null) {
			mHttpClient = newHttpClient();
			// Browser-compatible cookie handling on the single shared client lets cookies carry
			// over between get and post calls.
			mHttpClient.getParams().setParameter(
					ClientPNames.COOKIE_POLICY,
					CookiePolicy.BROWSER_COMPATIBILITY);
		}
		return mHttpClient;
	}

	private void setHttpClient(HttpClient httpClient) {
		mHttpClient = httpClient;
	}

	private Header[] combineHeaders(String url,
			HashMap<String, String> requestHeader ,ArrayList<NameValuePair> additionHeaders) {
		Header[] headers = null;
		if (mHashMapHeader == null) {
			mHashMapHeader = new HashMap<String, String>();
			mHashMapHeader.put("Accept", "*/*");
		}
		if(additionHeaders != null){
			int i = 0;
			NameValuePair header = null;
			for(;i<additionHeaders.size();i++){
				header = additionHeaders.get(i);
				mHashMapHeader.put(header.getName(), header.getValue());
			}
		}
		// For URLs containing "invoke", the gzip and keep-alive headers are put into the map only
		// while this array is built. They are removed again afterwards, so they never persist.
		if(url.contains("invoke")){
			mHashMapHeader.put("Accept-Encoding", "gzip,deflate");
			mHashMapHeader.put("Proxy-Connection", "keep-alive");
		}
		// Copies the map into a Header array; the order follows HashMap iteration.
		int aSize = mHashMapHeader.size();
		String[] keys = mHashMapHeader.keySet().toArray(new String[0]);
		headers = new Header[aSize];
		for (int i = 0; i < aSize; i++) {
			String key = keys[i];
			String val = mHashMapHeader.get(key);
			Header header = new BasicHeader(key, val);
			headers[i] = header;
		}
		if (url.contains("invoke")) {
			mHashMapHeader.remove("Accept-Encoding");
			mHashMapHeader.remove("Proxy-Connection");
		}
		return headers;
	}

	/**
	 * Joins headers as name=value pairs separated by commas. An empty array gives an empty string,
	 * and null gives null.
	 */
	private String headersToString(Header[] headers) {
		if (headers != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < headers.length; i++) {
				sb.append(headers[i].getName()).append("=")
						.append(headers[i].getValue()).append(",");
			}
			return (sb.length() > 0) ? sb.deleteCharAt(sb.length() - 1)
					.toString() : sb.toString();
		}
		return null;
	}

	/**
	 * Joins with commas and then always removes the last character, so the array must be non-null
	 * and non-empty to produce a result.
	 */
	private String arrayToString(String[] array) {
		if (array != null) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < array.length; i++) {
				sb.append(array[i]).append(",");
			}
			return sb.deleteCharAt(sb.length() - 1).toString();
		}
		return null;
	}

	public void clearHeader() {
		mHashMapHeader = new HashMap<String, String>();
	}

	/**
	 * Created on first use and reused by every post until setmHttpPost replaces it.
	 */
	public HttpEntityEnclosingRequestBase getmHttpPost() {
		if (mHttpPost == null) {
			mHttpPost = new HttpPost();
		}
		return mHttpPost;
	}

	public void setmHttpPost(HttpEntityEnclosingRequestBase mHttpPost) {
		this.mHttpPost = mHttpPost;
	}

	/**
	 * Created on first use and reused by every get until setmHttpGet replaces it.
	 */
	public HttpGet getmHttpGet() {
		if (mHttpGet == null) {
			mHttpGet = new HttpGet();
		}
		return mHttpGet;
	}

	public void setmHttpGet(HttpGet mHttpGet) {
		this.mHttpGet = mHttpGet;
	}
	/**
	 * Writes the bitmap as a JPEG at quality 80 to a new temp file named after the current time in
	 * milliseconds. The file is not deleted here.
	 */
	private File bitmap2File(Bitmap bitmap) throws Exception {
		File outputFile = File.createTempFile(
				Long.toString(System.currentTimeMillis()), ".jpg");
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(outputFile));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
		return outputFile;
	}

	/**
	 * Reads the whole response body as a string and parses it as JSON. Any failure is printed and
	 * yields null, so callers must check the result.
	 */
	public static JSONObject extractexJSONObject(HttpResponse httpResponse) {
		JSONObject json = null;
		try {
			String body = EntityUtils.toString(httpResponse.getEntity());
			json = new JSONObject(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Builds a JSON object from parallel arrays, where a later duplicate key overwrites an earlier
	 * one. Null keys gives {}, and an exception partway through keeps the pairs added so far.
	 */
	public String params2JSONString(String[] keys, String[] values) {
		JSONObject json = new JSONObject();
		try {
			if(keys != null){
				for(int i = 0;i<keys.length;i++){
					json.put(keys[i], values[i]);
				}
			}
		} catch (Exception e) {
		}

		return json.toString();
	}
}
