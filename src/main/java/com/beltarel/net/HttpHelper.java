/*
 * Sends URL-encoded form POSTs with Apache HttpClient and checks network availability through one
 * shared instance. Each post builds a new client from a string array. The first entry is the URL
 * and the rest are name/value pairs. It waits up to 15 seconds to connect and 15 seconds between
 * reads. It returns the body on status 200, or the marker "connect_fail" otherwise. All three post
 * methods write the outcome to the shared lastRequestOk and errorMessage fields, so those hold the
 * result of whichever call finished last.
 */
package com.beltarel.net;

import android.content.Context;
import android.net.ConnectivityManager;

import com.beltarel.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 请求数据,连接超时15s
 */
public class HttpHelper {

	static HttpHelper instance;
	private Context context;
	
	private HttpHelper(Context context) {
		this.context = context;
	}

	/**
	 * The instance is created on the first call; later calls ignore their argument and keep the
	 * first caller's Context.
	 */
	public static HttpHelper getInstance(Context context) {
		if (instance == null) {
			instance = new HttpHelper(context);
		}
		return instance;
	}
	
	public static String CONTENT_TYPE_HEADER = "Content-Type";
	public static String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=utf-8";

	/**
	 * True after a 200 reply, false after any other status or an exception; it is true before any
	 * request.
	 */
	private boolean lastRequestOk = true;
	/**
	 * Set only for non-200 status replies; an exception leaves the previous message in place.
	 */
	private String errorMessage;

	public String postForm(String httpStr[]) {
		 long time = System.currentTimeMillis();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(httpStr[0]);
		httpPost.setHeader(CONTENT_TYPE_HEADER, FORM_CONTENT_TYPE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads pairs after the URL: {url, "a", "1", "b", "2"} posts a=1&b=2. An odd number of
		// trailing entries reads past the array end here, outside the try, so the caller gets
		// ArrayIndexOutOfBoundsException instead of "connect_fail".
		for (int i = 1; i < httpStr.length; i = i + 2) {
			params.add(new BasicNameValuePair(httpStr[i], httpStr[i + 1]));
		}
		String result = "";
		/*设置等待超时的时间和连接超时的时间，单位是ms*/
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		// Both limits are in milliseconds: 15000 for connecting and 15000 for waiting on socket
		// reads.
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		try {
			// UTF-8 encoding matches the charset declared in FORM_CONTENT_TYPE.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int statuscode = response.getStatusLine().getStatusCode();
			LogUtils.logDebugUtil(statuscode + "");

			// Only exactly 200 returns the body; 500 and every other code return "connect_fail",
			// each with its own message.
			if (HttpStatus.SC_OK == statuscode) {
				HttpEntity entity = response.getEntity();
				lastRequestOk = true;
				// Elapsed time is measured from the start of the method, so client setup is
				// included.
				LogUtils.logDebugTag("NetTool", "获取数据耗时" + (System.currentTimeMillis() - time) + "毫秒");
				result = EntityUtils.toString(entity);
				LogUtils.logDebugUtil("NetTools result====" + result);
			} else if (statuscode == 500) {
				lastRequestOk = false;
				errorMessage = "很抱歉，服务器过于繁忙,请点击屏幕重试！";
				result = "connect_fail";
			} else {
				lastRequestOk = false;
				errorMessage = "网络错误,请点击屏幕重试";
				result = "connect_fail";
			}
		} catch (Exception e) {
			// Covers encoding, connection, timeout and read failures alike; errorMessage is not
			// updated on this path.
			e.printStackTrace();
			lastRequestOk = false;
			result = "connect_fail";
		}
		return result;
	}
	
	/**
	 * 检测网络是否可用
	 * 
	 * @return
	 */
	public boolean isNetworkAvailable() {
		// No active network info means no connection and returns false; otherwise that network's
		// own availability flag decides.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null)
			return cm.getActiveNetworkInfo().isAvailable();
		else
			return false;
	}

	/**
	 * Same steps, results and timing log as postForm.
	 */
	public String postFormTimed(String httpStr[]) {
		long time = System.currentTimeMillis();
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(httpStr[0]);
		httpPost.setHeader(CONTENT_TYPE_HEADER, FORM_CONTENT_TYPE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 1; i < httpStr.length; i = i + 2) {
			params.add(new BasicNameValuePair(httpStr[i], httpStr[i + 1]));
		}
		String result = "";
		/*设置等待超时的时间和连接超时的时间，单位是ms*/
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int statuscode = response.getStatusLine().getStatusCode();
			LogUtils.logDebugUtil(statuscode + "");

			if (HttpStatus.SC_OK == statuscode) {
				HttpEntity entity = response.getEntity();
				lastRequestOk = true;
				LogUtils.logDebugTag("NetTool", "获取数据耗时" + (System.currentTimeMillis() - time) + "毫秒");
				result = EntityUtils.toString(entity);
				LogUtils.logDebugUtil("NetTools result====" + result);
			} else if (statuscode == 500) {
				lastRequestOk = false;
				errorMessage = "很抱歉，服务器过于繁忙,请点击屏幕重试！";
				result = "connect_fail";
			} else {
				lastRequestOk = false;
				errorMessage = "网络错误,请点击屏幕重试";
				result = "connect_fail";
			}
		} catch (Exception e) {
			e.printStackTrace();
			lastRequestOk = false;
			result = "connect_fail";
		}
		return result;
	}

	/**
	 * 同步请求数据
	 * 
	 * @param httpStr
	 * @return
	 */
	public synchronized String postFormSync(String httpStr[]) {
		// The synchronized modifier locks on the shared instance, so postFormSync calls run one at
		// a time. postForm and postFormTimed take no lock and can still run alongside it. This
		// variant logs no elapsed time.
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(httpStr[0]);
		httpPost.setHeader(CONTENT_TYPE_HEADER, FORM_CONTENT_TYPE);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 1; i < httpStr.length; i = i + 2) {
			params.add(new BasicNameValuePair(httpStr[i], httpStr[i + 1]));
		}
		String result = "";
		/*设置等待超时的时间和连接超时的时间，单位是ms*/
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int statuscode = response.getStatusLine().getStatusCode();
			LogUtils.logDebugUtil(statuscode + "");
			
			if (HttpStatus.SC_OK == statuscode) {
				HttpEntity entity = response.getEntity();
				lastRequestOk = true;
				result = EntityUtils.toString(entity);
				LogUtils.logDebugUtil("NetTools result====" + result);
			} else if (statuscode == 500) {
				lastRequestOk = false;
				errorMessage = "很抱歉，服务器过于繁忙,请点击屏幕重试！";
				result = "connect_fail";
			} else {
				lastRequestOk = false;
				errorMessage = "网络错误,请点击屏幕重试";
				result = "connect_fail";
			}
		} catch (Exception e) {
			e.printStackTrace();
			lastRequestOk = false;
			result = "connect_fail";
		}
		return result;
	}
}
