/*
 * Runs blocking HTTP GET, POST and file downloads over HttpURLConnection and reports the device's
 * network state. Get and Post first check connectivity and the URL, then open a connection through
 * openConnection. They return a map with the response code under "status" and the whole body under
 * "body"; a failure leaves out one or both keys. The Retry methods call Get or Post again, over a
 * list of host prefixes or up to three times on one URL, until a call yields a status. Download
 * writes the response to an app-private temp file and moves it over the target only after a full
 * read.
 */
package com.Xt.cangmangeCartoon.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class NetUtil
{
	/**
	 * Connect and read timeout in milliseconds for Get and Post; openConnection sets its own fixed
	 * 25000, so Download keeps 25 seconds whatever this holds.
	 */
	public static int TIMEOUT = 25000;
	/**
	 * Each read copies at most this many bytes (8192) into the body or file.
	 */
	public static int BUFFER_SIZE = 1024 * 8;

	public static Map<String, Object> Get(Context cContext, String sUrl)
	{
		Map<String, Object> mReturnMap = new HashMap<String, Object>();
		// With no active network or an empty URL the map comes back with no keys, which the Retry
		// methods count as a failed attempt.
		if (isNetAvailable(cContext) == false)
			return mReturnMap;
		if (sUrl == null || sUrl.equals(""))
			return mReturnMap;

		try
		{
			HttpURLConnection conn = openConnection(cContext, sUrl);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			LogUtil.Log("Get ResponseCode---------" + conn.getResponseCode());
			// Status is stored before the body is read, so a map can hold "status" without "body":
			// getInputStream throws for error codes such as 404, and the catch below skips the
			// body.
			mReturnMap.put("status", conn.getResponseCode());
			InputStream ins = conn.getInputStream();
			if (ins != null)
			{
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] data = new byte[BUFFER_SIZE];
				int count = -1;
				try
				{
					while ((count = ins.read(data, 0, BUFFER_SIZE)) != -1)
						outStream.write(data, 0, count);
				}
				catch (SocketTimeoutException e)
				{
					// A read timeout here is swallowed, so "body" still receives the bytes read so
					// far, with nothing to tell it apart from a complete response.
					e.printStackTrace();
				}

				// The stream itself is stored; callers call toByteArray or toString on it.
				mReturnMap.put("body", outStream);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return mReturnMap;
	}

	public static Map<String, Object> RetryHostGet(Context cContext, Vector<String> vHost, String sUrlPath)
	{
		Map<String, Object> mReturnMap = null;
		for (int i = 0; i < vHost.size(); i++)
		{
			String sUrl = vHost.elementAt(i) + sUrlPath;
			LogUtil.Log("sUrl:" + sUrl);
			mReturnMap = Get(cContext, sUrl);
			if (mReturnMap.get("status") != null)
				break;
		}
		return mReturnMap;
	}

	public static Map<String, Object> RetryHostPost(Context cContext, Vector<String> vHost, String sUrlPath, byte[] bArrayData)
	{
		Map<String, Object> mReturnMap = null;
		for (int i = 0; i < vHost.size(); i++)
		{
			String sUrl = vHost.elementAt(i) + sUrlPath;
			LogUtil.Log("sUrl:" + sUrl);
			mReturnMap = Post(cContext, sUrl, bArrayData);
			if (mReturnMap.get("status") != null)
				break;
		}
		return mReturnMap;
	}

	/**
	 * Up to three attempts on one URL with no pause between them; since "body" is only added after
	 * "status", three failures return an empty map.
	 */
	public static Map<String, Object> RetryGet(Context cContext, String sUrl)
	{
		Map<String, Object> mReturnMap = null;
		int iRetryTime = 3;
		for (int i = 0; i < iRetryTime; i++)
		{
			LogUtil.Log("sUrl:" + sUrl);
			mReturnMap = Get(cContext, sUrl);
			if (mReturnMap.get("status") != null)
				break;
		}
		return mReturnMap;
	}

	public static Map<String, Object> RetryPost(Context cContext, String sUrl, byte[] bArrayData)
	{
		Map<String, Object> mReturnMap = null;
		int iRetryTime = 3;
		for (int i = 0; i < iRetryTime; i++)
		{
			LogUtil.Log("sUrl:" + sUrl);
			mReturnMap = Post(cContext, sUrl, bArrayData);
			if (mReturnMap.get("status") != null)
				break;
		}
		return mReturnMap;
	}

	public static Map<String, Object> Post(Context cContext, String sUrl, byte[] bArrayData)
	{
		LogUtil.Log("sUrl:" + sUrl);
		Map<String, Object> mReturnMap = new HashMap<String, Object>();
		if (isNetAvailable(cContext) == false)
			return mReturnMap;
		if (sUrl == null || sUrl.equals(""))
			return mReturnMap;
		try
		{
			HttpURLConnection conn = openConnection(cContext, sUrl);
			// Request settings must come before getOutputStream, which connects; setting them
			// after that throws IllegalStateException.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// Sends the array as it is, so the caller must already have encoded it to match the
			// form content type above.
			conn.getOutputStream().write(bArrayData);
			conn.getOutputStream().flush();
			conn.getOutputStream().close();
			LogUtil.Log("Post ResponseCode---------" + conn.getResponseCode());

			mReturnMap.put("status", conn.getResponseCode());
			InputStream ins = conn.getInputStream();

			if (ins != null)
			{
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				byte[] data = new byte[BUFFER_SIZE];
				int count = -1;
				try
				{
					while ((count = ins.read(data, 0, BUFFER_SIZE)) != -1)
						outStream.write(data, 0, count);
				}
				catch (SocketTimeoutException e)
				{
					e.printStackTrace();
				}

				mReturnMap.put("body", outStream);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return mReturnMap;
	}



	public static HttpURLConnection openConnection(Context cContext, String sUrl)
	{

		// Returns null for a blank URL or no network; callers then fail inside their try blocks
		// and return an empty map or false.
		if (sUrl == null || "".equals(sUrl.trim()))
			return null;

		if (isNetAvailable(cContext) == false)
			return null;
		HttpURLConnection con = null;
		try
		{
			URL url = new URL(sUrl);
			// Uses the system proxy host and port when one is set, otherwise connects directly.
			String proxyHost = Proxy.getDefaultHost();
			if (proxyHost != null)
			{
				java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(Proxy.getDefaultHost(), Proxy.getDefaultPort()));
				LogUtil.Log("wap\u93c2\u7470\u7d21\u9471\u65c2\u7d89  " + Proxy.getDefaultHost() + ":" + Proxy.getDefaultPort());
				con = (HttpURLConnection) url.openConnection(p);
			}
			else
			{
				con = (HttpURLConnection) url.openConnection();
				LogUtil.Log("net\u93c2\u7470\u7d21\u9471\u65c2\u7d89  ");
			}

			con.setConnectTimeout(25000);
			con.setReadTimeout(25000);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return con;
	}

	public static boolean Download(Context cContext, String sUrl, String sToFile)
	{
		boolean bResult = false;

		if (isNetAvailable(cContext) == false)
			return bResult;

		if (sUrl == null || sUrl.equals(""))
			return bResult;

		try
		{
			HttpURLConnection conn = openConnection(cContext, sUrl);
			LogUtil.Log("sUrl:" + sUrl);
			// The status is logged but not checked; for an error code getInputStream below throws,
			// and the result stays false.
			LogUtil.Log("Download Get ResponseCode---------" + conn.getResponseCode());

			// The target is deleted first. Bytes go to the app-private file "_temp" and are moved
			// to sToFile once reading reaches the end.
			FileUtil.DeleteFile(sToFile);
			String sTempName = "_temp";
			FileOutputStream fos = cContext.openFileOutput(sTempName, Context.MODE_APPEND);

			InputStream ins = conn.getInputStream();
			if (fos != null && ins != null)
			{
				byte[] data = new byte[BUFFER_SIZE];
				boolean bComplete = false;
				try
				{
					int count = -1;
					while ((count = ins.read(data, 0, BUFFER_SIZE)) != -1)
						fos.write(data, 0, count);
					bComplete = true;
				}
				catch (SocketTimeoutException e)
				{
					e.printStackTrace();
				}
				finally
				{

					// Full path of the temp file, built as AppDir plus "/" plus the name, for the
					// move. Only a read that reached the end replaces the target; a broken one is
					// dropped, so the next download does not append to it.
					String sFullTempName = FileUtil.AppDir(cContext) + "/" + sTempName;

					if (bComplete)
					{
						FileUtil.MoveFile(sFullTempName, sToFile);
						bResult = true;
					}
					else
						FileUtil.DeleteFile(sFullTempName);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		LogUtil.Log("Download result:" + bResult);
		return bResult;
	}

	public static String getHTTPFileName(String url)
	{
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public static boolean isNetAvailable(Context context)
	{
		boolean netStatus = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null)
		{
			netStatus = networkInfo.isAvailable();
		}
		return netStatus;
	}

	/**
	 * Returns 1 only when the active network is mobile and the mobile network's extra info equals
	 * "cmwap", otherwise 0.
	 */
	public static int getNetType(Context context)
	{
		int netType = 0;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo anInfo = cm.getActiveNetworkInfo();
		NetworkInfo mMobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMobNetInfo != null && anInfo != null && anInfo.getType() == ConnectivityManager.TYPE_MOBILE && "cmwap".equals(mMobNetInfo.getExtraInfo()))
		{
			netType = 1;
		}

		return netType;
	}
}
