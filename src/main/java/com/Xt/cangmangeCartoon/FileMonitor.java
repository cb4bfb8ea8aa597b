/*
 * Watches a directory for finished file writes and imports each written archive as downloaded
 * comic content. onEvent queues the full path of each closed file and calls DealNextFile.
 * DealNextFile runs a worker thread that unzips queued files one after another through UnzipFile,
 * deletes each archive, and appends the imported detail ids to a local report file. Once the queue
 * drains, the worker posts what 0 to the UI-thread handler, which shows a toast and refreshes the
 * collect and history lists. ReportDownLoadCartoon then posts the saved ids to the server if the
 * network is available.
 */
package com.Xt.cangmangeCartoon;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.Xt.cangmangeCartoon.Model.BriefItem;
import com.Xt.cangmangeCartoon.Model.DataManager;
import com.Xt.cangmangeCartoon.Model.DetailItem;
import com.Xt.cangmangeCartoon.UI.MyProgressDialog;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.LogUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FileMonitor extends FileObserver
{
	private MyProgressDialog myProgressDialog;
	/**
	 * Queue of archive paths waiting for import, filled by onEvent and emptied from the front by
	 * the worker; it is a synchronized list because both sides touch it.
	 */
	List<String> m_lCartoonFile = null;
	String m_sXtdmDir = null;
	MainActivity m_cContext = null;
	/**
	 * True while one archive is being unzipped; DealNextFile starts no new thread while it is set.
	 */
	boolean m_bDealing = false;
	
	public FileMonitor(MainActivity cContext, String sFileName)  
    {  
        super(sFileName);  
        m_cContext = cContext;
        m_sXtdmDir = CommonUtil.getSuitableDir(cContext) + ConstantsUtil.XTDM_DIR;
        m_lCartoonFile = Collections.synchronizedList(new ArrayList<String>());
    }
	
	/**
	 * Only what 0, sent once the queue is empty, shows the toast and refreshes the lists.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 0) {	//完成
                Toast toast = Toast.makeText(m_cContext, "导入完成，请到\"书架\"查看", Toast.LENGTH_LONG);
                toast.show();
				upDateUI();
			}
		}
	};
	
	private void DealNextFile()
	{
		if (!m_bDealing){
			new Thread(new Runnable(){
					public void run() {
						// One worker at a time: a second one waits and then finds the list emptied.
						synchronized (FileMonitor.this) {
							//解析
							String sDetailIds = "";
							// Takes files from the head until the queue is empty. Ids are
							// collected comma-separated: ids 12 then 15 give "12,15". An archive
							// that yields no id adds nothing.
							while (m_lCartoonFile.size() > 0 && !m_bDealing){
								Message msg = handler.obtainMessage();
		                        msg.what = 1;
		                        handler.sendMessage(msg);
							
								m_bDealing = true;
								String sDetailId = UnzipFile(m_lCartoonFile.get(0));
							
								// The archive is deleted whether or not the import produced an id.
								FileUtil.DeleteFile(m_lCartoonFile.get(0));
								m_lCartoonFile.remove(0);
							
								if (sDetailId != null && !sDetailId.equals(""))
									if (sDetailIds.equals(""))
										sDetailIds = sDetailId;
									else
										sDetailIds += "," + sDetailId;
								m_bDealing = false;
							}
						
							//本地上报
							if (sDetailIds != ""){
								// Appends to any ids already saved, so ids from runs whose upload
								// did not happen are kept: stored "12,15" plus new "20" becomes
								// "12,15,20".
								String sFileName = CommonUtil.getSuitableDir(m_cContext) + 
									ConstantsUtil.XTDM_DIR + "/" + ConstantsUtil.XTDM_REPORT_FILE;
							
								String sData = FileUtil.ReadFile(sFileName);
								if (sData != null && !sData.equals(""))
									sData += "," + sDetailIds;
								else
									sData = sDetailIds;

								FileUtil.WriteFile(sFileName, sData);
							}
						
							Message msg = handler.obtainMessage();
	                        msg.what = 0;
	                        handler.sendMessage(msg);

							//远程上报
							ReportDownLoadCartoon();
						}
					}
				}
			).start();	
		}
	}
	
	public void upDateUI(){
        MyFavorityCollect.getFavoriteCollectManager(m_cContext).upDateUI();
        MyHistoryCollect.getFavoriteHistoryManager(m_cContext).upDateUI();
    }
	
	/**
	 * Uploads the saved id list and then deletes the report file. Without a network nothing is
	 * sent, and the file stays for a later run.
	 */
	private void ReportDownLoadCartoon()
	{
		if (NetUtil.isNetAvailable(m_cContext)){
			String sFileName = CommonUtil.getSuitableDir(m_cContext) + 
				ConstantsUtil.XTDM_DIR + "/" + ConstantsUtil.XTDM_REPORT_FILE;
			
			String sData = FileUtil.ReadFile(sFileName);
			if (sData != null && !sData.equals("")){
				String sUrl = ConstantsUtil.SERVER_REPORT_DOWNLOADZIP;
				
				String sPostData = CommonUtil.getRequestParam(m_cContext);
				// Inserts the ids and Type 1 just before the closing Request tag of the common
				// request parameters, so "...</Request>" becomes
				// "...<Id>12,15</Id><Type>1</Type></Request>".
				sPostData = sPostData.replace("</Request>", "<Id>" + sData + "</Id><Type>1</Type></Request>");
				LogUtil.Log("sPostData:" + sPostData);
				
				NetUtil.Post(m_cContext, sUrl, sPostData.getBytes());
			}

			// The file is removed once the network check passes, whatever the outcome of the post.
			FileUtil.DeleteFile(sFileName);
		}
	}
	
	/**
	 * Unzips into the xtdm directory, takes the first picture.xml path returned by
	 * FileUtil.GetFiles and parses it. Each listed picture is moved from the XML's folder to
	 * suitable dir/index id/brief id/detail id/local name. The record is then marked downloaded
	 * and saved, and the detail id is returned. When parsing yields no brief and detail, an empty
	 * string is returned.
	 */
	private String UnzipFile(String sZipFile)
	{
		String sXtdmDir = CommonUtil.getSuitableDir(m_cContext) + ConstantsUtil.XTDM_DIR;
		FileUtil.Unzip(sZipFile, sXtdmDir);
		
		String sPictureXmlName = "";
		List<String> list = FileUtil.GetFiles(sXtdmDir, "picture.xml", true);
		if (list != null && list.size() > 0)
			sPictureXmlName = list.get(0);
		
		String sDetailId = "";
		String sXml = FileUtil.ReadFile(sPictureXmlName);
		if (sXml != null && !sXml.equals("")){
			String sWebNameDir = sPictureXmlName.substring(0, sPictureXmlName.lastIndexOf("/"));
			
			Map<String, Object> map = DataManager.getInstance(m_cContext).ParserZipXml(sXml);
			if (map != null){
				BriefItem brief = (BriefItem) map.get("brief_item");
				DetailItem detail = (DetailItem) map.get("detail_item");
				if (brief != null && detail != null){
					brief.Show();
					detail.Show();
					sDetailId = detail.m_iDetailId + "";

					String sReleaseDir = CommonUtil.getSuitableDir(m_cContext) + "/" + 
							detail.m_iIndexId + "/" + detail.m_iBriefId;
							
					for (int i = 0, size = detail.m_lPictures.size(); i < size; i++){
						String sDir = sReleaseDir + "/" + detail.m_iDetailId;
						String sFrom = sWebNameDir + "/" + detail.m_lPictures.get(i).m_sWebName;
						String sTo = sDir + "/" + detail.m_lPictures.get(i).m_sLocalName;
						
						// Skips any picture whose source or target name would resolve outside its
						// folder, such as a name with ../ segments.
						if (!isInsideDir(sWebNameDir, sFrom) || !isInsideDir(sDir, sTo))
							continue;
						
						FileUtil.MoveFile(sFrom, sTo);
					}
						
					FileUtil.DeleteDir(sWebNameDir);
					detail.m_bDownloadStatus = true;
					
					DataManager.getInstance(m_cContext).UpdateCollectionRecord(brief, detail);
				}
			}
			// A package that fails to parse leaves no unpacked folder behind either.
			FileUtil.DeleteDir(sWebNameDir);
		}
		
		return sDetailId;
	}
	
	/**
	 * Resolves both paths to canonical form and requires the target to lie strictly below the
	 * base. With base /a/b, /a/b/c passes, /a/b/../c resolves to /a/c and fails, and /a/b itself
	 * fails because the separator is required. An IOException counts as outside.
	 */
	private static boolean isInsideDir(String sDir, String sPath)
	{
		try {
			String sBase = new File(sDir).getCanonicalPath();
			String sTarget = new File(sPath).getCanonicalPath();
			return sTarget.startsWith(sBase + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
    @Override  
    public void onEvent(int event, String path){ 
    	switch (event){  
    		case FileObserver.CLOSE_WRITE:
    			// The report file that the worker writes here is no archive.
    			if (ConstantsUtil.XTDM_REPORT_FILE.equals(path))
    				break;
    			String sFullPath = m_sXtdmDir + "/" + path;
    			if (!m_lCartoonFile.contains(sFullPath))
    				m_lCartoonFile.add(sFullPath);  
    			DealNextFile();
    			break;
    	} 
    } 
    
}
