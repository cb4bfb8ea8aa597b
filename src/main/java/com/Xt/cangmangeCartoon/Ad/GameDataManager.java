/*
 * Fetches game ad templates from the server, parses them into TemplateItem and GameItem objects,
 * and sends detail and download-report requests. RequestTemplateData posts the encrypted request
 * params and decrypts the reply. It hands the reply to ParseTemplateXml, which appends to the
 * shared m_lTemplates list, and then saves that list to GameCacheTable. RequestGameDetail looks a
 * game up in that same list by id and refills its detail image URLs, so its reply is only applied
 * after templates have been loaded. Parsing uses repeated CommonUtil.Substr calls between literal
 * start and end tags, with each returned position fed back as the next search start. The network
 * calls block the caller, except DownLoadReport, which runs on its own thread.
 */
package com.Xt.cangmangeCartoon.Ad;

import android.content.Context;

import com.Xt.cangmangeCartoon.Ad.Model.TemplateItem;
import com.Xt.cangmangeCartoon.Db.GameCacheTable;
import com.Xt.cangmangeCartoon.LoadingActivity;
import com.Xt.cangmangeCartoon.Model.GameItem;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtils;
import com.Xt.cangmangeCartoon.util.LogUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameDataManager {
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static GameDataManager uniqueInstance = null;
	/**
	 * Context from the first getInstance call; used for network checks, request params and the
	 * cache table.
	 */
	Context m_cContext = null;
	/**
	 * Templates parsed from server replies; ParseTemplateXml only appends, so entries from earlier
	 * calls stay in the list.
	 */
	List<TemplateItem> m_lTemplates = new ArrayList<TemplateItem>();
	
	private GameDataManager(Context cContext) {
		m_cContext = cContext;
	}
	
	/**
	 * Creates the instance on the first call and returns it after that; a context passed on a
	 * later call is ignored.
	 */
	public static GameDataManager getInstance(Context cContext){
		if (uniqueInstance == null) {
			uniqueInstance = new GameDataManager(cContext);
		}
		
		return uniqueInstance;
	}
	
	/**
	 * Returns the live list itself, so callers see templates that later requests add.
	 */
	public List<TemplateItem> GetTemplateData(){
		return m_lTemplates;
	}
	
	/**
	 * Blocks while it works. With a network it posts the encrypted params and parses the reply,
	 * and it writes the cache only if the list holds at least one template afterwards. Without a
	 * network it only queries the cache table.
	 */
	public void RequestTemplateData(){
		if (NetUtil.isNetAvailable(m_cContext)){
			LogUtil.Log("有网络，从服务器读取数据");
			GameCacheTable gt = null;
			String sUrl = ConstantsUtil.GAME_ADS_REQUEST_NEW;
			String sPostData = CommonUtil.getRequestParam(m_cContext);
			LogUtil.Log("sPostData:" + sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, CommonUtil.EncryptString(sPostData));
			// status is null-checked before the Integer cast is unboxed, which would otherwise
			// throw; a non-200 status or a missing body skips parsing.
			if ((map.get("status") != null) && 
					((Integer)map.get("status") == 200) &&
					(map.get("body") != null))
			{
				ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
				String sXml = CommonUtil.DecryptByteArrayOutputStream(outStream);
				LogUtil.Log(sXml);
				ParseTemplateXml(sXml);
			}
			// Tests the whole list, not just this reply, so templates from an earlier call are
			// saved again even when this request failed.
			if (m_lTemplates.size()>0){
				gt = GameCacheTable.getNetInstance(m_cContext);
				gt.save(m_lTemplates);
			}
		}
		else{
			LogUtil.Log("无网络，从缓存读取数据");
			// On the offline path no request is made, and this method does not change
			// m_lTemplates.
			GameCacheTable gt = GameCacheTable.getNetInstance(m_cContext);
			gt.getAll();
			LogUtil.Log("m_lTemplates size:" + m_lTemplates.size());
		}
	}
	
	/**
	 * Walks the Response block, then each Template inside it, then each Image inside a template.
	 * It builds one TemplateItem per Template and one GameItem per non-empty Image. It returns at
	 * once on null or empty input and adds nothing when no Response block is found.
	 */
	private void ParseTemplateXml(String sXml) {
		if (sXml == null || sXml.equals(""))
			return;
		
		StringBuffer sbSub = new StringBuffer();
		String sHead = "<Response>";
		String sTail = "</Response>";
		
		int pos = CommonUtil.Substr(sbSub, sXml, sHead, sTail, 0);
		
		if (sbSub.length() > 0) {
			String sResponse = sbSub.toString();
			pos = 0;
			// Each Substr result becomes the start offset of the next Template search; the loop
			// ends when Substr returns -1.
			while(pos != -1){
				StringBuffer sbTemplateSub = new StringBuffer();
				String sTemplateHead = "<Template>";
				String sTemplateTail = "</Template>";
				
				pos = CommonUtil.Substr(sbTemplateSub, sResponse, sTemplateHead, sTemplateTail, pos);
				
				// An empty match adds no template; the loop test then decides whether to search
				// again.
				if (sbTemplateSub.length() <=0)
					continue;
				
				String sTemplate = sbTemplateSub.toString();
				
				TemplateItem item = new TemplateItem();
				
				StringBuffer sbTypeSub = new StringBuffer();
				String sTypeHead = "<Type>";
				String sTypeTail = "</Type>";
				
				// The position returned by the Type search becomes the start of the Image search;
				// if it is -1, the Image loop is skipped and the template is added with no games.
				int imagePos = CommonUtil.Substr(sbTypeSub, sTemplate, sTypeHead, sTypeTail, 0);
				
				item.m_sType = sbTypeSub.toString();
				
				while(imagePos != -1) {
					StringBuffer sbImageSub = new StringBuffer();
					String sImageHead = "<Image>";
					String sImageTail = "</Image>";
					
					imagePos = CommonUtil.Substr(sbImageSub, sTemplate, sImageHead, sImageTail, imagePos);
					
					String sImageSub = sbImageSub.toString();
					
					if (sImageSub == null || sImageSub.equals(""))
						continue;
					
					GameItem gameItem = new GameItem();
					
					StringBuffer sbIdSub = new StringBuffer();
					String sIdHead = "<Id>";
					String sIdTail = "</Id>";
					
					CommonUtil.Substr(sbIdSub, sImageSub, sIdHead, sIdTail, 0);
					String sId = sbIdSub.toString();
					if (sId != null && !sId.equals("")) {
						// "<Id>12</Id>" gives id 12, and an empty Id keeps GameItem's default. A
						// non-numeric value such as "12a" throws NumberFormatException, which
						// nothing here catches, so it propagates out of RequestTemplateData.
						gameItem.id = Integer.parseInt(sId);
					}
					
					
					StringBuffer sbNameSub = new StringBuffer();
					// The CDATA markers are part of the head and tail strings, so the stored value
					// is only the text between them, without the wrapper.
					String sNameHead = "<Name><![CDATA[";
					String sNameTail = "]]></Name>";
					CommonUtil.Substr(sbNameSub, sImageSub, sNameHead, sNameTail, 0);
					gameItem.title = sbNameSub.toString();
					
					StringBuffer sbDescriptionSub = new StringBuffer();
					String sDescriptionHead = "<Description><![CDATA[";
					String sDescriptionTail = "]]></Description>";
					CommonUtil.Substr(sbDescriptionSub, sImageSub, sDescriptionHead, sDescriptionTail, 0);
					if (sbDescriptionSub.toString().equals("")) {
						gameItem.description = "";
					} else {
						gameItem.description = sbDescriptionSub.toString();
					}
					
					StringBuffer sbCompanySub = new StringBuffer();
					String sCompanyHead = "<Company><![CDATA[";
					String sCompanyTail = "]]></Company>";
					CommonUtil.Substr(sbCompanySub, sImageSub, sCompanyHead, sCompanyTail, 0);
					gameItem.m_sCompany = sbCompanySub.toString();
					
					StringBuffer sbDetailSub = new StringBuffer();
					String sDetailHead = "<Detail><![CDATA[";
					String sDetailTail = "]]></Detail>";
					CommonUtil.Substr(sbDetailSub, sImageSub, sDetailHead, sDetailTail, 0);
					gameItem.content = sbDetailSub.toString();
					
					StringBuffer sbIconUrlSub = new StringBuffer();
					String sIconUrlHead = "<IconUrl>";
					String sIconUrlTail = "</IconUrl>";
					CommonUtil.Substr(sbIconUrlSub, sImageSub, sIconUrlHead, sIconUrlTail, 0);
					gameItem.iconUrl = sbIconUrlSub.toString();
					
					StringBuffer sbImageUrl1Sub = new StringBuffer();
					String sImageUrl1Head = "<ImageUrl1>";
					String sImageUrl1Tail = "</ImageUrl1>";
					CommonUtil.Substr(sbImageUrl1Sub, sImageSub, sImageUrl1Head, sImageUrl1Tail, 0);
					gameItem.imageUrl1 = sbImageUrl1Sub.toString();
					
					StringBuffer sbImageUrl2Sub = new StringBuffer();
					String sImageUrl2Head = "<ImageUrl2>";
					String sImageUrl2Tail = "</ImageUrl2>";
					CommonUtil.Substr(sbImageUrl2Sub, sImageSub, sImageUrl2Head, sImageUrl2Tail, 0);
					gameItem.imageUrl2 = sbImageUrl2Sub.toString();
					
					StringBuffer sbImageTypeSub = new StringBuffer();
					String sImageTypeHead = "<ImageType>";
					String sImageTypeTail = "</ImageType>";
					CommonUtil.Substr(sbImageTypeSub, sImageSub, sImageTypeHead, sImageTypeTail, 0);
					gameItem.m_sImageType = sbImageTypeSub.toString();
					
					StringBuffer sbPackageUrlSub = new StringBuffer();
					String sPackageUrlHead = "<PackageUrl>";
					String sPackageUrlTail = "</PackageUrl>";
					CommonUtil.Substr(sbPackageUrlSub, sImageSub, sPackageUrlHead, sPackageUrlTail, 0);
					gameItem.fileUrl = sbPackageUrlSub.toString();
					
					StringBuffer sbPackageNameSub = new StringBuffer();
					String sPackageNameHead = "<PackageName>";
					String sPackageNameTail = "</PackageName>";
					CommonUtil.Substr(sbPackageNameSub, sImageSub, sPackageNameHead, sPackageNameTail, 0);
					gameItem.name = sbPackageNameSub.toString();
					
					StringBuffer sbPackageSizeSub = new StringBuffer();
					String sPackageSizeHead = "<PackageSize>";
					String sPackageSizeTail = "</PackageSize>";
					CommonUtil.Substr(sbPackageSizeSub, sImageSub, sPackageSizeHead, sPackageSizeTail, 0);
					gameItem.size = sbPackageSizeSub.toString();
					
					StringBuffer sbVersionSub = new StringBuffer();
					String sVersionHead = "<Version>";
					String sVersionTail = "</Version>";
					CommonUtil.Substr(sbVersionSub, sImageSub, sVersionHead, sVersionTail, 0);
					gameItem.version = sbVersionSub.toString();
					
					StringBuffer sbLanguageSub = new StringBuffer();
					String sLanguageHead = "<Language><![CDATA[";
					String sLanguageTail = "]]></Language>";
					CommonUtil.Substr(sbLanguageSub, sImageSub, sLanguageHead, sLanguageTail, 0);
					gameItem.language = sbLanguageSub.toString();
					
					StringBuffer sbPopularSub = new StringBuffer();
					String sPopularHead = "<Popular>";
					String sPopularTail = "</Popular>";
					CommonUtil.Substr(sbPopularSub, sImageSub, sPopularHead, sPopularTail, 0);
					String sPopular = sbPopularSub.toString();
					if (sPopular != null && !sPopular.equals("")) {
						// Same rule as Id: "<Popular>4</Popular>" sets star to 4, an empty value
						// keeps the default, and a non-numeric value throws.
						gameItem.star = Integer.parseInt(sPopular);
					}
					
					StringBuffer sbCostSub = new StringBuffer();
					String sCostHead = "<Cost>";
					String sCostTail = "</Cost>";
					CommonUtil.Substr(sbCostSub, sImageSub, sCostHead, sCostTail, 0);
					String sCost = sbCostSub.toString();
					// Cost is only overwritten when present, so GameItem's own default stays for
					// images without a Cost value.
					if (sCost != null && !sCost.equals("")) {
						gameItem.cost = sCost;
					}
					
					
					
					// Every non-empty Image becomes a game, even when all of its fields came out
					// empty.
					item.m_lGameItem.add(gameItem);
				}
				
				// The template is added even when it held no Image.
				m_lTemplates.add(item);
			}
		}
		
		return;
	}
	
	/**
	 * Blocks while it works and does nothing offline. It inserts the game id before the closing
	 * request tag, so with id 42 "<Request>…</Request>" becomes "<Request>…<Id>42</Id></Request>".
	 */
	public void RequestGameDetail(String sId){
		if (NetUtil.isNetAvailable(m_cContext)){
			String sUrl = ConstantsUtil.GAME_ADS_DETAIL;
			String sRequestXml = CommonUtil.getRequestParam(m_cContext);
			String sOriXml = "</Request>";
			String sContentId = "<Id>" + sId + "</Id></Request>";
			String sPostData = sRequestXml.replaceAll(sOriXml, sContentId);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, CommonUtil.EncryptString(sPostData));
			if ((map.get("status") != null) && 
					((Integer)map.get("status") == 200) &&
					(map.get("body") != null))
			{
				ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
				String sXml = CommonUtil.DecryptByteArrayOutputStream(outStream);
				LogUtil.Log(sXml);
				ParseGameDetailXml(sXml, sId);
			}
		}
	}
	
	/**
	 * Searches the templates in list order and returns the first match from
	 * TemplateItem.FindGameItemById; it returns null when nothing matches or the list is empty.
	 */
	public GameItem FindGameItemById(String sId){
		int i;
		GameItem itemFound = null;
		for (i = 0; i < m_lTemplates.size(); i++){
			TemplateItem item = m_lTemplates.get(i);
			itemFound = item.FindGameItemById(sId);
			if (itemFound != null){
				break;
			}
		}
		
		return itemFound;
	}
	
	/**
	 * Looks the game up first, so an id not in m_lTemplates, or an empty reply, changes nothing
	 * and does not call Show.
	 */
	private void ParseGameDetailXml(String sXml, String sId) {
		GameItem item = FindGameItemById(sId);
		if (sXml == null || sXml.equals("") ||( item == null))
			return;
		
		StringBuffer sbSub = new StringBuffer();
		String sHead = "<Response>";
		String sTail = "</Response>";
		
		int pos = CommonUtil.Substr(sbSub, sXml, sHead, sTail, 0);
		
		if (sbSub.length() > 0) {
			String sResponse = sbSub.toString();
			// Clears only once a Response block is found, so a reply without one keeps the earlier
			// URLs; images from every DetailImages block are then appended in document order.
			item.m_lImageUrls.clear();
			pos = 0;
			while(pos != -1){
				StringBuffer sbDetailImageSub = new StringBuffer();
				String sDetailImageHead = "<DetailImages>";
				String sDetailImageTail = "</DetailImages>";
				
				pos = CommonUtil.Substr(sbDetailImageSub, sResponse, sDetailImageHead, sDetailImageTail, pos);
				
				if (sbDetailImageSub.length() <=0)
					continue;
				
				String sDetailImage = sbDetailImageSub.toString();
				
				
				int imagePos = 0;
				while(imagePos != -1) {
					StringBuffer sbImageSub = new StringBuffer();
					String sImageHead = "<Image>";
					String sImageTail = "</Image>";
					
					imagePos = CommonUtil.Substr(sbImageSub, sDetailImage, sImageHead, sImageTail, imagePos);
					
					String sImageSub = sbImageSub.toString();
					
					if (sImageSub == null || sImageSub.equals(""))
						continue;

					// The raw text between the Image tags is stored as the URL, untrimmed.
					item.m_lImageUrls.add(sImageSub);
				}
				
				
			}
		}
		
		// Runs after the list is rebuilt, and also when no Response block was found.
		item.Show();
	
		return;
	}
	
	/**
	 * Starts a new thread on each call, so it returns at once and gives the caller no result. The
	 * post carries the id, type and user email. A Balance in the reply updates the user's balance
	 * and writes the user info to "userinfo.data".
	 */
	public void DownLoadReport(final String sType, final String sId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (NetUtil.isNetAvailable(m_cContext)){
					String sUrl = ConstantsUtil.GAME_ADS_REPORT;
					String sRequestXml = CommonUtil.getRequestParam(m_cContext);
					String sOriXml = "</Request>";
					String sContentId;
					// Without user info, the Email element is sent empty.
					if(LoadingActivity.USERINFO != null)
					{
						sContentId = "<Id>" + sId + "</Id>" 
								+        "<Type>"+ sType + "</Type>"
								+        "<Email>"+LoadingActivity.USERINFO.email+"</Email>"
								+        "</Request>";
					}
					else{
						sContentId = "<Id>" + sId + "</Id>" 
								+        "<Type>"+ sType + "</Type>"
								+        "<Email></Email>"
								+        "</Request>";
					}
					String sPostData = sRequestXml.replaceAll(sOriXml, sContentId);
					LogUtil.Log("sPostData:" + sPostData);
					Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, CommonUtil.EncryptString(sPostData));
					if ((map.get("status") != null) && 
							((Integer)map.get("status") == 200) &&
							(map.get("body") != null))
					{
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						String sXml = CommonUtil.DecryptByteArrayOutputStream(outStream);
						StringBuffer balan = new StringBuffer();
						String balanHead = "<Balance>";
						String balanendTail = "</Balance>";
						CommonUtil.Substr(balan, sXml, balanHead, balanendTail, 0);
						String balans = balan.toString();
						
						// Needs both a Balance value and user info; for example
						// "<Balance>150</Balance>" sets balance to 150 and re-serializes the whole
						// user info. A non-numeric Balance throws NumberFormatException, which
						// ends this thread.
						if (balans != null && !balans.equals("") && LoadingActivity.USERINFO != null) {
							LoadingActivity.USERINFO.balance = Integer.parseInt(balans);
							FileUtils.saveSerial2Local(m_cContext,
									FileUtils.serializableObject(LoadingActivity.USERINFO),
									 "userinfo.data");	
							}
						LogUtil.Log(sXml);
					}
				}
			}
		}).start();
	}
	
	
}
