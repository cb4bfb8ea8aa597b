/*
 * Static helpers shared by the app, with no state of their own. They cover a reversible XOR
 * scrambling of UTF-8 text and its matching decoders, collecting device details into an XML
 * request string, and launching browsers, apps and APK files. They also cover object
 * serialization, bitmap saving, scaling and recompression, choosing a storage directory, and
 * minute-based time checks backed by a timestamp file. EncryptString and both Decrypt methods draw
 * the same keystream from getEncryptCode, so a change there must suit all three. The bitmap
 * helpers read MainActivity's static screen size, which must be set before they run.
 */
package com.Xt.cangmangeCartoon.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;

import com.Xt.cangmangeCartoon.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class CommonUtil {
	/**
	 * Looks up this app's own PackageInfo and tests the system flag bit; if the lookup fails, the
	 * result stays false.
	 */
	public static boolean isSystemApp(Context context) {
    	boolean isSysApp = false; // 判断是否为系统程序
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			if((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0 ) {
				isSysApp = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return isSysApp;
    }
	
	/**
	 * Scrambles the UTF-8 bytes of the text by XOR with getEncryptCode's keystream, so the output
	 * has the same length as the input bytes and DecryptByteArrayOutputStream or
	 * DecryptInputStream restores it.
	 */
	public static byte[] EncryptString(String xmlString) {
		byte[] bXmlString;
		// Null or empty input is not scrambled: the plain bytes of "error" come back instead.
		if(xmlString == null || xmlString.equals("")) {
			bXmlString = "error".getBytes();
			return bXmlString;
		}else {
			List<Integer> readList = new ArrayList<Integer>();  
			// 读取XML字符串到字节缓存数组中
			byte[] xmlByte = null;
			try {
				xmlByte = xmlString.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			int i;
			for(i=0; i <xmlByte.length; i++) {
				readList.add((int) xmlByte[i]);
			}
			// The keystream is requested at exactly the byte count, so every byte gets one key
			// value.
			List<Integer> encryptCode = getEncryptCode(xmlByte.length);
			bXmlString = new byte[xmlByte.length];
			for(i=0; i < encryptCode.size(); i++) { 
				// The stored bytes are signed, but XOR followed by the byte cast keeps only the
				// low 8 bits, so the result matches what an unsigned read would give.
				int tempInt = (encryptCode.get(i) ^ readList.get(i));
				bXmlString[i] = (byte)tempInt;
			}
			return bXmlString;
		}
	}
	
	/**
	 * Reverses EncryptString on a buffered copy of the bytes, XORs in place with the same
	 * keystream and decodes the result as UTF-8; returns null for a null or empty buffer.
	 */
	public static String DecryptByteArrayOutputStream(ByteArrayOutputStream bArrayOutputStream) {
		
		String sResult = null;
		if(bArrayOutputStream != null){
			byte[] bArray = bArrayOutputStream.toByteArray();
			if(bArray.length > 0) {
				List<Integer> DecryptCode = getEncryptCode(bArray.length);
				for(int i=0; i<DecryptCode.size(); i++) { 
					// A negative byte sign-extends before the XOR, but the cast back to byte drops
					// those high bits, so decoding stays symmetric with encoding.
					int tempInt = (DecryptCode.get(i) ^ bArray[i]);
					bArray[i] = (byte)tempInt;
				}
				try {
					sResult = new String(bArray, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return sResult;
	}
	
	/**
	 * Does the same as DecryptByteArrayOutputStream, but first drains the stream one unsigned byte
	 * (0..255) at a time into a list; if a read error stops it early, only the bytes read so far
	 * are decoded.
	 */
	public static String DecryptInputStream(InputStream aIns) {
		String sResult = null;
		if(aIns != null) {
			List<Integer> lArrayData = new ArrayList<Integer>();
			try {
				int value;
				// read() returns -1 only at end of stream, so every value kept lies in 0..255.
				while ((value = aIns.read()) != -1) {
					lArrayData.add(value);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(lArrayData.size() > 0) {
				List<Integer> DecryptCode = getEncryptCode(lArrayData.size());
				byte[] decryptByte = new byte[lArrayData.size()];
				for(int i=0; i<DecryptCode.size(); i++) { 
					int tempInt = (DecryptCode.get(i) ^ lArrayData.get(i));
					decryptByte[i] = (byte)tempInt;
				}
				try {
					sResult = new String(decryptByte, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return sResult;
	}
	
	/**
	 * Reads only as many bytes as available() reports, with a single read call, and decodes them
	 * with the platform default charset; returns null if nothing is reported available.
	 */
	public static String InputStream2String(InputStream aIns) {
		String sData = null;
		if(aIns != null) {
			int length = 0;
			try {
				length = aIns.available();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if(length > 0){
				byte[] bData = new byte[length];
				try {
					aIns.read(bData);
					sData = new String(bData);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sData;
	}
	

	/**
	 * Builds the XOR keystream: each value is 255 minus (2·previous³ mod 255), starting from 20,
	 * so every key lies in 1..255 and the int math cannot overflow.
	 */
	private static List<Integer> getEncryptCode(Integer size){
		List<Integer> encryptCode = new ArrayList<Integer>();
		int temp = 20;
		for(int i = 0;i<size;i++){
			// Traced: 2·20³ = 16000, 16000 mod 255 = 190, so the first key is 65; 2·65³ = 549250,
			// mod 255 = 235, so the next is 20, and the sequence repeats 65, 20, 65, 20 …
			temp = (255 - (2*temp*temp*temp)%(0xff)); 
			encryptCode.add(temp);
		}
		return encryptCode;
	}
	
	/**
	 * Appends the text between the next sHead found at or after pos and the following sTail to
	 * sSubBuf, and returns the index just past that sTail so a loop can feed it back as pos;
	 * returns -1 when pos is past the end or either marker is missing.
	 */
	public static int Substr(StringBuffer sSubBuf, String s,String sHead,String sTail,int pos){
		if(pos>=s.length())return -1;
		int pos1=s.indexOf(sHead, pos);
		if(pos1==-1)return -1;
		
		int pos2=s.indexOf(sTail, pos1+sHead.length());
		if(pos2==-1){
			LogUtil.Log("cant find word: "+sTail);
			return -1;
		}
		
		String sSub=s.substring(pos1+sHead.length(), pos2);
		sSubBuf.append(sSub);
		// Example: for s = "<a>x</a><a>y</a>" with markers "<a>" and "</a>", pos 0 yields "x" and
		// returns 8, pos 8 yields "y" and returns 16, and pos 16 returns -1.
		return pos2+sTail.length();
	}
	
	/**
	 * Returns the Wi-Fi MAC from the current connection info, or null when no WifiManager or
	 * connection info is available.
	 */
	public static String getMac(Context c){
		// 取得机器MAC地址信息
		WifiManager wifiMgr = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		String macAddress = null;
		if(info != null){
			macAddress = info.getMacAddress();
			// 如果没有取到，则wifi设为开，重新取
			if(macAddress == "" || macAddress == null){
				if(wifiMgr != null){
					boolean bWifiEnable = wifiMgr.isWifiEnabled();
					// When no address was read, Wi-Fi is switched on; if it had been off, the
					// calling thread sleeps 15 seconds and then switches it back off, leaving the
					// radio as it was.
					wifiMgr.setWifiEnabled(true);
					if(!bWifiEnable){
						try {
							Thread.sleep(15000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						wifiMgr.setWifiEnabled(false);
					}
					
					// The manager and connection info are fetched again so the second read
					// reflects the radio state after the toggle.
					wifiMgr = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
					WifiInfo infoAgain = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
					if(infoAgain != null){
						macAddress = infoAgain.getMacAddress();
					}
				}
			}
		}
		return macAddress;
	}
	
	/** * 读取Manifest里的meta-data里的指定名称的值
	 * 
	 * @param context
	 * @param keyName
	 * @return
	 */
	public static String readManifestMetaData(Context context, String keyName) {
		// Defaults to the empty string, which is returned when the package lookup fails, the key
		// is missing, or the value is null.
		String sValue = "";
		try {
			ApplicationInfo appi = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appi.metaData;
			LogUtil.Log("keyName:" + keyName);
			Object value = null;
			// A null metaData bundle makes this get throw; the inner catch absorbs it so the empty
			// default stands.
			try {
				value = bundle.get(keyName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (value != null) {
				sValue = String.valueOf(value);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return sValue;
	}
	
	/**
	 * Builds the device-info XML request body from screen resolution, telephony device id, Wi-Fi
	 * MAC, app version, model without spaces, OS release and the manifest channel id; calling it
	 * can block for 15 seconds through getMac.
	 */
	public static String getRequestParam(Context cContext){
	
		// 获取手机分辨率----------------------
		DisplayMetrics dm = cContext.getApplicationContext().getResources().getDisplayMetrics();

		// 取得IMEI和MAC------------------------
		TelephonyManager tm = (TelephonyManager) cContext.getSystemService(Context.TELEPHONY_SERVICE);
		String sDeviceId = tm.getDeviceId();
		String sMacAddress = getMac(cContext);
		// Either part can be null, in which case the text "null" appears in the joined value.
		String sImei = sDeviceId + "_" + sMacAddress;

		// 版本
		String sVersion = ConstantsUtil.VERSION;
		
		// 设备名称
		String sModel = Build.MODEL.replace(" ", "");

		// 分辨率
		String sScreenSize = dm.widthPixels + "X" + dm.heightPixels;

		// 系统版本
		String sPlatform = Build.VERSION.RELEASE;

		// 平台
		String sOs = "Android";
		
		// 获取渠道id-----------------------------
		String sWawaChannelId = readManifestMetaData(cContext, ConstantsUtil.WAWA_CHANNEL_ID);

		String sMobileInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		sMobileInfo += "<Request>";
		sMobileInfo += "<MobileInfo>";
		sMobileInfo += "<Imei>" + sImei + "</Imei>";
		sMobileInfo += "<Version>" + sVersion + "</Version>";
		sMobileInfo += "<Model>" + sModel + "</Model>";
		sMobileInfo += "<ScreenSize>" + sScreenSize + "</ScreenSize>";
		sMobileInfo += "<PlatForm>" + sPlatform + "</PlatForm>";
		sMobileInfo += "<Os>" + sOs + "</Os>";
		sMobileInfo += "</MobileInfo>";
		// The channel id is the empty string when the manifest has no such meta-data entry.
		sMobileInfo += "<ChannelId>" + sWawaChannelId + "</ChannelId>";
		sMobileInfo += "</Request>";
		return sMobileInfo;
	}
	
	/** 用浏览器打开链接，找不到系统浏览器时交给其他应用**/
	public static void openView(Context c,String sUrl) {
		// Tries the named browser activity first; if it is absent or refused, the catch blocks
		// retry with an implicit VIEW intent so any matching app may handle the link.
		String sClassName = "com.android.browser.BrowserActivity";
		String type = "text/html";
		Uri uri = Uri.parse(sUrl);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.browser", sClassName);
			intent.setDataAndType(uri, type);
			c.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			// The retry drops only the explicit class name and keeps the same URI, type and
			// new-task flag.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, type);
				c.startActivity(intent);
			} catch (ActivityNotFoundException a) {
				a.printStackTrace();
			} catch (SecurityException s) {
				s.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri, type);
				c.startActivity(intent);
			} catch (ActivityNotFoundException a) {
				a.printStackTrace();
			} catch (SecurityException s) {
				s.printStackTrace();
			}
		}
	}
	
	/**
	 * 启动第三方APP
	 */
	public static void StartAppByPackage(Context context, String sPackageName){
		// Starts the launcher activity of another installed package; any exception from the start,
		// including when no launch intent exists, is printed and swallowed.
		PackageManager packageManager = context.getPackageManager();   
        Intent intent =packageManager.getLaunchIntentForPackage(sPackageName);   
        try   
        {   
            context.startActivity(intent);   
        }   
        catch (Exception e)   
        {   
            e.printStackTrace();   
        }   
	}
	
	/**
	 * 根据包名和类名启动apk应用
	 */
	public static void openApp(Context c,String packName,String activityName) {
		try {
			// An empty or null activity name falls back to the package's launch intent; otherwise
			// the named component is started in a new task.
			if (activityName == null || activityName.equals("")) {
				StartAppByPackage(c, packName);
			} else {
				ComponentName componentName = new ComponentName(packName,activityName);
				Intent intent = new Intent();
				intent.setComponent(componentName);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (intent != null) {
					c.startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * object对象转换成byte数组
	 * 
	 * @param obj
	 * @return
	 */
	public static byte[] serializableObject(Object obj) {
		// Returns the Java-serialized bytes of obj, or null when writing fails, for example
		// because the object is not serializable; unSerializableObject reverses it.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		byte[] bytes = null;
		try {
			oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			// The byte array is taken right after writeObject, before any close.
			bytes = bos.toByteArray();
		} catch (IOException ex) {
			ex.printStackTrace();
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	/**
	 * Rebuilds an object from serialized bytes; corrupt data, an I/O error or an unknown class all
	 * yield null, and both streams are closed in finally.
	 */
	public static Object unSerializableObject(byte[] bytes) {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			ois = new ObjectInputStream(bis);
			obj = ois.readObject();
		} catch (StreamCorruptedException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}
	
	/**
	 * Writes the bitmap as a PNG to the given path, creating missing parent directories and
	 * replacing any existing file; null or empty arguments do nothing.
	 */
	public static void SaveBitmap(Bitmap bBmp,String sFullName) {
		if(bBmp!=null&&sFullName!=null&&!sFullName.equals("")){
			File toFile = new File(sFullName);
			
			if(!toFile.getParentFile().exists()){
				toFile.getParentFile().mkdirs();
			}
			
			// The old file is removed before a new stream is opened on the same path.
			if (toFile.exists()) {
				//删除已存在的文件
				toFile.delete();
			}
			
			//创建文件写入流
			FileOutputStream outStream;
			try {
				outStream = new FileOutputStream(toFile);
				//把图像以PNG格式写入指定的文件中
				bBmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				outStream.flush();
				outStream.close();
				LogUtil.Log("save bmp:"+sFullName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Prefers the SD card path and falls back to the app directory when that is null or empty,
	 * then appends the base directory.
	 */
	public static String getSuitableDir(Context cContext){
		String sSuitableDir=FileUtil.getSDPath();
		if(sSuitableDir==null||sSuitableDir.equals(""))sSuitableDir=FileUtil.AppDir(cContext);
		
		return sSuitableDir+ConstantsUtil.BASE_DIR;
	}
	
	/**
	 * 下载目录
	 * 
	 * @param cContext
	 * @param b 未使用
	 * @return
	 */
	public static String getSuitableDir(Context cContext,boolean b){
		// Uses the same root choice as the one-argument overload, but appends "/downLoad" instead
		// of the base directory.
		String sSuitableDir=FileUtil.getSDPath();
		if(sSuitableDir==null||sSuitableDir.equals(""))sSuitableDir=FileUtil.AppDir(cContext);
		
		return sSuitableDir+"/downLoad";
	}
	
	/**
	 * Uses the same "yyyy-MM-dd HH:mm:ss" pattern that String2Date parses, so its output can be
	 * read back.
	 */
	public static String GetCurrentDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sDate = sDateFormat.format(new java.util.Date());
		return sDate;
	}
	
	/**
	 * Same root choice as getSuitableDir, with an "/Ad" subdirectory under the base directory.
	 */
	public static String getSuitableAdDir(Context cContext){
		String sSuitableDir=FileUtil.getSDPath();
		if(sSuitableDir==null||sSuitableDir.equals(""))sSuitableDir=FileUtil.AppDir(cContext);
		
		return sSuitableDir+ConstantsUtil.BASE_DIR+"/Ad";
	}
	
	/**
	 * Opens an APK stored in the app's private files directory with the package installer, using a
	 * file URI.
	 */
	public static void RunApk(Context mContext, String sFileName) {  
        LogUtil.Log("RunApk:"+sFileName);
        File file = mContext.getFileStreamPath(sFileName);  
        Intent intent = new Intent();  
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.setAction(Intent.ACTION_VIEW);  
        intent.setDataAndType(Uri.fromFile(file),  
                "application/vnd.android.package-archive");  
        mContext.startActivity(intent);  
    } 
	
	/**
	 * @param tStart
	 * @param tEnd
	 * @return 判断当前时间是否在指定时间段内
	 */
	public static boolean NowTimeInTimeRange(Time tStart,Time tEnd){
		// Compares only hours and minutes of today; a range whose end is not after its start, such
		// as one crossing midnight, always gives false.
		boolean bResult=false;
		if(tEnd.hour>tStart.hour||(tEnd.hour==tStart.hour&&tEnd.minute>tStart.minute)){
			Time tNow=new Time();
			tNow.setToNow();
			// Example with 9:30 to 11:15: 10:00 passes here, 9:45 and 11:10 pass the next test,
			// and 9:30 or 11:15 exactly fail, since both bounds are strict.
			if(tNow.hour>tStart.hour&&tNow.hour<tEnd.hour){
				bResult=true;
			}else if((tNow.hour==tStart.hour&&tNow.minute>tStart.minute&&(tNow.hour<tEnd.hour||tNow.minute<tEnd.minute))
					||(tNow.hour==tEnd.hour&&tNow.hour>tStart.hour&&tNow.minute<tEnd.minute)){
				bResult=true;
			}
		}
		
		
		LogUtil.Log(">>>>>>>>>>tStart  " + tStart.hour + ":"+ tStart.minute);
		LogUtil.Log(">>>>>>>>>>tEnd  " + tEnd.hour + ":"+ tEnd.minute);
		LogUtil.Log(">>>>>>>>>>bResult:  " + bResult);
		
		return bResult;
	}
	
	/**
	 * @param interval
	 * @param sTimeFile
	 * @param bWriteNewTime
	 * @return 读取记录时间与当前时间的间隔是否在interval之外
	 */
	public static boolean IsTimeOut(int interval, String sTimeFile,boolean bWriteNewTime) {
		// Uses sTimeFile to hold a timestamp: a missing file counts as timed out and gets the
		// current time written to it; an existing but empty file counts as not timed out.
		boolean bResult = false;
		
		LogUtil.Log(">>>>>>>>>>sTimeFile: " + sTimeFile);
		LogUtil.Log(">>>>>>>>>>interval: " + interval);
		
		if (FileUtil.FileExist(sTimeFile)) {
			String sDate = FileUtil.ReadFile(sTimeFile);
			if (sDate != null && !sDate.equals("")) {
				Date old = String2Date(sDate);
				Date now = new Date();

				LogUtil.Log(">>>>>>>>>>old time: " + Date2String(old));
				LogUtil.Log(">>>>>>>>>>now time: " + Date2String(now));

				long nowTime = now.getTime();
				long oldTime = old.getTime();
				// Elapsed time is truncated to whole minutes, so with 10:00:00 stored and 10:29:59
				// now, sub is 29 and an interval of 30 is not yet reached.
				long sub = (nowTime - oldTime) / 60000;
				
				LogUtil.Log(">>>>>>>>>>sub minutes:" + sub);
				
				// The stored time is rewritten only when the interval has passed and bWriteNewTime
				// is true, so the next interval counts from this check.
				if (sub >= interval) {
					if(bWriteNewTime){
						FileUtil.WriteFile(sTimeFile,Date2String(new Date()));
					}
					bResult = true;
				}
			}
		} else {
			// The first call creates the file, so later calls measure from this moment.
			FileUtil.WriteFile(sTimeFile,Date2String(new Date()));
			bResult = true;
		}
		
		LogUtil.Log(">>>>>>>>>>IsTimeOut result:" + bResult);
		
		return bResult;
	}
	
	/**
	 * Returns null when the text does not match the pattern.
	 */
	public static Date String2Date(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Returns the empty string for a null date.
	 */
	public static String Date2String(Date date) {
		String sDate = "";
		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sDate = sdf.format(date);
		}
		return sDate;
	}
	
	/**
	 * @param interval
	 * @param sDateTime  yyyy-MM-dd HH:mm:ss
	 * @return 当前时间是否超出规定范围内
	 */
	public static boolean IsTimeOut(int interval, String sDateTime) {
		// Same whole-minute test as the file-based overload, but against a given timestamp text;
		// null or empty text gives false.
		boolean bResult = false;
		
		Date now = new Date();
		
		LogUtil.Log("sDateTime: -----" + sDateTime);
		LogUtil.Log("now: -----------"+ Date2String(now));
		LogUtil.Log("interval: ------" + interval);
		
		if(sDateTime != null && !sDateTime.equals("")){
			Date old = String2Date(sDateTime);

			long nowTime = now.getTime();
			long oldTime = old.getTime();
			long sub = (nowTime - oldTime) / 60000;
			
			LogUtil.Log("sub minutes:---" + sub);
			
			if (sub >= interval) {
				bResult = true;
			}
		}
		LogUtil.Log("IsTimeOut result:---" + bResult);
		return bResult;
	}
	
	public static String GetTips(){
		String sResult="";
		List<String> tips=new ArrayList<String>();
		tips.add("在设置中可以调整默认的看书方式");
		tips.add("高清模式对手机性能要求较高，标清和流畅也是不错的选择");
		tips.add("喜欢看一本漫画，不久他就会出现在推荐页内");
		tips.add("浏览过的内容将被程序自动保存，再次观看时将不会浪费流量");
		tips.add("可以通过删除浏览记录对自动保存的图片进行删除，以节省系统空间");
		
		return sResult;
	}
	
	/**
	 * Shrinks a bitmap in three stages: JPEG re-encoding (quality 50 if the full-quality output
	 * passes 1024 KB), subsampled decoding sized to 4/5 of the screen, then compressImage's
	 * quality loop.
	 */
	public static Bitmap comp(Bitmap image) {  
  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		if( baos.toByteArray().length / 1024>1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出  
			baos.reset();//重置baos即清空baos  
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中  
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
		BitmapFactory.Options newOpts = new BitmapFactory.Options();  
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了  
		newOpts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this pass fills outWidth and outHeight without building
		// pixels; the real decode happens later from a fresh stream over the same bytes.
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
		  
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		
		// 缩放目标为屏幕尺寸的4/5
		float hh = MainActivity.screenHeight * 4.0f / 5.0f;
		float ww = MainActivity.screenWidth * 4.0f / 5.0f;
		
		int be = 1;
		
		// Example: on a 1080×1920 screen, ww is 864, so a 2000×1500 image gets be = 2; a square
		// image takes neither branch and keeps be = 1.
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);  
		}
		
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;
		ByteArrayInputStream isBm1 = new ByteArrayInputStream(baos.toByteArray());
		bitmap = BitmapFactory.decodeStream(isBm1, null, newOpts);
		
		return compressImage(bitmap);
	}

	/**
	 * Re-encodes as JPEG, stepping quality down by 10 until the output is at most 128 KB, then
	 * decodes those bytes back into a bitmap.
	 */
	private static Bitmap compressImage(Bitmap image) {  
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
		int options = 100;  
		while ( baos.toByteArray().length / 1024>128) {  
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);  
			options -= 10;  
		}  
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);  
		
		return bitmap; 
	}	
	
	/**
	 * Scales the image to fit the screen while keeping its aspect ratio, and centres it on a
	 * screen-sized ARGB_8888 bitmap with transparent bars filling the rest.
	 */
	public static Bitmap changeScreen2(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		System.out.println(width+";"+height);
		float scaleWidth;
		float scaleHeight;
		float imgRate = (float)height/width;
		float screenRate = (float)MainActivity.screenHeight/(float)MainActivity.screenWidth;
		int pointY;
		int pointX;
		// Example: on a 1080×1920 screen, a 1000×1000 image is wider than the screen ratio, so it
		// becomes 1080×1080 drawn at y = 960 − 540 = 420.
		if(imgRate>=screenRate){
			scaleHeight = (float)MainActivity.screenHeight;
			scaleWidth = width*scaleHeight/height;
			pointY = 0;
			pointX = MainActivity.screenWidth/2 - (int)scaleWidth/2;
		}else{
			scaleWidth =(float)MainActivity.screenWidth;
			scaleHeight =height*scaleWidth/width ;
			pointX = 0;
			pointY = MainActivity.screenHeight/2 - (int)scaleHeight/2 ;
		}
		
		Bitmap mBitmap = Bitmap.createScaledBitmap(bitmap,
				(int) scaleWidth, (int) scaleHeight, true);
		
		Bitmap bitmap1 = Bitmap.createBitmap(MainActivity.screenWidth,
				MainActivity.screenHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap1);
		canvas.drawBitmap(mBitmap, pointX,pointY, null);
		
		canvas.save(Canvas.ALL_SAVE_FLAG);//保存  
		canvas.restore();
		return bitmap1;
	}
	
	/**
	 * 按屏幕宽度的0.8倍缩放图片
	 */
	public static Bitmap changeScreen(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		float scaleWidth = ((float) MainActivity.screenWidth) / width;
		// Both factors come from the width, so the aspect ratio is kept; with a 1080-pixel screen
		// and a 540-pixel image the factor is 2 × 0.8 = 1.6, giving 864 pixels wide.
		float scaleHeight = ((float) MainActivity.screenWidth) / width;
		Matrix matrix = new Matrix();
		float scale = 0.8f;
		matrix.postScale(scaleWidth*scale, scaleHeight*scale);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width,
				height, matrix, true);
		return resizedBitmap;
	}
	
	/**
	 * 获取UUID字符串
	 */
	public static String GetUUID(){	
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}
	
	/**
	 * Math.random is in [0, 1), so the truncated product falls in 0..999999 and is never negative.
	 */
	public static int GetRandomID() {
		return Math.abs((int)(Math.random()*1000000));
	}
}
