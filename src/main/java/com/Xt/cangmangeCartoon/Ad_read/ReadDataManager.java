/*
 * Keeps one shared list of read apps for the process. RequestReadData posts the device's request
 * parameters encrypted, decrypts the reply and parses each <Read> block into a ReadItem. It
 * replaces the list only on a 200 reply that has a body. GetReadData hands out that list itself,
 * so callers see whatever list the last successful request left. ReportRead reuses the same
 * request parameters, with the item id and type spliced in before the closing Request tag.
 */
package com.Xt.cangmangeCartoon.Ad_read;

import android.content.Context;

import com.Xt.cangmangeCartoon.Ad_read.Modle.ReadItem;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The read apps of the surround page: requested from the server (encrypted both ways, as the
 * game requests are), and their downloads and installs reported back.
 */
public class ReadDataManager {
	private static ReadDataManager uniqueInstance = null;
	private Context m_cContext;
	private List<ReadItem> m_lReadItems = new ArrayList<ReadItem>();

	private ReadDataManager(Context cContext) {
		m_cContext = cContext;
	}

	/**
	 * The context passed on the first call is kept for every later call, and contexts passed
	 * afterwards are ignored.
	 */
	public static ReadDataManager getInstance(Context cContext) {
		if (uniqueInstance == null) {
			uniqueInstance = new ReadDataManager(cContext);
		}
		return uniqueInstance;
	}

	public List<ReadItem> GetReadData() {
		return m_lReadItems;
	}

	/** Replaces the read apps with the server's list; runs on the caller's thread. */
	public void RequestReadData() {
		if (!NetUtil.isNetAvailable(m_cContext)) {
			return;
		}
		String sPostData = CommonUtil.getRequestParam(m_cContext);
		Map<String, Object> map = NetUtil.RetryPost(m_cContext, ConstantsUtil.READ_REQUEST, CommonUtil.EncryptString(sPostData));
		// status is read as an Integer and body as a ByteArrayOutputStream; any other outcome
		// leaves the previous list unchanged.
		if ((map.get("status") != null) && ((Integer) map.get("status") == 200) && (map.get("body") != null)) {
			String sXml = CommonUtil.DecryptByteArrayOutputStream((ByteArrayOutputStream) map.get("body"));
			LogUtil.Log(sXml);
			m_lReadItems = ParseReadXml(sXml);
		}
	}

	private List<ReadItem> ParseReadXml(String sXml) {
		List<ReadItem> list = new ArrayList<ReadItem>();
		if (sXml == null) {
			return list;
		}
		int pos = 0;
		// The loop relies on Substr returning -1 once no further <Read> block is found; each block
		// found adds one item, in document order.
		while (pos != -1) {
			StringBuffer sbRead = new StringBuffer();
			pos = CommonUtil.Substr(sbRead, sXml, "<Read>", "</Read>", pos);
			if (sbRead.length() <= 0) {
				continue;
			}
			String sRead = sbRead.toString();
			ReadItem item = new ReadItem();
			item.id = Field(sRead, "Id");
			item.title = Field(sRead, "Title");
			item.imageurl = Field(sRead, "ImageUrl");
			item.downloadurl = Field(sRead, "DownloadUrl");
			item.packagename = Field(sRead, "PackageName");
			item.packagesize = Field(sRead, "PackageSize");
			list.add(item);
		}
		return list;
	}

	/**
	 * Returns the text between the first <sTag> and </sTag> inside one Read block, or an empty
	 * string when Substr leaves the buffer empty, so an absent tag gives "" and never null.
	 */
	private static String Field(String sXml, String sTag) {
		StringBuffer sb = new StringBuffer();
		CommonUtil.Substr(sb, sXml, "<" + sTag + ">", "</" + sTag + ">", 0);
		return sb.toString();
	}

	/** Reports a "download" or an "install" of read app iId, on a background thread. */
	public void ReportRead(final String sType, final int iId) {
		new Thread(new Runnable() {
			public void run() {
				if (NetUtil.isNetAvailable(m_cContext)) {
					// For id 7 and type download, a request ending in </Request> becomes one
					// ending in <Id>7</Id><Type>download</Type></Request>.
					String sPostData = CommonUtil.getRequestParam(m_cContext).replace("</Request>",
							"<Id>" + iId + "</Id><Type>" + sType + "</Type></Request>");
					NetUtil.RetryPost(m_cContext, ConstantsUtil.READ_REPORT, CommonUtil.EncryptString(sPostData));
				}
			}
		}).start();
	}
}
