/*
 * Wraps HttpURLConnection for the app's network calls: a reachability probe, a file download that
 * reports progress to a listener, GET and POST calls that return the body as a string, a
 * content-length query, and a map-to-query-string helper. Each request gets its connection from
 * checkConnection, which picks the HTTPS or plain type by scheme. Most failures are caught and
 * logged instead of thrown, so callers see false, an empty string, 0 or a downloadExection call.
 */
package com.zalrilin.qile.http;

import android.content.Context;
import android.util.Log;

import com.zalrilin.qile.listener.DownloadFileListener;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

public class HttpManager
{
	private static final String TAG = "HttpManager";

	/**
	 * Static, so each new HttpManager replaces the context seen by every instance.
	 */
	public static Context mContext;
	/**
	 * Connect and read timeout in milliseconds for downloadFile, httpGET and httpPost; checkURL
	 * uses its own 3000 ms connect limit and totalLength sets none.
	 */
	public final static int TIMEOUT = 10000;

	public HttpManager(Context context)
	{
		mContext = context;
	}
	
	/**
	 * 检测连接
	 * @param url
	 * @return
	 * @throws IOException
	 */
	private static HttpURLConnection checkConnection(URL url) throws IOException
	{
		HttpURLConnection urlConnection = null;
		// Only the scheme decides the type; the connection is returned unopened, so callers can
		// still set timeouts and the method.
		if (url.getProtocol().toLowerCase().equals("https"))
		{
			// the platform's own certificate and host name checks apply
			urlConnection = (HttpsURLConnection) url
					.openConnection();
		}
		else
		{
			urlConnection = (HttpURLConnection) url.openConnection();
		}
		return urlConnection;
	}
	
	/**
	 * 检查url 可用 
	 * @param urlString 
	 * @return
	 */
	public static boolean checkURL(String urlString){
		boolean flag = false;
		try {
			URL url = new URL(urlString);
			HttpURLConnection urlcon = checkConnection(url);
			urlcon.setConnectTimeout(3000);
			// Any exception, including a malformed URL or a timeout, leaves flag false; only a 200
			// answer counts as reachable.
			if (urlcon.getResponseCode() == HttpURLConnection.HTTP_OK) {
				flag = true;
			}
		} catch (Exception e) {
			Log.i(TAG, "checkURL excetion: " + e);
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * 从网络下载文件
	 * @param filePath
	 * @param url
	 * @param listener
	 */
	public void downloadFile(String filePath, String url, DownloadFileListener listener)
	{
		// An empty path fails at once with a null exception, before any connection is made.
		if (IsEmtry.isEmtry(filePath))
		{
			listener.downloadExection(null);
			return;
		}
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try
		{
			HttpURLConnection huc = null;
			huc = checkConnection(new URL(url));
			huc.setConnectTimeout(TIMEOUT);
			huc.setReadTimeout(TIMEOUT);
			huc.connect();
			// An answer other than 200 brings no file: it is a failed download, not a finished one.
			if (huc.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				throw new IOException("HTTP " + huc.getResponseCode());
			}

			// getContentLength gives -1 when no length is sent; then sum <= total never holds, so
			// progress is only reported by the final (-1, -1) call.
			int total = huc.getContentLength();
			listener.totalLength(total);
			if (huc != null)
			{
				if (huc.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					inputStream = huc.getInputStream();
				}
			}
			if (inputStream != null)
			{
				fos = new FileOutputStream(filePath);
				byte[] buffer = new byte[1024];
				int num;
				int sum = 0;
				while ((num = inputStream.read(buffer)) != -1)
				{
					fos.write(buffer, 0, num);
					sum += num;
					// Example: total 3000 and reads of 1024, 1024 and 952 report 1024, 2048 and
					// 3000; the check keeps reported progress from passing the announced total.
					if (sum <= total)
					{
						listener.downloadLength(sum, total);
					}

				}
			}
			listener.downloadLength(total, total);
			listener.downloadFinish();
		} catch (MalformedURLException e)
		{
			listener.downloadExection(e);
			e.printStackTrace();
		} catch (IOException e)
		{
			listener.downloadExection(e);
			e.printStackTrace();
		} finally
		{
			IOUtil.closeIO(inputStream, fos);
		}
	}

	/**
	 * get请求
	 * @param url
	 * @return
	 */
	public String httpGET(String url)
	{
		LogUtil.i(TAG, "get请求,请求url = " + url);
		InputStream inputStream = null;
		// Stays empty when the answer is not 200 or an I/O error occurs, so an empty body looks
		// the same as a failure.
		String result = "";
		try
		{
			HttpURLConnection huc = null;
			huc = checkConnection(new URL(url));
			huc.setConnectTimeout(TIMEOUT);
			huc.setReadTimeout(TIMEOUT);
			huc.setRequestMethod("GET");
			huc.connect();

			if (huc != null)
			{
				if (huc.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					inputStream = huc.getInputStream();
				}
			}
			if (inputStream != null)
			{

				result = new IOUtil().readInputStream(inputStream);
			}
		} catch (MalformedURLException e)
		{
			Log.i(TAG, "httpGET excetion: " + e);
			e.printStackTrace();
		} catch (IOException e)
		{
			Log.i(TAG, "httpGET excetion: " + e);
			e.printStackTrace();
		} 
		LogUtil.i(TAG, "get请求,请求url = " + url + " ,响应结果 = " + result);
		return result;
	}

	/**
	 * post 请求
	 * @param url
	 * @param data
	 * @param type
	 * @return
	 */
	public String httpPost(String url, String data, String type)
	{
		LogUtil.i(TAG, "post请求,请求url = " + url + " ,请求内容 = " + data + " ,请求类型 = " + type);
		InputStream inputStream = null;
		OutputStream outputStream = null;
		String result = "";
		try
		{
			HttpURLConnection huc = null;
			huc = checkConnection(new URL(url));
			huc.setConnectTimeout(TIMEOUT);
			huc.setReadTimeout(TIMEOUT);
			huc.setRequestMethod("POST");
			// type must not be null; only "json" adds a JSON content type, any other value keeps
			// the default.
			if (type.equals("json"))
				huc.setRequestProperty("Content-Type", "application/json");
			huc.setDoOutput(true);
			huc.setDoInput(true);

			outputStream = huc.getOutputStream();
			// The body goes out as UTF-8; getResponseCode below then completes the exchange.
			outputStream.write((data).getBytes("utf-8"));

			if (huc != null)
			{
				if (huc.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					inputStream = huc.getInputStream();
				}
			}
			if (inputStream != null)
			{
				result = new IOUtil().readInputStream(inputStream);
			}
		} catch (MalformedURLException e)
		{
			Log.i(TAG, "httpPost excetion: " + e);
			e.printStackTrace();
		} catch (ProtocolException e)
		{
			Log.i(TAG, "httpPost excetion: " + e);
			e.printStackTrace();
		} catch (UnsupportedEncodingException e)
		{
			Log.i(TAG, "httpPost excetion: " + e);
			e.printStackTrace();
		} catch (IOException e)
		{
			Log.i(TAG, "httpPost excetion: " + e);
			e.printStackTrace();
		} finally
		{
			IOUtil.closeIO(inputStream, outputStream);
		}
		LogUtil.i(TAG, "post请求,请求url = " + url + " ,响应结果 = " + result);
		return result;
	}

	public int totalLength(String url){
		try {
			HttpURLConnection huc = null;
			huc = checkConnection(new URL(url));
			huc.connect();
			// Gives -1 when the server sends no length; 0 is returned only after an exception.
			return huc.getContentLength();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 将key-value对转换成字符串
	 * @param map
	 * @return
	 */
	public static String getParams(Map<String, String> map)
	{
		StringBuilder sb = new StringBuilder(); // 构建请求参数
		Iterator<Entry<String, String>> it = map.entrySet().iterator();
		while (it.hasNext()) // 遍历Map,组拼请求参数
		{
			Entry<String, String> entry = it.next();
			String k = entry.getKey();
			String v = entry.getValue();
			// Pairs are joined as they stand in map order, e.g. {a=1, b=2} gives "a=1&b=2&", and
			// the substring drops the last ampersand.
			sb.append(k).append("=").append(v).append("&");
		}
		// An empty map makes the end index -1, which makes substring throw.
		return sb.substring(0, sb.length() - 1);
	}
}
