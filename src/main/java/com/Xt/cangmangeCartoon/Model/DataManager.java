/*
 * Keeps the user's collected and viewed titles in memory, stores those changes in the brief and
 * detail tables, and fetches catalogue, search, recommendation and third-party site data from the
 * server. Each in-memory list holds DetailRecord entries, one brief item with its episodes. The
 * constructor loads both lists from the tables and sorts them. The update and remove methods then
 * change a list and the matching table rows in the same call. The network methods share one
 * pattern: build the base request XML from CommonUtil.getRequestParam, insert method-specific
 * elements before its closing </Request> tag, post it with NetUtil.RetryPost, and parse the body
 * only when the status is 200. GetWeightIds scores titles from both lists, and GetRecommendData
 * sends those ids, caches the parsed recommendations and rebuilds the weight table from them.
 */
package com.Xt.cangmangeCartoon.Model;

import android.content.Context;
import android.util.Xml;

import com.Xt.cangmangeCartoon.Db.TableBrief;
import com.Xt.cangmangeCartoon.Db.TableDetail;
import com.Xt.cangmangeCartoon.Db.TableWeightRecommend;
import com.Xt.cangmangeCartoon.LoadingActivity;
import com.Xt.cangmangeCartoon.util.CommonUtil;
import com.Xt.cangmangeCartoon.util.ConstantsUtil;
import com.Xt.cangmangeCartoon.util.FileUtil;
import com.Xt.cangmangeCartoon.util.FileUtils;
import com.Xt.cangmangeCartoon.util.LogUtil;
import com.Xt.cangmangeCartoon.util.NetUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataManager {
	/**
	 * Collected titles, one DetailRecord per brief id, each holding that title's collected
	 * episodes. Sorted newest first by the brief's record update time, with each title's episodes
	 * in title-text order. Mirrored in the collection brief and detail tables.
	 */
	private List<DetailRecord> m_lCollection;
	/**
	 * Viewed titles in the same shape, newest first, with each title's episodes also newest first.
	 * ClearOverflowHistoryRecord removes the last, oldest record once the history brief table
	 * holds more than 50 rows.
	 */
	private List<DetailRecord> m_lHistory;
	/**
	 * Recommendation groups last parsed from the server or set through setRecommend. The whole
	 * reference is replaced rather than edited, and UpdateWeightRecommend walks whatever it holds
	 * at the time.
	 */
	private List<RecommendItem> m_lRecommend;
	/**
	 * Brief ids from the last non-empty weight string given to UpdateWeightRecommend. They are
	 * kept as strings so they can be matched with String equality against
	 * PictureItem.m_sSecondClassifyId.
	 */
	private List<String> m_lWeightIds;
	
	/**
	 * Context from the first getInstance call. Every table, file and network helper in this class
	 * receives it, and later getInstance calls never replace it.
	 */
	private Context m_cContext = null;
	/**
	 * Lazily created singleton, set only inside syngetInstance.
	 */
	private static DataManager    uniqueInstance= null;
	
	/**
	 * These getters return the live lists, not copies. A caller that edits them changes the
	 * manager's state but no table row, so the database and memory can drift apart unless the
	 * update and remove methods are used.
	 */
	public List<DetailRecord> GetCollection()
	{
		return m_lCollection;
	}
	
	public List<DetailRecord> GetHistory()
	{
		return m_lHistory;
	}
	
	public List<RecommendItem> GetRecommend()
	{
		return m_lRecommend;
	}

	/**
	 * Replaces the list reference outright. The next UpdateWeightRecommend call decides which
	 * weight rows to save by walking this list.
	 */
	public void setRecommend(List<RecommendItem> list ){
		m_lRecommend = list;
	}

	/**
	 * Linear search by m_iBriefId rather than by object identity, so a cloned or freshly parsed
	 * brief still finds its record. Returns the index of the first match, or -1 for a null list, a
	 * null brief or no match. The add paths create a new record only when this returns -1, which
	 * keeps them from adding a second record for a brief id already present.
	 */
	private int FindBriefItem(List<DetailRecord> aList,BriefItem aBriefItem)
	{
		int index = -1;
		if (null == aList||null == aBriefItem)
		{
			return index;
		}
		
		int size = aList.size();
		for (int i=0; i<size; i++)
		{
			if (aList.get(i).m_BriefItem.m_iBriefId==aBriefItem.m_iBriefId)
			{
				index = i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Same search with a bare id. GetWeightIds uses it to find a title for its log lines, since
	 * the score map only gives it the id.
	 */
	private int FindBriefItem(List<DetailRecord> aList,int iBriefId)
	{
		int index = -1;
		if (null == aList)
		{
			return index;
		}
		
		int size = aList.size();
		for (int i=0; i<size; i++)
		{
			if (aList.get(i).m_BriefItem.m_iBriefId==iBriefId)
			{
				index = i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Returns the index of the first record whose episode list contains the item. The match uses
	 * List.contains, so DetailItem's equals decides whether a clone or a freshly parsed episode
	 * matches the stored one. Returns -1 on null input or when no record holds the episode.
	 */
	public int FindDetailItem(List<DetailRecord> aList,DetailItem aDetailItem)
	{		
		int index = -1;
		if (null == aList||null == aDetailItem)
		{
			return index;
		}
		
		int size = aList.size();
		for (int i=0; i<size; i++)
		{
			if (aList.get(i).m_lDetailItem.contains(aDetailItem))
			{
				index = i;
				break;
			}
		}
		
		return index;
	}

	/**
	 * Searches every record's episodes for the id and returns the stored DetailItem itself, not an
	 * index. Null or empty input returns null before parsing. Any other text that is not a decimal
	 * int throws NumberFormatException. For example, "42" returns the first episode with
	 * m_iDetailId 42 in list order, or null if none has it.
	 */
	public DetailItem FindDetailItem(List<DetailRecord> aList,String sDetailId)
	{		
		
		if (null == aList||null == sDetailId || sDetailId.equals(""))
		{
			return null;
		}
		
		int id = Integer.parseInt(sDetailId);
		int size = aList.size();
		
		for (int i=0; i<size; i++)
		{
			for (int j=0; j<aList.get(i).m_lDetailItem.size(); j++)
			{
				if (aList.get(i).m_lDetailItem.get(j).m_iDetailId ==id )
				{
					return aList.get(i).m_lDetailItem.get(j);
				}
			}
		}
		
		return null;
	}

	/**
	 * Adds the episode under its title, appending a new record when the brief id is not present
	 * and skipping the episode when the record already contains it. It touches only the list,
	 * never a table.
	 */
	private void AddRecord(List<DetailRecord> aList,BriefItem aBriefItem,DetailItem aDetailItem)
	{
		LogUtil.Log("in AddRecord");
		int index = this.FindBriefItem(aList, aBriefItem);
		if (index==-1)
		{
			DetailRecord record =  new DetailRecord();
			record.m_BriefItem = aBriefItem;
			record.m_lDetailItem.add(aDetailItem);
			aList.add(record);
		}
		else
		{
			DetailRecord record = aList.get(index);
			if (!record.m_lDetailItem.contains(aDetailItem))
			{
				record.m_lDetailItem.add(aDetailItem);
			}
		}
	}
	
	/**
	 * Removes the episode from whichever record holds it, and drops the whole record when that
	 * leaves it with no episodes. Returns true only in that last case, which tells the callers to
	 * delete the brief row as well. Only the list is changed here.
	 */
	private boolean DeleteRecord(List<DetailRecord> aList,BriefItem aBriefItem,DetailItem aDetailItem)
	{		
		LogUtil.Log("in DeleteRecord");
		boolean bDeleteBriefItem = false;

		int index = FindDetailItem(aList,aDetailItem);
		if (index!=-1)
		{
			DetailRecord record = aList.get(index);
			if (record.m_lDetailItem.contains(aDetailItem))
			{
				record.m_lDetailItem.remove(aDetailItem);
				if (record.m_lDetailItem.size() == 0)
				{
					aList.remove(index);
					bDeleteBriefItem = true;
				}
			}
		}
		return bDeleteBriefItem;
	}

	/**
	 * Records that an episode was viewed. It returns without effect when either argument is null.
	 * There are three cases. If the episode is already in history, the stored brief and episode
	 * take the new values and both rows are updated. If the title is known but the episode is new,
	 * the brief row is updated and the episode row is inserted. If the title is unknown, a new
	 * record is appended and both rows are inserted. The method then resorts the list and trims it
	 * to the table limit.
	 */
	public void UpdateHistoryRecord(BriefItem aBriefItem,DetailItem aDetailItem)
	{
		LogUtil.Log("in UpdateHistoryRecord");
		if (null==aBriefItem || null == aDetailItem)
		{
			return;
		}
		
		// Works on clones stamped with the current date, so the caller's objects are left
		// unchanged and the newest-first sort at the end moves this title and episode to the
		// front.
		BriefItem briefItem = aBriefItem.Clone();
		briefItem.m_sRecordUpdateTime = CommonUtil.GetCurrentDate();
		DetailItem detailItem = aDetailItem.Clone();
		detailItem.m_sRecordUpdateTime = CommonUtil.GetCurrentDate();
		
		// The lookup uses the caller's aDetailItem, not the clone, and indexOf below relies on the
		// same equals, so both steps agree on which stored episode matches.
		int index = this.FindDetailItem(m_lHistory, aDetailItem);
		if (index!=-1)
		{
			DetailRecord record = m_lHistory.get(index);
			int pos = record.m_lDetailItem.indexOf(aDetailItem);
			if (pos!=-1)
			{
				// In this branch the stored brief and episode are updated through Assign and stay
				// in the list. The clones are only the source of the values and the object passed
				// to the table update.
				record.m_BriefItem.Assign(briefItem);
				TableBrief.getInstance(m_cContext).update(ConstantsUtil.TABLE_HISTORY_BRIEF, briefItem);
				DetailItem item = record.m_lDetailItem.get(pos);
				item.Assign(detailItem);
				TableDetail.getInstance(m_cContext).update(ConstantsUtil.TABLE_HISTORY_DETAIL, item);
			}
		}
		else
		{
			index = this.FindBriefItem(m_lHistory, aBriefItem);
			if (index==-1)
			{
				DetailRecord record =  new DetailRecord();
				record.m_BriefItem = briefItem;
				record.m_lDetailItem.add(detailItem);
				m_lHistory.add(record);
				// Both rows are inserted here with save. In the branch below, the brief row
				// already exists, so it is updated and only the episode row is inserted.
				TableBrief.getInstance(m_cContext).save(ConstantsUtil.TABLE_HISTORY_BRIEF, briefItem);
				TableDetail.getInstance(m_cContext).save(ConstantsUtil.TABLE_HISTORY_DETAIL, detailItem);
			}
			else
			{
				DetailRecord record = m_lHistory.get(index);
				record.m_BriefItem.Assign(briefItem);
				TableBrief.getInstance(m_cContext).update(ConstantsUtil.TABLE_HISTORY_BRIEF, briefItem);
				record.m_lDetailItem.add(detailItem);
				TableDetail.getInstance(m_cContext).save(ConstantsUtil.TABLE_HISTORY_DETAIL, detailItem);
			}
		}
		
		// The newest-first brief sort must run before ClearOverflowHistoryRecord. That method
		// removes the last list element and relies on it being the oldest title.
		this.SortHistoryBriefItem();
		this.SortHistoryDetailItem(briefItem);
		
		this.ClearOverflowHistoryRecord();
	}
	
	/**
	 * Compares the history brief table's row count, not the list size, against 50. Briefs that
	 * InitData left out of memory because they had no episodes still count. It removes at most one
	 * title per call. Each UpdateHistoryRecord adds at most one brief row, so a table that reaches
	 * 51 rows drops back to 50.
	 */
	private void ClearOverflowHistoryRecord()
	{
		LogUtil.Log("in ClearOverflowHistoryRecord");
		
		//检查数据库中记录的条数，超出是删除最后的一条
		long count = TableBrief.getInstance(m_cContext).getCount(ConstantsUtil.TABLE_HISTORY_BRIEF);
		// With count 51 and a list of 51 titles, only the title at index 50, the oldest after
		// sorting, is removed.
		if (count>50)
		{
			int size = m_lHistory.size();
			if (size>0)
			{
				BriefItem  brief = m_lHistory.get(size-1).m_BriefItem;
				
				// The title's folder, storage dir / index id / brief id, is deleted only when the
				// title is not in the collection too, so collected titles keep their files.
				if (FindBriefItem(m_lCollection, brief) == -1)
				{
					//删除此文件夹
					String sDir = CommonUtil.getSuitableDir(m_cContext)+"/"+brief.m_iIndexId+"/"+ brief.m_iBriefId;
					FileUtil.DeleteDir(sDir);
				}
				
				//从数据库中删除
				RemoveHistory(brief);

				//从历史记录中删除
				m_lHistory.remove(size-1);
			}
		}
	}
	
	/**
	 * Records that an episode was collected or downloaded. It follows the same three cases as
	 * UpdateHistoryRecord, but against the collection list and tables. Unlike history, there is no
	 * size limit. When the episode already exists, a stored true collection or download flag
	 * survives the update, so this method can raise those flags but never clear them.
	 * RemoveCollection is the way to drop an episode.
	 */
	public void UpdateCollectionRecord(BriefItem aBriefItem,DetailItem aDetailItem)
	{
		LogUtil.Log("in UpdateCollectionRecord");
		if (null==aBriefItem || null == aDetailItem)
		{
			return;
		}
		
		BriefItem briefItem = aBriefItem.Clone();
		briefItem.m_sRecordUpdateTime = CommonUtil.GetCurrentDate();
		DetailItem detailItem = aDetailItem.Clone();
		detailItem.m_sRecordUpdateTime = CommonUtil.GetCurrentDate();
	
		int index = this.FindDetailItem(m_lCollection, aDetailItem);
		if (index!=-1)
		{
			DetailRecord record = m_lCollection.get(index);
			int pos = record.m_lDetailItem.indexOf(aDetailItem);
			if (pos!=-1)
			{
				record.m_BriefItem.Assign(briefItem);
				TableBrief.getInstance(m_cContext).update(ConstantsUtil.TABLE_COLLECTION_BRIEF, briefItem);
				DetailItem item = record.m_lDetailItem.get(pos);
				// The flags are read before Assign overwrites the stored item. For example, stored
				// download true with an incoming clone at false is restored to true, while stored
				// false with incoming true stays true through Assign itself.
				boolean bCollectionStatus = item.m_bCollectionStatus;
				boolean bDownloadStatus = item.m_bDownloadStatus;
				item.Assign(detailItem);
				if (bCollectionStatus)
				{
					item.m_bCollectionStatus = bCollectionStatus;
				}
				if (bDownloadStatus)
				{
					item.m_bDownloadStatus = bDownloadStatus;
				}
				TableDetail.getInstance(m_cContext).update(ConstantsUtil.TABLE_COLLECTION_DETAIL, item);
			}
		}
		else
		{
			index = this.FindBriefItem(m_lCollection, aBriefItem);
			if (index==-1)
			{
				DetailRecord record =  new DetailRecord();
				record.m_BriefItem = briefItem;
				record.m_lDetailItem.add(detailItem);
				m_lCollection.add(record);
				TableBrief.getInstance(m_cContext).save(ConstantsUtil.TABLE_COLLECTION_BRIEF, briefItem);
				TableDetail.getInstance(m_cContext).save(ConstantsUtil.TABLE_COLLECTION_DETAIL, detailItem);
			}
			else
			{
				DetailRecord record = m_lCollection.get(index);
				record.m_BriefItem.Assign(briefItem);
				TableBrief.getInstance(m_cContext).update(ConstantsUtil.TABLE_COLLECTION_BRIEF, briefItem);
				record.m_lDetailItem.add(detailItem);
				TableDetail.getInstance(m_cContext).save(ConstantsUtil.TABLE_COLLECTION_DETAIL, detailItem);
			}
		}
		
		// Titles end up newest first. This title's episodes are then ordered by title text, not by
		// time.
		this.SortCollectionBriefItem();
		this.SortCollectionDetailItem(briefItem);
	}
	
	/**
	 * Removes one viewed episode. The episode row is deleted first. Then the episode's folder is
	 * deleted when it exists and the episode is not in the collection. Then the episode leaves the
	 * list. The brief row goes only when that was the title's last episode in history. Null
	 * arguments return without any effect.
	 */
	public void RemoveHistory(BriefItem aBriefItem,DetailItem aDetailItem)
	{
        if (null==aBriefItem || null == aDetailItem){
            return;}
		
		//从数据库中删除
        TableDetail.getInstance(m_cContext).delete(ConstantsUtil.TABLE_HISTORY_DETAIL, aDetailItem.m_iDetailId);
		// The folder path is storage dir, then a literal 1, then brief id, then detail id, so it
		// names one episode's folder rather than the whole title's.
		String sBriefDir = CommonUtil.getSuitableDir(m_cContext);
		File tempfiles = new File( sBriefDir+"/1/"+aBriefItem.m_iBriefId+"/"+aDetailItem.m_iDetailId);
		// The files stay while the episode is collected or downloaded, since the collection
		// still reads them.
		if(tempfiles.exists() && FindDetailItem(m_lCollection, String.valueOf(aDetailItem.m_iDetailId)) == null){
			//删除此文件夹
			String sDir = CommonUtil.getSuitableDir(m_cContext)+"/1/"+aBriefItem.m_iBriefId+"/"+aDetailItem.m_iDetailId;
			FileUtil.DeleteDir(sDir);
		}

		
		//从历史记录中删除
		if (DeleteRecord(this.m_lHistory, aBriefItem, aDetailItem))
		{			
			TableBrief.getInstance(m_cContext).delete(ConstantsUtil.TABLE_HISTORY_BRIEF, aBriefItem.m_iBriefId);
		}
	}

	/**
	 * Deletes the title's brief row and every history detail row with that brief id. It changes
	 * neither m_lHistory nor any file, so callers handle those themselves, as
	 * ClearOverflowHistoryRecord does right after calling it.
	 */
	public void RemoveHistory(BriefItem aBriefItem)
	{
        if (null == aBriefItem ){
            return;}

		//从数据库中删除
		TableBrief.getInstance(m_cContext).delete(ConstantsUtil.TABLE_HISTORY_BRIEF, aBriefItem.m_iBriefId);
		TableDetail.getInstance(m_cContext).DeleteByBriefId(ConstantsUtil.TABLE_HISTORY_DETAIL, aBriefItem.m_iBriefId);
	}

	/**
	 * Removes one collected episode from the table and the list, and deletes the brief row only
	 * when no collected episode of the title remains. Unlike the history removal, it deletes no
	 * files.
	 */
	public void RemoveCollection(BriefItem aBriefItem,DetailItem aDetailItem)
	{
        if (null==aBriefItem || null == aDetailItem){
            return;}
		
				
		//从数据库中删除
		TableDetail.getInstance(m_cContext).delete(ConstantsUtil.TABLE_COLLECTION_DETAIL, aDetailItem.m_iDetailId);
		
		//从收藏记录中删除
        if (DeleteRecord(this.m_lCollection, aBriefItem, aDetailItem))
        {    		
        	TableBrief.getInstance(m_cContext).delete(ConstantsUtil.TABLE_COLLECTION_BRIEF, aBriefItem.m_iBriefId);
		}
	}

	/**
	 * SortHistoryDetailItem finds each record by brief id and never reorders m_lHistory itself, so
	 * this loop can walk the live list, unlike SortCollection.
	 */
	public void SortHistory()
	{
		//历史记录排序
		this.SortHistoryBriefItem();
		for(DetailRecord record:m_lHistory)
		{
			this.SortHistoryDetailItem(record.m_BriefItem);
		}
	}
	
	/**
	 * Orders titles newest first by brief record update time through ComparatorDetailRecordItem,
	 * then logs each title with its time.
	 */
	public void SortHistoryBriefItem()
	{
		LogUtil.Log("in SortHistoryBriefItem");
		Collections.sort(m_lHistory, new ComparatorDetailRecordItem());
		for(DetailRecord record:m_lHistory)
		{
			LogUtil.Log(record.m_BriefItem.m_sTitle+","+record.m_BriefItem.m_sRecordUpdateTime);
		}
	}

	/**
	 * Orders one title's episodes newest first by record update time. It does nothing when the
	 * brief id is not in history.
	 */
	public void SortHistoryDetailItem(BriefItem aBriefItem)
	{
		LogUtil.Log("in SortHistoryDetailItem");
		int index = this.FindBriefItem(this.m_lHistory,aBriefItem);
		if (index!=-1)
		{
			DetailRecord record = m_lHistory.get(index);
			ComparatorDetailItem comparator = new ComparatorDetailItem();
			comparator.m_bCompareTime = true;
			Collections.sort(record.m_lDetailItem, comparator);
			for(DetailItem item:record.m_lDetailItem)
			{
				LogUtil.Log(item.m_sTitle+","+item.m_sRecordUpdateTime);
			}
		}
	}

	/**
	 * Brief order first, then each title's episodes by title text.
	 */
	public void SortCollection()
	{
		//收藏记录排序
		this.SortCollectionBriefItem();
		// SortCollectionDetailItem sorts m_lCollection again, so the loop walks a copy.
		for(DetailRecord record:new ArrayList<DetailRecord>(m_lCollection))
		{
			this.SortCollectionDetailItem(record.m_BriefItem);
		}
	}

	public void SortCollectionBriefItem()
	{
		LogUtil.Log("in SortCollectionBriefItem");
		Collections.sort(m_lCollection, new ComparatorDetailRecordItem());
		for(DetailRecord record:m_lCollection)
		{
			LogUtil.Log(record.m_BriefItem.m_sTitle+","+record.m_BriefItem.m_sRecordUpdateTime);
		}
	}

	/**
	 * Resorts the whole collection by brief time before looking up the title, so every call also
	 * reorders m_lCollection. It then orders that title's episodes by title text with
	 * String.compareTo, not by time. Digit runs compare character by character, so "Ep 10" sorts
	 * before "Ep 2" because '1' is less than '2'.
	 */
	public void SortCollectionDetailItem(BriefItem aBriefItem)
	{
		LogUtil.Log("in SortCollectionDetailItem");
		Collections.sort(m_lCollection, new ComparatorDetailRecordItem());
		int index = this.FindBriefItem(this.m_lCollection,aBriefItem);
		LogUtil.Log("index:" + index);
		if (index!=-1)
		{
			DetailRecord record = m_lCollection.get(index);
			ComparatorDetailItem comparator = new ComparatorDetailItem();
			comparator.m_bCompareTime = false;
			Collections.sort(record.m_lDetailItem, comparator);
			for(DetailItem item:record.m_lDetailItem)
			{
				LogUtil.Log(item.m_sTitle+","+item.m_sRecordUpdateTime);
			}
		}
	}

	/**
	 * Runs once, from the constructor. For each collection brief row it loads the detail rows with
	 * the same brief id, and keeps the title in memory only when it has at least one episode. A
	 * brief row with no detail rows stays in the table but never reaches the list. History is then
	 * loaded the same way, and each list is sorted after loading.
	 */
	private void InitData()
	{
		//从数据库中读取收藏数据
		List<BriefItem> lCollectionBriefItem = TableBrief.getInstance(m_cContext).getAll(ConstantsUtil.TABLE_COLLECTION_BRIEF);
		LogUtil.Log("收藏数据个数:"+lCollectionBriefItem.size());
		for (int i=0; i<lCollectionBriefItem.size(); i++)
		{
			DetailRecord recordCollection = new DetailRecord();
			recordCollection.m_BriefItem = lCollectionBriefItem.get(i);
			recordCollection.m_lDetailItem = TableDetail.getInstance(m_cContext).SelectByBriefId(ConstantsUtil.TABLE_COLLECTION_DETAIL, recordCollection.m_BriefItem.m_iBriefId);

			LogUtil.Log(recordCollection.m_BriefItem.m_sTitle+"，收藏集数:"+recordCollection.m_lDetailItem.size());
			if (recordCollection.m_lDetailItem.size()>0)
			{
				m_lCollection.add(recordCollection);
			}
		}
		this.SortCollection();
		
		//从数据库中读取历史记录数据
		List<BriefItem> lHistoryBriefItem = TableBrief.getInstance(m_cContext).getAll(ConstantsUtil.TABLE_HISTORY_BRIEF);
		LogUtil.Log("历史浏览中数据个数:"+lHistoryBriefItem.size());
		for (int i=0; i<lHistoryBriefItem.size(); i++)
		{
			DetailRecord recordHistory = new DetailRecord();
			recordHistory.m_BriefItem = lHistoryBriefItem.get(i);
			recordHistory.m_lDetailItem = TableDetail.getInstance(m_cContext).SelectByBriefId(ConstantsUtil.TABLE_HISTORY_DETAIL, recordHistory.m_BriefItem.m_iBriefId);

			LogUtil.Log(recordHistory.m_BriefItem.m_sTitle+"，历史浏览集数:"+recordHistory.m_lDetailItem.size());

			if (recordHistory.m_lDetailItem.size()>0)
			{
				m_lHistory.add(recordHistory);
			}
		}	
		this.SortHistory();
	}

	public List<IndexItem> GetIndexData()
	{
		List<IndexItem> list = new ArrayList<IndexItem>();
		return list;
	}

	public SecondClassify GetBriefData(IndexItem aItem)
	{
		return new SecondClassify();
	}

	/**
	 * Scores each brief id. Collection gives 2 per collected episode plus 3 per downloaded one,
	 * and history adds 1 per viewed episode. Ids scoring below 10 are dropped, the rest are sorted
	 * by score from high to low, and at most 9 ids are joined with commas. Example: 3 collected
	 * episodes, 2 of them downloaded, plus 4 viewed gives 3*2+2*3+4 = 16. A history-only title
	 * with 6 viewed episodes scores 6 and is dropped. Returns "" when no title reaches 10.
	 */
	public String GetWeightIds()
	{
		String sIds = "";
		// A TreeMap keyed by brief id, so entries start in ascending id order. Collections.sort is
		// stable, so ids with equal scores keep that ascending order after the score sort.
		Map<Integer, Integer> map = new TreeMap<Integer, Integer>(); 
		//先把收藏和浏览记录中书id的书及集数加起来
		//1.处理收藏
		for (int i=0; i<m_lCollection.size(); i++)
		{
			DetailRecord record = m_lCollection.get(i);
			int colCount = 0;
			int downCount = 0;
			for (DetailItem item: record.m_lDetailItem)
			{
				if (item.m_bCollectionStatus)
				{
					colCount++;
				}

				if (item.m_bDownloadStatus)
				{
					downCount++;
				}
			}
			int weight = colCount*2+downCount*3;
			map.put(record.m_BriefItem.m_iBriefId, weight);
		}
		//2.处理历史浏览
		for (int i=0; i<m_lHistory.size(); i++)
		{
			DetailRecord record = m_lHistory.get(i);
			// History adds to an existing collection score instead of replacing it. Titles seen
			// only in history start from their episode count alone.
			if (map.containsKey(record.m_BriefItem.m_iBriefId))
			{
				int weight = map.get(record.m_BriefItem.m_iBriefId);
				weight += record.m_lDetailItem.size()*1;
				map.put(record.m_BriefItem.m_iBriefId, weight);
			}
			else
			{
				int weight = record.m_lDetailItem.size()*1;
				map.put(record.m_BriefItem.m_iBriefId, weight);
			}
		}
		
		if (map.size()>0)
		{
			//分数低于10删除
			List<Map.Entry<Integer,Integer>> mappingList = new ArrayList<Map.Entry<Integer,Integer>>(map.entrySet());
			// Walks backwards so that removing index i does not shift entries that are still to be
			// checked.
			for(int i=mappingList.size()-1; i>=0; i--)
			{
				if (mappingList.get(i).getValue()<10)
				{				
					LogUtil.Log("权重不够，删除:" + String.valueOf(mappingList.get(i).getKey())+ ","+mappingList.get(i).getValue());
					mappingList.remove(i);
				}
			}
			
			if (mappingList.size()>0)
			{
				//按权重从高到低排序
				Collections.sort(mappingList, new Comparator<Map.Entry<Integer, Integer>>(){
					 public int compare(Map.Entry<Integer, Integer> mapping1,Map.Entry<Integer, Integer> mapping2){   
						// The arguments are swapped relative to ascending order, so higher scores
						// come first.
						return mapping2.getValue().compareTo(mapping1.getValue());
					}   
				}); 
				LogUtil.Log("加权后排序:" + sIds);	
				for (int i=0; i<mappingList.size(); i++)
				{
					// Looks up a title only for the log line, trying history first and then the
					// collection. Every key came from one of the two lists.
					String sTitle = " ";
					int index = FindBriefItem(m_lHistory, mappingList.get(i).getKey());
					if (index==-1)
					{
						index = FindBriefItem(m_lCollection, mappingList.get(i).getKey());
						if (index!=-1)
						{
							sTitle+=m_lCollection.get(index).m_BriefItem.m_sTitle;
						}
					}
					else
					{
						sTitle += m_lHistory.get(index).m_BriefItem.m_sTitle;
					}
					
					LogUtil.Log(mappingList.get(i).getKey() + "," + mappingList.get(i).getValue() + sTitle);
				}
				
				//取前9条做推荐
				int iMaxCount = 9;
				if (mappingList.size()<=iMaxCount)
				{
					iMaxCount = mappingList.size();
				}
				for (int i=0 ; i<iMaxCount; i++)
				{
					// sIds still refers to the initial literal until the first append, so the
					// first id is written without a leading comma and every later one gets one,
					// giving for example "7,3,12".
					if (sIds=="")
					{
						sIds += String.valueOf(mappingList.get(i).getKey());
					}
					else
					{
						sIds += ","+mappingList.get(i).getKey();
					}
				}	
				LogUtil.Log("GetWeightIds:" + sIds);
				return sIds;
			}
		}
		
		return sIds;
	}

	/**
	 * Requests recommendations for the comma-joined brief ids. A non-empty reply replaces
	 * m_lRecommend and is serialized to imgcache.data. UpdateWeightRecommend runs in every case
	 * with the same ids, so on a failed request the weight table is rebuilt from the
	 * recommendations already held.
	 */
	public void GetRecommendData(String sBriefIds)
	{
		//从服务器获取推荐列表
        String sXml = "";

		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.SERVER_RECOMMEND_CLIENT;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace;
			// A null USERINFO means no login. The Email element is still sent, only empty.
			if (LoadingActivity.USERINFO != null){//登录过，正常发送
				sReplace = "<RecommendId>"+sBriefIds+"</RecommendId>"+"<Email>"+LoadingActivity.USERINFO.email+"</Email>"+"</Request>";

			} else {
				sReplace = "<RecommendId>"+sBriefIds+"</RecommendId>"+ "<Email></Email>"+"</Request>";
			}
			// String.replace rewrites every occurrence of "</Request>", so the new elements are
			// inserted just before each closing tag in the base request.
			String sPostData = sParam.replace(sKey, sReplace);
			
			LogUtil.Log("sPostData:"+sPostData);
			
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			
			// A missing status, a status other than 200, or a missing body all leave sXml empty.
			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
					}
				}
			}
		}
		
		// When the network was down or the status was not 200, the XML is empty and the current
		// recommendations and the cache file are kept.
		if (!sXml.equals("")){
			m_lRecommend = ParseRecommendXml(sXml);
			FileUtils.saveSerial2Local(m_cContext,FileUtils.serializableObject(m_lRecommend),"imgcache.data");
		}
		//更新权重表
		this.UpdateWeightRecommend(sBriefIds);
	}
    /**
     * Posts the ids to the push endpoint without an Email element. When the device is offline or
     * the request fails, the parser gets an empty string and the result is an empty list.
     */
    public ArrayList<MessageItem> GetPushRecommendData(String sBriefIds)
    {
        //从服务器获取推荐列表
        String sXml = "";

        if (NetUtil.isNetAvailable(m_cContext))
        {
            String sUrl = ConstantsUtil.PUSH_DATA;
            String sParam = CommonUtil.getRequestParam(m_cContext);
            String sKey = "</Request>";
            String sReplace;

            sReplace = "<RecommendId>"+sBriefIds+"</RecommendId>"+"</Request>";


            String sPostData = sParam.replace(sKey, sReplace);

            LogUtil.Log("sPostData:"+sPostData);

            Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

            if (map.get("status")!=null)
            {
                int iStatus = (Integer) map.get("status");
                if (iStatus == 200) {

                    if (map.get("body") != null) {
                        ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
                        sXml = outStream.toString();
                    }
                }
            }
        }

        return  ParsePushXml(sXml);
    }
    /**
     * Builds one MessageItem per Classify element. A new item is started at each Classify start
     * tag, filled from the Id, Name and LastSort text, and added at the Classify end tag. Id, Name
     * or LastSort outside any Classify go into the placeholder created here, which is never added.
     * On a parse error, the items completed so far are returned.
     */
    private  ArrayList<MessageItem> ParsePushXml(String sXml){
        ArrayList<MessageItem> data = new ArrayList<MessageItem>();
        MessageItem message = new MessageItem();

        try {

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(sXml));
            int eventType = parser.getEventType();
            while (XmlPullParser.END_DOCUMENT != eventType) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String startName = parser.getName();
                        if ("Classify".equals(startName)) {
                            message = new MessageItem();
                        }else if ("Id".equals(startName)) {
                            message.id = parser.nextText();
                        }else if ("Name".equals(startName)) {
                            message.name = parser.nextText();
                        }else if ("LastSort".equals(startName)) {
                         message.lastNo = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if ("Classify".equals(endName)) {
                            data.add(message);
                        }
                        break;
                }
                eventType = parser.next();

            }

            return data;

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }
	/**
	 * Extracts tag pairs with CommonUtil.Substr instead of using an XML parser. It takes the
	 * Response body, then walks its Recommend blocks, passing each returned position back as the
	 * next start until -1 comes back. Each non-empty block becomes a RecommendItem with its Type
	 * and its Image entries. Null or empty input, or input with no Response, returns an empty
	 * list.
	 */
	private List<RecommendItem> ParseRecommendXml(String sXml)
	{
		//解析返回的xml数据
		
		/**
		 * 返回所有的Recommend项
		 * */
		List<RecommendItem> list = new ArrayList<RecommendItem>();
		
		if (sXml==null || sXml.equals(""))
		{
			return list;
		}
		
		/**
		 * Response
		 * */
		StringBuffer sbSub = new StringBuffer();
		String sHead = "<Response>";
		String sTail = "</Response>";
		
		CommonUtil.Substr(sbSub, sXml, sHead, sTail, 0);
		if (sbSub.length()>0)
		{
			String sResponse = sbSub.toString();
			
			/**
			 * Recommend
			 * */
			String sRecommend = null;
			int pos = 0;
			while (pos!=-1)
			{
				sbSub.setLength(0);
				sHead = "<Recommend>";
				sTail = "</Recommend>";
				
				pos = CommonUtil.Substr(sbSub, sResponse, sHead, sTail, pos);
				/**
				 * Balance
				 * */
				StringBuffer balan = new StringBuffer();
				sHead = "<Balance>";
				sTail = "</Balance>";
				
				CommonUtil.Substr(balan, sResponse, sHead, sTail, 0);
				String sBalance = balan.toString();
				
				// Only a non-empty block becomes an item, so the pass that ends the search adds
				// nothing.
				if (sbSub.length()>0)
				{
					sRecommend  = sbSub.toString();
					
					RecommendItem item = new RecommendItem();
					
					/**
					 * Type
					 * */
					sbSub.setLength(0);
					sHead = "<Type>";
					sTail = "</Type>";
					
					// The Image search starts at the position returned by the Type lookup within
					// the same Recommend block.
					int imagePos = CommonUtil.Substr(sbSub, sRecommend, sHead, sTail, 0);
					
					String sType = sbSub.toString();
					if (sType!=null && !sType.equals(""))
					{
						item.m_iType = Integer.parseInt(sType);
					}
					
					/**
					 * Image
					 * */
					String sImageSub = null;
					while (imagePos !=-1)
					{
						sbSub.setLength(0);
						sHead = "<Image>";
						sTail = "</Image>";
						
						imagePos = CommonUtil.Substr(sbSub, sRecommend, sHead, sTail, imagePos);

						sImageSub = sbSub.toString();
						
						if(sImageSub!=null && !sImageSub.equals(""))
						{
							PictureItem picItem = new PictureItem();
							
							/**
							 * Id
							 * */
							sbSub.setLength(0);
							sHead = "<Id>";
							sTail = "</Id>";
							
							CommonUtil.Substr(sbSub, sImageSub, sHead, sTail, 0);
							
							String sId = sbSub.toString();
							if (sId!=null && !sId.equals(""))
							{
								// The local file name is the image id plus ".dm", so Id 305 gives
								// "305.dm". A missing Id leaves both fields at their defaults,
								// while text that is not a number throws NumberFormatException.
								picItem.m_iId = Integer.parseInt(sId);
								picItem.m_sLocalName = sId+".dm";
							}
							
							/**
							 * Url
							 * */
							StringBuffer sbUrlSub = new StringBuffer();
							sHead = "<Url>";
							sTail = "</Url>";
							
							CommonUtil.Substr(sbUrlSub, sImageSub, sHead, sTail, 0);
							picItem.m_sUrl = sbUrlSub.toString();

							/**
							 * Desc<![CDATA[]]>
							 * */
							sbSub.setLength(0);
							// The head and tail include the CDATA markers, so only the text
							// between them is kept.
							sHead = "<Desc><![CDATA[";
							sTail = "]]></Desc>";
							
							CommonUtil.Substr(sbSub, sImageSub, sHead, sTail, 0);
							picItem.m_sDesc = sbSub.toString();
							/**
							 * SecondClassifyId
							 * */
							sbSub.setLength(0);
							sHead = "<SecondClassifyId>";
							sTail = "</SecondClassifyId>";
							
							CommonUtil.Substr(sbSub, sImageSub, sHead, sTail, 0);
							// Kept as a string. UpdateWeightRecommend matches it against the
							// weight ids with String equality, so "012" would not match the id
							// "12".
							picItem.m_sSecondClassifyId = sbSub.toString();
							/**
							 * WaCoin
							 * */
							sbSub.setLength(0);
							sHead = "<WaCoin>";
							sTail = "</WaCoin>";
							
							CommonUtil.Substr(sbSub, sImageSub, sHead, sTail, 0);
							picItem.Wacoin = sbSub.toString();
							/**
							 *LastSort
							 * */
							sbSub.setLength(0);
							sHead = "<LastSort>";
							sTail = "</LastSort>";
							
							CommonUtil.Substr(sbSub, sImageSub, sHead, sTail, 0);
							picItem.m_sLastSort = sbSub.toString();

							//放入图片数组中
							item.m_lImages.add(picItem);
						}
					}
					list.add(item);							
					item.Show();
				}
			}
		}
		
		return list;
	}
	
		
	/**
	 * Requests one page of the second-level list with a fixed Id of 1. It returns null when
	 * offline or when the request fails, because ParseSecondClassify returns null for empty XML.
	 */
	public SecondClassify GetBriefData(int iPageCount)
	{
		SecondClassify secondClassify =  null;
		
        String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.SERVER_SECOND_CLASSIFY;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<Id>1</Id>"+"<PageNo>"+iPageCount+"</PageNo>"+"</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			
			LogUtil.Log("sPostData:"+sPostData);
			
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
					}
				}
			}
		}
		
		//解析xml
		secondClassify = this.ParseSecondClassify(sXml);
		
		return secondClassify;
	}
	/**
	 * Appends the caller's content inside the request and posts it, to NINE_REPORT when type is 0
	 * and to GAME_REPORT for any other value. The reply is only logged, and nothing is reported
	 * back to the caller.
	 */
	public void  ReportSurround(String content,int type){
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl ;
			if(type==0){
				 sUrl = ConstantsUtil.NINE_REPORT;//地址
			}else{
				 sUrl = ConstantsUtil.GAME_REPORT;//地址
			}

			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";

			String sReplace = content+"</Request>";

			String sPostData = sParam.replace(sKey, sReplace);

			LogUtil.Log("sPostData:"+sPostData);

			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			if (map.get("status")!=null)
			{

				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
						LogUtil.Log(outStream.toString());
					}
				}
			}
		}
	}
	/**
	 * Sends the base request unchanged and parses the reply into grid items. The result is an
	 * empty list when offline or when the request fails.
	 */
	public ArrayList<NineItem> GetNineData(){
		String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.NINE_CLASSIFY;//地址
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";

			// Replacing the tag with itself leaves the base request as it is. The same holds in
			// the other methods that send no extra elements.
			String sReplace = "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);

			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			if (map.get("status")!=null)
			{

				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
						sXml = outStream.toString();
					}
				}
			}
		}
		return ParseNineClassify(sXml);
	}
	/**
	 * Same request pattern as GetNineData, aimed at the game list. The result is an empty list on
	 * failure.
	 */
	public ArrayList<GameItem> GetGameData(){
		String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{

			String sUrl = ConstantsUtil.GAME_CLASSIFY;//地址
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";

			String sReplace = "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);

			LogUtil.Log("sPostData:"+sPostData);

			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null)
			{

				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
					}
				}
			}
		}
		return ParseGameClassify(sXml);
	}

	/**
	 * Builds one GameItem per Advert element, resetting every field at the Advert start tag so
	 * that values never carry over between adverts. Id and Popular go through Integer.valueOf,
	 * which is outside the caught exceptions, so non-numeric text there throws
	 * NumberFormatException to the caller. XML or IO errors return the adverts completed so far.
	 */
	private ArrayList<GameItem> ParseGameClassify(String sXml){
		ArrayList<GameItem> data = new ArrayList<GameItem>();
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			int id = 0;
			String title = "";
			String content = "";
			String iconUrl = "";
			String imageUrl1 = "";
			String imageUrl2 = "";
			String fileUrl = "";
			String name = "";
			String size = "";
			String version = "";
			String language = "";
			int star = 0;
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("Advert".equals(startName)) {
							id = 0;
							title = "";
							content = "";
							iconUrl = "";
							imageUrl1 = "";
							imageUrl2 = "";
							fileUrl = "";
							name = "";
							size = "";
							star = 0;
							version = "";
							language = "";
						}else if ("Id".equals(startName)) {
							id = Integer.valueOf(parser.nextText());
						}else if ("Title".equals(startName)) {
							title = parser.nextText();
						}else if ("Content".equals(startName)) {
							content = parser.nextText();
						}else if ("Icon".equals(startName)) {
							iconUrl = parser.nextText();
						}else if ("Image".equals(startName) && "".equals(imageUrl1)) {
							imageUrl1 = parser.nextText();
						}else if ("Image".equals(startName)) {
							imageUrl2 = parser.nextText();
						}else if("File".equals(startName)){
							fileUrl = parser.nextText();
						}
						else if ("PackageName".equals(startName)) {
							name = parser.nextText();
						}else if ("PackageSize".equals(startName)) {
							size = parser.nextText();
						}else if ("Popular".equals(startName)) {
							star = Integer.valueOf(parser.nextText());
						}else if ("Version".equals(startName)) {
							version = parser.nextText();
						}else if ("Language".equals(startName)) {
							language = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						String endName = parser.getName();
						if ("Advert".equals(endName)) {
							GameItem temp = new GameItem();
							temp.id = id;
							temp.title = title;
							temp.content = content;
							temp.iconUrl = iconUrl;
							temp.imageUrl1 = imageUrl1;
							temp.imageUrl2 = imageUrl2;
							temp.fileUrl = fileUrl;
							temp.name = name;
							temp.size = size;
							temp.star = star;
							temp.language = language;
							temp.version = version;
							data.add(temp);
						}
						break;
				}
				eventType = parser.next();

			}

			return data;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}
	/**
	 * Builds one NineItem per Jiugonge element from its Id, Title, Icon and Url, with the same
	 * reset at the start tag as ParseGameClassify. A non-numeric Id throws NumberFormatException
	 * to the caller.
	 */
	private ArrayList<NineItem> ParseNineClassify(String sXml ){
		ArrayList<NineItem> data = new ArrayList<NineItem>();
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			int id = 0;
			String title = "";
			String iconUrl = "";
			String url = "";
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("Jiugonge".equals(startName)) {
							id = 0;
							title = "";
							iconUrl = "";
							url = "";
						}else if ("Id".equals(startName)) {
							id = Integer.valueOf(parser.nextText());
						}else if ("Title".equals(startName)) {
							title = parser.nextText();
						}else if ("Icon".equals(startName)) {
							iconUrl = parser.nextText();
						}else if ("Url".equals(startName)) {
							url = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						String endName = parser.getName();
						if ("Jiugonge".equals(endName)) {
							NineItem temp = new NineItem();
							temp.id = id;
							temp.iconUrl = iconUrl;
							temp.url = url;
							temp.title = title;
							data.add(temp);
						}
						break;
				}
				eventType = parser.next();

			}

			return data;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}


	/**
	 * Returns null for null or empty input, and otherwise a non-null SecondClassify, even one with
	 * no items when Response is missing. PageNo is parsed without an emptiness check, so a
	 * Response without PageNo text throws NumberFormatException, while an empty PageCount leaves
	 * the default. Each Classify block becomes a BriefItem whose logo file name is the id plus
	 * ".dm".
	 */
	private SecondClassify ParseSecondClassify(String sXml)
	{
		SecondClassify secondClassify =  null;
		
		if (sXml==null || sXml.equals(""))
		{
			return secondClassify;
		}
		
		secondClassify = new SecondClassify();
		
		/**
		 * Response
		 * */
		StringBuffer sbSub = new StringBuffer();
		String sHead = "<Response>";
		String sTail = "</Response>";
		
		CommonUtil.Substr(sbSub, sXml, sHead, sTail, 0);
		if (sbSub.length()>0)
		{
			String sResponse = sbSub.toString();

			int pos = 0;
			
			StringBuffer sbPageNoSub = new StringBuffer();
			String sPageNoHead = "<PageNo>";
			String sPageNoTail = "</PageNo>";
			
			// The positions chain: PageCount is searched from where PageNo ended, and Classify
			// blocks from where PageCount ended, so the reply is read in that element order.
			pos = CommonUtil.Substr(sbPageNoSub, sResponse, sPageNoHead, sPageNoTail, pos);
			String sPageNo = sbPageNoSub.toString();
			LogUtil.Log("sPageNo:"+sPageNo);
			
			secondClassify.m_iPageNo = Integer.parseInt(sPageNo);
		
			StringBuffer sbPageCountSub = new StringBuffer();
			String sPageCountHead = "<PageCount>";
			String sPageCountTail = "</PageCount>";
			
			pos = CommonUtil.Substr(sbPageCountSub, sResponse, sPageCountHead, sPageCountTail, pos);
			String sPageCount = sbPageCountSub.toString();
			LogUtil.Log("sPageCount:"+sPageCount);

			if (sPageCount!=null && !sPageCount.equals(""))
			{
				secondClassify.m_iPageCount  = Integer.parseInt(sPageCount);
			}

			/**
			 * Classify
			 * */
			while (pos !=-1)
			{
				StringBuffer sbClassifySub = new StringBuffer();
				String sClassifyHead = "<Classify>";
				String sClassifyTail = "</Classify>";

				pos = CommonUtil.Substr(sbClassifySub, sResponse, sClassifyHead, sClassifyTail, pos);
				if (sbClassifySub.length()>0)
				{
					String sClassify = sbClassifySub.toString();

					BriefItem item = new BriefItem();
					
					/**
					 * Id
					 * */
					StringBuffer sbIdSub = new StringBuffer();
					String sIdHead = "<Id>";
					String sIdTail = "</Id>";
					
					CommonUtil.Substr(sbIdSub, sClassify, sIdHead, sIdTail, 0);
					String sId = sbIdSub.toString();
					if ( sId!= null && !sId.equals(""))
					{
						item.m_iBriefId = Integer.parseInt(sId);
						item.m_sLogoName = sId+".dm";
					}
					
					/**
					 * Name
					 * */
					StringBuffer sbNameSub = new StringBuffer();
					String sNameHead = "<Name><![CDATA[";
					String sNameTail = "]]></Name>";
					
					CommonUtil.Substr( sbNameSub, sClassify, sNameHead, sNameTail, 0);
					item.m_sTitle = sbNameSub.toString();
					
					/**
					 * WaCoinSort
					 * */
					StringBuffer sbWaCoinSortSub = new StringBuffer();
					String sWaCoinSortHead = "<WaCoin>";
					String sWaCoinSortTail = "</WaCoin>";
					
					CommonUtil.Substr(sbWaCoinSortSub, sClassify, sWaCoinSortHead, sWaCoinSortTail, 0);
					item.m_sWacoin = sbWaCoinSortSub.toString();
					
					/**
					 * Iamge
					 * */
					StringBuffer sbIamgeSub = new StringBuffer();
					String sIamgeHead = "<Image>";
					String sIamgeTail = "</Image>";
					
					CommonUtil.Substr(sbIamgeSub, sClassify, sIamgeHead, sIamgeTail, 0);
					item.m_sLogoUrl = sbIamgeSub.toString();
					
					/**
					 * Desc
					 * */
					StringBuffer sbDescSub = new StringBuffer();
					String sDescHead = "<Desc><![CDATA[";
					String sDescTail = "]]></Desc>";
					
					CommonUtil.Substr(sbDescSub, sClassify, sDescHead, sDescTail, 0);
					item.m_sContent = sbDescSub.toString();
					
					/**
					 * UpdateTime
					 * */
					StringBuffer sbUpdateTimeSub = new StringBuffer();
					String sUpdateTimeHead = "<UpdateTime>";
					String sUpdateTimeTail = "</UpdateTime>";
					
					CommonUtil.Substr( sbUpdateTimeSub, sClassify, sUpdateTimeHead, sUpdateTimeTail, 0);
					item.m_sUpdateTime = sbUpdateTimeSub.toString();
					
					/**
					 * 人气
					 * */
					StringBuffer sbPopularSub = new StringBuffer();
					String sPopularHead = "<Popular>";
					String sPopularTail = "</Popular>";
					
					CommonUtil.Substr( sbPopularSub, sClassify, sPopularHead, sPopularTail, 0);
					item.m_sPopular = sbPopularSub.toString();
					
					/**
					 * 搜索字段
					 * */
					StringBuffer sbSearchSub = new StringBuffer();
					String sSearchHead = "<Search><![CDATA[";
					String sSearchTail = "]]></Search>";
					
					CommonUtil.Substr( sbSearchSub, sClassify, sSearchHead, sSearchTail, 0);
					item.m_sSearch = sbSearchSub.toString();
					
					//Item 放入列表中
					secondClassify.m_lClassifyArray.add(item);
					
					item.Show();
				}
			}
		}	
		
		return secondClassify;
	}
	
	/**
	 * Requests one page of a title's episodes in the given order. It returns null when offline or
	 * when the request fails. aItem is dereferenced only when a request is actually built or a
	 * reply parsed.
	 */
	public ThirdClassify GetDetailData(BriefItem aItem,int iPageCount,String sOrder)
	{
		ThirdClassify thirdClassify =  null;
		
        String sXml = "";
		//从服务器获取集数列表
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.SERVER_THIRD_CLASSIFY;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<Id>"+aItem.m_iBriefId+"</Id>"+"<Order>"+sOrder+"</Order>"+"<PageNo>"+iPageCount+"</PageNo>"+"</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			
			LogUtil.Log("sPostData:"+sPostData);
			
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null) {
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
					}
				}
			}
		}
		
		//解析xml
		thirdClassify = this.ParseThirdClassify(sXml,aItem);
		
		return thirdClassify;
	}
	
	/**
	 * For each episode in the record, copies the collection and download flags from the collected
	 * copy with the same id. Episodes not in the collection keep the flags they already had. Each
	 * episode triggers a full search of the collection.
	 */
	public void UpdateDetailRecordStatus(DetailRecord aDetailRecord)
	{
		for(DetailItem item:aDetailRecord.m_lDetailItem)
		{
			DetailItem findItem = this.FindDetailItem(m_lCollection,String.valueOf(item.m_iDetailId)); 
			if (findItem!=null)
			{
				item.m_bCollectionStatus = findItem.m_bCollectionStatus;
				item.m_bDownloadStatus = findItem.m_bDownloadStatus;
			}
		}
	}
	
	/**
	 * Same layout and null rules as ParseSecondClassify, but each Classify becomes a DetailItem
	 * tied to aItem's brief id. ZipSize goes through Double.valueOf without an emptiness check, so
	 * a Classify with no ZipSize text throws NumberFormatException.
	 */
	private ThirdClassify ParseThirdClassify(String sXml,BriefItem aItem)
	{
		ThirdClassify thirdClassify =  null;
		
		if (sXml==null || sXml.equals(""))
		{
			return thirdClassify;
		}
		thirdClassify = new ThirdClassify();
		thirdClassify.m_DetailRecord.m_BriefItem = aItem;
		
		/**
		 * Response
		 * */
		StringBuffer sbSub = new StringBuffer();
		String sHead = "<Response>";
		String sTail = "</Response>";
		
		CommonUtil.Substr(sbSub, sXml, sHead, sTail, 0);
		if (sbSub.length()>0)
		{
			String sResponse = sbSub.toString();

			int pos = 0;
			
			StringBuffer sbPageNoSub = new StringBuffer();
			String sPageNoHead = "<PageNo>";
			String sPageNoTail = "</PageNo>";
			
			pos = CommonUtil.Substr(sbPageNoSub, sResponse, sPageNoHead, sPageNoTail, pos);
			String sPageNo = sbPageNoSub.toString();
			LogUtil.Log("sPageNo:"+sPageNo);
			
			thirdClassify.m_iPageNo = Integer.parseInt(sPageNo);
		
			StringBuffer sbPageCountSub = new StringBuffer();
			String sPageCountHead = "<PageCount>";
			String sPageCountTail = "</PageCount>";
			
			pos = CommonUtil.Substr(sbPageCountSub, sResponse, sPageCountHead, sPageCountTail, pos);
			String sPageCount = sbPageCountSub.toString();
			LogUtil.Log("sPageCount:"+sPageCount);
			
			if (sPageCount!=null && !sPageCount.equals(""))
			{
				thirdClassify.m_iPageCount  = Integer.parseInt(sPageCount);
			}
			
			/**
			 * Classify
			 * */
			while (pos !=-1)
			{
				StringBuffer sbClassifySub = new StringBuffer();
				String sClassifyHead = "<Classify>";
				String sClassifyTail = "</Classify>";

				pos = CommonUtil.Substr(sbClassifySub, sResponse, sClassifyHead, sClassifyTail, pos);
				
				if (sbClassifySub.length()>0)
				{
					String sClassify = sbClassifySub.toString();

					DetailItem item = new DetailItem();
					item.m_iBriefId = aItem.m_iBriefId;
					
					/**
					 * Id
					 * */
					StringBuffer sbIdSub = new StringBuffer();
					String sIdHead = "<Id>";
					String sIdTail = "</Id>";
					
					CommonUtil.Substr(sbIdSub, sClassify, sIdHead, sIdTail, 0);
					String sId = sbIdSub.toString();
					if ( sId!= null && !sId.equals(""))
					{
						item.m_iDetailId = Integer.parseInt(sId);
					}
					
					/**
					 * Name
					 * */
					StringBuffer sbNameSub = new StringBuffer();
					String sNameHead = "<Name><![CDATA[";
					String sNameTail = "]]></Name>";
					
					CommonUtil.Substr( sbNameSub, sClassify, sNameHead, sNameTail, 0);
					item.m_sTitle = sbNameSub.toString();
					
					/**
					 *Zip
					 * */
					StringBuffer sbZipSub = new StringBuffer();
					String sZipHead = "<Zip>";
					String sZipTail = "</Zip>";
						
					CommonUtil.Substr(sbZipSub, sClassify, sZipHead, sZipTail, 0);
					item.m_sZipUrl = sbZipSub.toString();
					/**
					 * zipSize
					 * */
					StringBuffer sbZipSizeSub = new StringBuffer();
					String sZipSizeHead = "<ZipSize>";
					String sZipSizeTail = "</ZipSize>";
						
					CommonUtil.Substr(sbZipSizeSub, sClassify, sZipSizeHead, sZipSizeTail, 0);
					item.m_size = Double.valueOf(sbZipSizeSub.toString());
					/**
					 * UpdateTime
					 * */
					StringBuffer sbUpdateTimeSub = new StringBuffer();
					String sUpdateTimeHead = "<UpdateTime>";
					String sUpdateTimeTail = "</UpdateTime>";
					
					CommonUtil.Substr( sbUpdateTimeSub, sClassify, sUpdateTimeHead, sUpdateTimeTail, 0);
					item.m_sUpdateTime = sbUpdateTimeSub.toString();

					//Item 放入列表中
					thirdClassify.m_DetailRecord.m_lDetailItem.add(item);
					item.Show();
				}
			}
			
			// Runs after every episode is parsed, so the returned page shows which episodes are
			// already collected or downloaded.
			this.UpdateDetailRecordStatus(thirdClassify.m_DetailRecord);
		}	
		
		return thirdClassify;
	}
	
	/**
	 * Fills aItem's picture list in place and returns nothing. It does nothing when offline, when
	 * aItem is null, or when the request fails. Pictures are appended to the existing list rather
	 * than replacing it.
	 */
	public void  GetPictureData(DetailItem aItem)
	{
        String sXml = "";
		if ((NetUtil.isNetAvailable(m_cContext)) && aItem!=null)
		{	
			String sUrl = ConstantsUtil.SERVER_PICTURE;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<Id>"+aItem.m_iDetailId+"</Id>"+"</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			
			LogUtil.Log("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			
			if (map.get("status")!=null) {
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
						
						//解析
						ParserPicture(sXml,aItem);
					}

				}
			}
		}
	}

	/**
	 * Reads BeforeId, then NextId, then the Image URLs, in that order through the chained
	 * positions. Pictures are numbered by loop pass starting at 1 and stored as "n.dm". The web
	 * name is the URL after its last slash: ".../img/003.jpg" gives "003.jpg", and a URL with no
	 * slash is kept whole, since lastIndexOf returns -1.
	 */
	private void ParserPicture(String sXml,DetailItem aItem){
		if (sXml==null || sXml.equals(""))
		{
			return;
		}
		
		/**
		 * Response
		 * */
		StringBuffer sbSub = new StringBuffer();
		String sHead = "<Response>";
		String sTail = "</Response>";
		
		CommonUtil.Substr(sbSub, sXml, sHead, sTail, 0);
		if (sbSub.length()>0)
		{
			String sResponse = sbSub.toString();

			int pos = 0;

			/**
			 * BeforeId
			 * */
			StringBuffer sbBeforeIdSub = new StringBuffer();
			String sBeforeIdHead = "<BeforeId>";
			String sBeforeIdTail = "</BeforeId>";
			pos = CommonUtil.Substr(sbBeforeIdSub, sResponse, sBeforeIdHead, sBeforeIdTail, pos);
			aItem.m_sBeforeId = sbBeforeIdSub.toString();
			LogUtil.Log("sBeforeId:"+aItem.m_sBeforeId);

			/**
			 * NextId
			 * */
			StringBuffer sbNextIdSub = new StringBuffer();
			String sNextIdHead = "<NextId>";
			String sNextIdTail = "</NextId>";
			pos = CommonUtil.Substr(sbNextIdSub, sResponse, sNextIdHead, sNextIdTail, pos);
			aItem.m_sNextId = sbNextIdSub.toString();
			LogUtil.Log("sNextId:"+aItem.m_sNextId);
			
			/**
			 * image
			 * */
			int iIndex = 0;
			while (pos !=-1)
			{
				StringBuffer sbImageSub = new StringBuffer();
				String sPictureHead = "<Image>";
				String sPictureTail = "</Image>";

				pos = CommonUtil.Substr(sbImageSub, sResponse, sPictureHead, sPictureTail, pos);
				
				// The counter advances before the emptiness check, so an empty Image element still
				// uses up a number. Ids follow the element's position, not the count of pictures
				// kept.
				iIndex++;
				if (sbImageSub.length()>0)
				{
					PictureItem item = new PictureItem();
					item.m_iId = iIndex;


					item.m_sLocalName = iIndex+".dm";
					item.m_sUrl = sbImageSub.toString();
					item.m_sWebName = item.m_sUrl.substring(item.m_sUrl.lastIndexOf("/")+1);
					
					aItem.m_lPictures.add(item);
				}
			}
		}	
	}
	
	/**
	 * Same endpoint as GetPictureData, but takes the id as a string and returns the parsed map
	 * instead of filling an item. It returns null when offline or when the request fails.
	 */
	public Map<String, Object> GetRecommendPictureData(String sDetailId)
	{
        String sXml = "";
        Map<String, Object> mapReturn =null;
		if (NetUtil.isNetAvailable(m_cContext))
		{	
			String sUrl = ConstantsUtil.SERVER_PICTURE;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<Id>"+sDetailId+"</Id>"+"</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			
			LogUtil.Log("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null) {
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
						mapReturn = this.ParserRecommendPicture(sXml);

					}
				}
			}
		}
		return mapReturn;
	}
	/**
	 * Public entry to the same parser for XML obtained elsewhere.
	 */
	public  Map<String, Object> ParserZipXml(String sXml){
		return this.ParserRecommendPicture(sXml);
	}
	/**
	 * Returns a map that can hold "brief_item", built from Classify2, and "detail_item", built
	 * from Classify3 with BeforeId and NextId. Pictures found in Picture are attached to the
	 * detail item. A missing section leaves its key absent. Null or empty input gives an empty
	 * map. Classify3 takes its brief id from the Classify2 Id, so a Classify3 without a Classify2
	 * Id throws NumberFormatException on the empty string.
	 */
	private Map<String, Object> ParserRecommendPicture(String sXml)
	{
		Map<String, Object> map =  new HashMap<String, Object>();
		if (sXml==null || sXml.equals(""))
		{
			return map;
		}
		
		String sBriefId = "";

		/**
		 * Classify2
		 * */
		StringBuffer sbSubClassify2 = new StringBuffer();
		String sHeadClassify2 = "<Classify2>";
		String sTailClassify2 = "</Classify2>";

		CommonUtil.Substr(sbSubClassify2, sXml, sHeadClassify2, sTailClassify2, 0);
		if (sbSubClassify2.length()>0)
		{
			String sClassify = sbSubClassify2.toString();

			BriefItem item = new BriefItem();
			
			/**
			 * Id
			 * */
			StringBuffer sbIdSub = new StringBuffer();
			String sIdHead = "<Id>";
			String sIdTail = "</Id>";
			
			CommonUtil.Substr(sbIdSub, sClassify, sIdHead, sIdTail, 0);
			String sId = sbIdSub.toString();
			if ( sId!= null && !sId.equals(""))
			{
				sBriefId = sId;
				
				item.m_iBriefId = Integer.parseInt(sId);
				item.m_sLogoName = sId+".dm";
			}
			
			/**
			 * Name
			 * */
			StringBuffer sbNameSub = new StringBuffer();
			String sNameHead = "<Name><![CDATA[";
			String sNameTail = "]]></Name>";
			
			CommonUtil.Substr( sbNameSub, sClassify, sNameHead, sNameTail, 0);
			item.m_sTitle = sbNameSub.toString();
			
			/**
			 * Iamge
			 * */
			StringBuffer sbIamgeSub = new StringBuffer();
			String sIamgeHead = "<Image>";
			String sIamgeTail = "</Image>";
			
			CommonUtil.Substr(sbIamgeSub, sClassify, sIamgeHead, sIamgeTail, 0);
			item.m_sLogoUrl = sbIamgeSub.toString();


			/**
			 * Desc
			 * */
			StringBuffer sbDescSub = new StringBuffer();
			String sDescHead = "<Desc><![CDATA[";
			String sDescTail = "]]></Desc>";
			
			CommonUtil.Substr(sbDescSub, sClassify, sDescHead, sDescTail, 0);
			item.m_sContent = sbDescSub.toString();
			
			/**
			 * UpdateTime
			 * */
			StringBuffer sbUpdateTimeSub = new StringBuffer();
			String sUpdateTimeHead = "<UpdateTime>";
			String sUpdateTimeTail = "</UpdateTime>";
			
			CommonUtil.Substr( sbUpdateTimeSub, sClassify, sUpdateTimeHead, sUpdateTimeTail, 0);
			item.m_sUpdateTime = sbUpdateTimeSub.toString();
			
			/**
			 * 人气
			 * */
			StringBuffer sbPopularSub = new StringBuffer();
			String sPopularHead = "<Popular>";
			String sPopularTail = "</Popular>";
			
			CommonUtil.Substr( sbPopularSub, sClassify, sPopularHead, sPopularTail, 0);
			item.m_sPopular = sbPopularSub.toString();
			
			/**
			 * 搜索字段
			 * */
			StringBuffer sbSearchSub = new StringBuffer();
			String sSearchHead = "<Search><![CDATA[";
			String sSearchTail = "]]></Search>";
			
			CommonUtil.Substr( sbSearchSub, sClassify, sSearchHead, sSearchTail, 0);
			item.m_sSearch = sbSearchSub.toString();
			
		    map.put("brief_item", item);
		}

		/**
		 * Classify3
		 * */
		StringBuffer sbSubClassify3 = new StringBuffer();
		String sHeadClassify3 = "<Classify3>";
		String sTailClassify3 = "</Classify3>";

		CommonUtil.Substr(sbSubClassify3, sXml, sHeadClassify3, sTailClassify3, 0);
		
		if (sbSubClassify3.length()>0)
		{
			String sClassify = sbSubClassify3.toString();

			DetailItem item = new DetailItem();
			item.m_iBriefId = Integer.parseInt(sBriefId);

			/**
			 * Id
			 * */
			StringBuffer sbIdSub = new StringBuffer();
			String sIdHead = "<Id>";
			String sIdTail = "</Id>";

			CommonUtil.Substr(sbIdSub, sClassify, sIdHead, sIdTail, 0);
			String sId = sbIdSub.toString();
			if ( sId!= null && !sId.equals(""))
			{
				item.m_iDetailId = Integer.parseInt(sId);
			}
			
			/**
			 * Name
			 * */
			StringBuffer sbNameSub = new StringBuffer();
			String sNameHead = "<Name><![CDATA[";
			String sNameTail = "]]></Name>";
			
			CommonUtil.Substr( sbNameSub, sClassify, sNameHead, sNameTail, 0);
			item.m_sTitle = sbNameSub.toString();
			
			/**
			 *Zip
			 * */
			StringBuffer sbZipSub = new StringBuffer();
			String sZipHead = "<Zip>";
			String sZipTail = "</Zip>";
			
			CommonUtil.Substr(sbZipSub, sClassify, sZipHead, sZipTail, 0);
			item.m_sZipUrl = sbZipSub.toString();
			
			/**
			 * UpdateTime
			 * */
			StringBuffer sbUpdateTimeSub = new StringBuffer();
			String sUpdateTimeHead = "<UpdateTime>";
			String sUpdateTimeTail = "</UpdateTime>";
			
			CommonUtil.Substr( sbUpdateTimeSub, sClassify, sUpdateTimeHead, sUpdateTimeTail, 0);
			item.m_sUpdateTime = sbUpdateTimeSub.toString();
			
			/**
			 * BeforeId
			 * */
			StringBuffer sbBeforeIdSub = new StringBuffer();
			String sBeforeIdHead = "<BeforeId>";
			String sBeforeIdTail = "</BeforeId>";

			CommonUtil.Substr(sbBeforeIdSub, sClassify, sBeforeIdHead, sBeforeIdTail, 0);
			item.m_sBeforeId = sbBeforeIdSub.toString();
			
			/**
			 * NextId
			 * */
			StringBuffer sbNextIdSub = new StringBuffer();
			String sNextIdHead = "<NextId>";
			String sNextIdTail = "</NextId>";

			CommonUtil.Substr(sbNextIdSub, sClassify, sNextIdHead, sNextIdTail, 0);
			item.m_sNextId = sbNextIdSub.toString();
			

			//Item 放入列表中
			map.put("detail_item", item);
		}
			
		/**
		 * Picture
		 * */
		StringBuffer sbSubPicture = new StringBuffer();
		String sHeadPicture = "<Picture>";
		String sTailPicture = "</Picture>";


		CommonUtil.Substr(sbSubPicture, sXml, sHeadPicture, sTailPicture, 0);
				
		if (sbSubPicture.length()>0)
		{
			String sPicture = sbSubPicture.toString();
				
			// Pictures are attached only when a detail item exists; otherwise the Picture block is
			// ignored. Numbering and naming follow ParserPicture.
			DetailItem item2 = (DetailItem)map.get("detail_item");
			if (item2 !=null)
			{
				int pos = 0;
				int iIndex = 0;
				while (pos !=-1)
				{
					StringBuffer sbImageSub = new StringBuffer();
					String sImageHead = "<Image>";
					String sImageTail = "</Image>";

					pos = CommonUtil.Substr(sbImageSub, sPicture, sImageHead, sImageTail, pos);

					iIndex++;
					if (sbImageSub.length()>0 )
					{
						PictureItem itemPic = new PictureItem();
						itemPic.m_iId = iIndex;
						itemPic.m_sLocalName = iIndex+".dm";
						itemPic.m_sUrl = sbImageSub.toString();
						itemPic.m_sWebName = itemPic.m_sUrl.substring(itemPic.m_sUrl.lastIndexOf("/")+1);
						
						item2.m_lPictures.add(itemPic);
					}
				}
			}
		}
		
		return map;
	}

	/**
	 * Searches by keyword and page, printing the request and reply to standard output. It returns
	 * null when offline or when the request fails.
	 */
	public SearchResult GetSearchData(String sKeyWord,String sPageNo)
	{
		//从服务器搜索数据
		SearchResult searchResult =  null;
        String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{	
			String sUrl = ConstantsUtil.SERVER_SEARCH;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<KeyWord>"+sKeyWord+"</KeyWord>"+"<PageNo>"+sPageNo+"</PageNo>"+"</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			
			System.out.println("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null) {
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						System.out.println("sXml:"+sXml);

						searchResult = this.ParserSearchResult(sXml);
					}
				}
			}
		}

		return searchResult;
	}
	
	/**
	 * Returns null for empty input or when Response is missing. PageNo and PageCount are both
	 * parsed without emptiness checks. Each Result block becomes a ResultItem with an optional
	 * brief from Classify2 and an optional episode from Classify3. The ResultItem is added even
	 * when both are absent.
	 */
	private SearchResult ParserSearchResult(String sXml)
	{
		SearchResult searchResult =  null;
		
		if (sXml==null || sXml.equals(""))
		{
			return searchResult;
		}
		
		/**
		 * Response
		 * */
		StringBuffer sbSub = new StringBuffer();
		String sHead = "<Response>";
		String sTail = "</Response>";
		
		CommonUtil.Substr(sbSub, sXml, sHead, sTail, 0);
		if (sbSub.length()>0)
		{
			searchResult = new SearchResult();
			
			String sResponse = sbSub.toString();

			int pos = 0;
			
			/**
			 * PageNo
			 * */
			StringBuffer sbPageNoSub = new StringBuffer();
			String sPageNoHead = "<PageNo>";
			String sPageNoTail = "</PageNo>";
			
			pos = CommonUtil.Substr(sbPageNoSub, sResponse, sPageNoHead, sPageNoTail, pos);
			String sPageNo = sbPageNoSub.toString();
			
			searchResult.m_iPageNo = Integer.parseInt(sPageNo);
		
			/**
			 * PageCount
			 * */
			StringBuffer sbPageCountSub = new StringBuffer();
			String sPageCountHead = "<PageCount>";
			String sPageCountTail = "</PageCount>";
			
			pos = CommonUtil.Substr(sbPageCountSub, sResponse, sPageCountHead, sPageCountTail, pos);
			String sPageCount = sbPageCountSub.toString();
			
			searchResult.m_iPageCount  = Integer.parseInt(sPageCount);


			/**
			 * Result
			 * */
			while (pos !=-1)
			{
				StringBuffer sbResultSub = new StringBuffer();
				String sResultHead = "<Result>";
				String sResultTail = "</Result>";

				pos = CommonUtil.Substr(sbResultSub, sResponse, sResultHead, sResultTail, pos);
				
				if (sbResultSub.length()>0)
				{
					ResultItem resultItem = new ResultItem();
					String sResultSub = sbResultSub.toString();
							
					/**
					 * Classify2
					 * */
					String sBriefId = "";
						StringBuffer sbSubClassify2 = new StringBuffer();
						String sHeadClassify2 = "<Classify2>";
						String sTailClassify2 = "</Classify2>";

						CommonUtil.Substr(sbSubClassify2, sResultSub, sHeadClassify2, sTailClassify2, 0);
						
						if (sbSubClassify2.length()>0)
						{
							String sClassify = sbSubClassify2.toString();

							BriefItem item = new BriefItem();
							
							/**
							 * Id
							 * */
							StringBuffer sbIdSub = new StringBuffer();
							String sIdHead = "<Id>";
							String sIdTail = "</Id>";
							
							CommonUtil.Substr(sbIdSub, sClassify, sIdHead, sIdTail, 0);
							String sId = sbIdSub.toString();
							if ( sId!= null && !sId.equals(""))
							{
								sBriefId = sId;
								
								item.m_iBriefId = Integer.parseInt(sId);
								item.m_sLogoName = sId+".dm";
							}
							
							/**
							 * Name
							 * */
							StringBuffer sbNameSub = new StringBuffer();
							String sNameHead = "<Name><![CDATA[";
							String sNameTail = "]]></Name>";
							
							CommonUtil.Substr( sbNameSub, sClassify, sNameHead, sNameTail, 0);
							item.m_sTitle = sbNameSub.toString();
							
							/**
							 * Iamge
							 * */
							StringBuffer sbIamgeSub = new StringBuffer();
							String sIamgeHead = "<Image>";
							String sIamgeTail = "</Image>";
							
							CommonUtil.Substr(sbIamgeSub, sClassify, sIamgeHead, sIamgeTail, 0);
							item.m_sLogoUrl = sbIamgeSub.toString();


							/**
							 * WaCoinsort
							 * */
							StringBuffer sbWaCoinSortSub = new StringBuffer();
							String sWaCoinSortHead = "<WaCoin>";
							String sWaCoinSortTail = "</WaCoin>";

							CommonUtil.Substr(sbWaCoinSortSub, sClassify, sWaCoinSortHead, sWaCoinSortTail, 0);
							item.m_sWacoin = sbWaCoinSortSub.toString();

							/**
							 * Desc
							 * */
							StringBuffer sbDescSub = new StringBuffer();
							String sDescHead = "<Desc><![CDATA[";
							String sDescTail = "]]></Desc>";
							
							CommonUtil.Substr(sbDescSub, sClassify, sDescHead, sDescTail, 0);
							item.m_sContent = sbDescSub.toString();
							
							/**
							 * UpdateTime
							 * */
							StringBuffer sbUpdateTimeSub = new StringBuffer();
							String sUpdateTimeHead = "<UpdateTime>";
							String sUpdateTimeTail = "</UpdateTime>";
							
							CommonUtil.Substr( sbUpdateTimeSub, sClassify, sUpdateTimeHead, sUpdateTimeTail, 0);
							item.m_sUpdateTime = sbUpdateTimeSub.toString();
							
							/**
							 * 人气
							 * */
							StringBuffer sbPopularSub = new StringBuffer();
							String sPopularHead = "<Popular>";
							String sPopularTail = "</Popular>";
							
							CommonUtil.Substr( sbPopularSub, sClassify, sPopularHead, sPopularTail, 0);
							item.m_sPopular = sbPopularSub.toString();
							
							/**
							 * 搜索字段
							 * */
							StringBuffer sbSearchSub = new StringBuffer();
							String sSearchHead = "<Search><![CDATA[";
							String sSearchTail = "]]></Search>";
							
							CommonUtil.Substr( sbSearchSub, sClassify, sSearchHead, sSearchTail, 0);
							item.m_sSearch = sbSearchSub.toString();
							
							resultItem.m_BriefItem = item;
						}

						/**
						 * Classify3
						 * */
							StringBuffer sbSubClassify3 = new StringBuffer();
							String sHeadClassify3 = "<Classify3>";
							String sTailClassify3 = "</Classify3>";

							CommonUtil.Substr(sbSubClassify3, sResultSub, sHeadClassify3, sTailClassify3, 0);
							
							if (sbSubClassify3.length()>0)
							{
								String sClassify = sbSubClassify3.toString();

								DetailItem item = new DetailItem();
								item.m_iBriefId = Integer.parseInt(sBriefId);

								/**
								 * Id
								 * */
								StringBuffer sbIdSub = new StringBuffer();
								String sIdHead = "<Id>";
								String sIdTail = "</Id>";

								CommonUtil.Substr(sbIdSub, sClassify, sIdHead, sIdTail, 0);
								String sId = sbIdSub.toString();
								if ( sId!= null && !sId.equals(""))
								{
									item.m_iDetailId = Integer.parseInt(sId);
								}
								
								/**
								 * Name
								 * */
								StringBuffer sbNameSub = new StringBuffer();
								String sNameHead = "<Name><![CDATA[";
								String sNameTail = "]]></Name>";
								
								CommonUtil.Substr( sbNameSub, sClassify, sNameHead, sNameTail, 0);
								item.m_sTitle = sbNameSub.toString();
								
								/**
								 *Zip
								 * */
								StringBuffer sbZipSub = new StringBuffer();
								String sZipHead = "<Zip>";
								String sZipTail = "</Zip>";
								
								CommonUtil.Substr(sbZipSub, sClassify, sZipHead, sZipTail, 0);
								item.m_sZipUrl = sbZipSub.toString();
								
								/**
								 * UpdateTime
								 * */
								StringBuffer sbUpdateTimeSub = new StringBuffer();
								String sUpdateTimeHead = "<UpdateTime>";
								String sUpdateTimeTail = "</UpdateTime>";
								
								CommonUtil.Substr( sbUpdateTimeSub, sClassify, sUpdateTimeHead, sUpdateTimeTail, 0);
								item.m_sUpdateTime = sbUpdateTimeSub.toString();
								
								//Item 放入列表中								
								resultItem.m_DetailItem = item;
							}
					//加入到结果队列中
					searchResult.m_lResultItem.add(resultItem);
				}
			}
		}	
		
		return searchResult;
	}
	
	/**
	 * Searches by keyword and page on an endpoint whose reply uses the second-level list layout,
	 * so ParseSecondClassify reads it. It returns null when offline or when the request fails.
	 */
	public SecondClassify GetClassify2SearchData(String sKeyWord,String sPageNo)
	{
		//从服务器搜索数据
		SecondClassify secondClassify =  null;
		
        String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{	
			String sUrl = ConstantsUtil.SERVER_SEARCH_CLASSIFY2;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<KeyWord>"+sKeyWord+"</KeyWord>"+"<PageNo>"+sPageNo+"</PageNo>"+"</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			
			LogUtil.Log("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null) {
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {
					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
						secondClassify = this.ParseSecondClassify(sXml);
					}
				}
			}
		}
		return secondClassify;
	}
	/**
	 * Sends the base request unchanged and returns the CrossRecommend entries. The result is an
	 * empty list on failure.
	 */
	public ArrayList<MoreItem> GetMoreData(){
		String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{

			String sUrl = ConstantsUtil.MORE_REPORT;//地址
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";

			String sReplace = "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);

			LogUtil.Log("sPostData:"+sPostData);

			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null)
			{

				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {
					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
					}
				}
			}
		}
		return ParseMoreClassify(sXml);
	}
	/**
	 * Builds one MoreItem per CrossRecommend element from its DownloadUrl and ImageUrl, resetting
	 * both at the start tag.
	 */
	private ArrayList<MoreItem> ParseMoreClassify(String sXml){
		ArrayList<MoreItem> data = new ArrayList<MoreItem>();
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			String downloadurl = "";
			String imageurl = "";
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("CrossRecommend".equals(startName)) {
							downloadurl = "";
							imageurl = "";
						}else if ("DownloadUrl".equals(startName)) {
							downloadurl = parser.nextText();
						}else if ("ImageUrl".equals(startName)) {
							imageurl = parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						String endName = parser.getName();
						if ("CrossRecommend".equals(endName)) {
							MoreItem temp = new MoreItem();
							temp.downloadurl = downloadurl;
							temp.imageurl = imageurl;
							data.add(temp);
						}
						break;
				}
				eventType = parser.next();

			}

			return data;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}
	/**
	 * Sends the base request unchanged and returns the category names. The result is an empty list
	 * on failure.
	 */
	public ArrayList<String> GetCategoryList(){
		String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{

			String sUrl = ConstantsUtil.CATEGORY_LIST;//地址
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";

			String sReplace = "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);

			LogUtil.Log("sPostData:"+sPostData);

			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null)
			{

				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {
					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream)map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
					}
				}
			}
		}
		return ParseCategoryListClassify(sXml);
	}

	/**
	 * Collects the text of every Name element at any depth.
	 */
	private ArrayList<String> ParseCategoryListClassify(String sXml){
		ArrayList<String> data = new ArrayList<String>();
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("Name".equals(startName)) {
							String temp = parser.nextText();
							// Trimming comes before the emptiness check, so whitespace-only names
							// are skipped too.
							temp = temp.trim();
							if (temp!=null && !temp.equals("")) {
								data.add(temp);
							}
						}
						break;
				}
				eventType = parser.next();

			}

			return data;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return data;
	}
	/**
	 * Always clears the weight table first. With a null or empty id string it stops there and
	 * leaves m_lWeightIds as it was. Otherwise it replaces m_lWeightIds with the split ids and
	 * saves a row for each recommendation image whose second-level id is among them. Example: ids
	 * "12,7" and an image with SecondClassifyId "7" and LastSort "35" give the row (7, 35). An id
	 * found in several images is saved once per image.
	 */
	private void UpdateWeightRecommend(String sWeightIds)
	{
		LogUtil.Log("UpdateWeightRecommend:");
		
		//清空数据库权重表
		TableWeightRecommend.getNetInstance(m_cContext).deleteAll();

		if (sWeightIds==null || sWeightIds.equals(""))
		{
			return;
		}
		
		String[] arrIds = sWeightIds.split(",");
		m_lWeightIds.clear();
		
		for (int i=0 ; i<arrIds.length; i++)
		{
			m_lWeightIds.add(arrIds[i]);
			LogUtil.Log("WeightId:"+arrIds[i]);
		}
		
		//遍历推荐图片，如果权重id存在就存储到数据库
		for (int i=0; i<m_lRecommend.size(); i++)
		{
			for (int j=0; j<m_lRecommend.get(i).m_lImages.size(); j++)
			{
				PictureItem item = m_lRecommend.get(i).m_lImages.get(j);
				if (m_lWeightIds.contains(item.m_sSecondClassifyId))
				{
					TableWeightRecommend.getNetInstance(m_cContext).save(item.m_sSecondClassifyId,item.m_sLastSort);
				}
			}
		}
	}
	/**
	 * Sends the base request unchanged and returns the hot search words. The result is an empty
	 * list on failure.
	 */
	public List<String> getSearchHotWord(){
		String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{

			String sUrl = ConstantsUtil.SEARCH_HOT_WORD;//地址
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";

			String sReplace = "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);

			LogUtil.Log("sPostData:"+sPostData);

			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
					}
				}
			}
		}
		return ParseSearchHotWord(sXml);
	}
//搜索热键
	private List<String> ParseSearchHotWord(String sXml){
		// Collects the text of every Name element at any depth as it stands: untrimmed, with empty
		// entries kept.
		List<String> list = new ArrayList<String>();
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			String temp = "";
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("Name".equals(startName)) {
							 temp = parser.nextText();
							list.add(temp);
						}
						break;
				}
				eventType = parser.next();

			}

			return list;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}
	/**
	 * Requests one page of the hot list in the second-level list layout. It returns null when
	 * offline or when the request fails.
	 */
	public SecondClassify GetHotCartoonData(String sPageNo) {
		String sXml = "";

		SecondClassify secondClassify = null;
		if ((NetUtil.isNetAvailable(m_cContext)))
		{
			String sUrl = ConstantsUtil.HOT_CARTOON_LIST;//地址
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";

			String sReplace ="<PageNo>"+sPageNo+"</PageNo>"+ "</Request>";

			String sPostData = sParam.replace(sKey, sReplace);

			LogUtil.Log("sPostData:"+sPostData);

			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());

			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {

					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						LogUtil.Log(sXml);
						secondClassify = this.ParseSecondClassify(sXml);
					}
				}
			}
		}
		return secondClassify;

	}
	/**
	 * Posts the channel id and returns a flat list of Title and Content texts in document order.
	 * Two entries with both fields give [title1, content1, title2, content2], so readers pair them
	 * by position. It returns null when offline or when the request fails.
	 */
	public ArrayList<String>GetGlobalPush(String channelId){
		ArrayList<String> result = null;
		String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.Global_Push;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<ChannelId>"+channelId+"</ChannelId>"+ "</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			LogUtil.Log("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {
					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						result = ParseGlobalPush(sXml);
					}
				}
			}
		}

		return result;
	}
	private ArrayList<String> ParseGlobalPush(String sXml){
		ArrayList<String> list = new ArrayList<String>();
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			String tempTitle = "";
			String tempContent = "";
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("Title".equals(startName)) {
							 tempTitle = parser.nextText();
							list.add(tempTitle);
						}else if("Content".equals(startName)){
							tempContent =parser.nextText();
							list.add(tempContent);
						}
						break;
				}
				eventType = parser.next();

			}

			return list;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}
	/**
	 * Sends the email as a plain element and the content inside CDATA. It returns "success" only
	 * when the status is 200 and the reply text contains "success" anywhere. In every other case,
	 * including offline, it returns "false".
	 */
	public String ReportFeedback(String email,String content){
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.REPORT_FEEDBACK;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<Email>"+email+"</Email>"+"<Content><![CDATA["+content+"]]></Content>"+ "</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			LogUtil.Log("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {
					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						if(outStream.toString().contains("success")){
							return "success";
						}else{
							return "false";
						}
					}
				}
			}
		}

		return "false";
	}
//根据动漫ID返回其他网站的资源ID
	public ArrayList<WebsiteItem> GetWebsite(String cartoonID){
		// Posts a second-level id and returns the site entries parsed from the reply. It returns
		// null when offline or when the request fails.
		String sXml = "";
		ArrayList<WebsiteItem> result = null;
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.OTHER_CARTOON_WEBSITE;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<SecondClassifyId>"+cartoonID+"</SecondClassifyId>"+ "</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			LogUtil.Log("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {
					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						System.out.println(sXml);
						result = ParseWebsite(sXml);
					}
				}
			}
		}

		return result;
	}
	/**
	 * Starts one WebsiteItem per Website element, fills it from Id, Name, Url and LastUpdate, and
	 * adds it at the Website end tag.
	 */
	private ArrayList<WebsiteItem> ParseWebsite(String sXml){
		ArrayList<WebsiteItem> list = new ArrayList<WebsiteItem>();
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			WebsiteItem temp = null;
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("Website".equals(startName)) {
							temp = new WebsiteItem();
						}else if("Id".equals(startName)){
							temp.m_id = parser.nextText();
						}else if("Name".equals(startName)){
							temp.m_name = parser.nextText();
						}else if("Url".equals(startName)){
							temp.m_wburl= parser.nextText();
						}else if("LastUpdate".equals(startName)){
							temp.m_last_updata= parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						String endName = parser.getName();
						if ("Website".equals(endName)){
							list.add(temp);
						}
						break;
				}
				eventType = parser.next();

			}

			return list;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}
	//根据第三方资源站id返回多页漫画的目录ID
	public ArrayList<WebSiteCatalogItem> GetWebsiteCatalog(String websiteID){
		// Posts a site id and returns its catalogue entries. It returns null when offline or when
		// the request fails.
		String sXml = "";
		ArrayList<WebSiteCatalogItem> result = null;
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.OTHER_CARTOON_CATALOG;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<WebsiteId>"+websiteID+"</WebsiteId>"+ "</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			LogUtil.Log("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {
					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						System.out.println(sXml);
						result = ParseWebsiteCatalog(sXml);
					}
				}
			}
		}

		return result;
	}
	/**
	 * Starts one WebSiteCatalogItem per Catalog element, fills it from Id, Name and PageCount, and
	 * adds it at the Catalog end tag.
	 */
	private ArrayList<WebSiteCatalogItem> ParseWebsiteCatalog(String sXml){
		ArrayList<WebSiteCatalogItem> list = new ArrayList<WebSiteCatalogItem>();
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			WebSiteCatalogItem temp = null;
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("Catalog".equals(startName)) {
							temp = new WebSiteCatalogItem();
						}else if("Id".equals(startName)){
							temp.m_id = parser.nextText();
						}else if("Name".equals(startName)){
							temp.m_name = parser.nextText();
						}else if("PageCount".equals(startName)){
							temp.m_pageCount= parser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						String endName = parser.getName();
						if ("Catalog".equals(endName)){
							list.add(temp);
						}
						break;
				}
				eventType = parser.next();

			}

			return list;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}
	//根据目录ID 返回漫画内容
	public DetailItem GetWebsiteResource(String catalogID){
		// Posts a catalogue id and returns a single episode built from the reply. It returns null
		// when offline, when the request fails, or when the reply has no Response element.
		DetailItem detail = null;
		String sXml = "";
		if (NetUtil.isNetAvailable(m_cContext))
		{
			String sUrl = ConstantsUtil.OTHER_CARTOON_RESOURCE;
			String sParam = CommonUtil.getRequestParam(m_cContext);
			String sKey = "</Request>";
			String sReplace = "<CatalogId>"+catalogID+"</CatalogId>"+ "</Request>";
			String sPostData = sParam.replace(sKey, sReplace);
			LogUtil.Log("sPostData:"+sPostData);
			Map<String, Object> map = NetUtil.RetryPost(m_cContext, sUrl, sPostData.getBytes());
			if (map.get("status")!=null)
			{
				int iStatus = (Integer) map.get("status");
				if (iStatus == 200) {
					if (map.get("body") != null) {
						ByteArrayOutputStream outStream = (ByteArrayOutputStream) map.get("body");
						sXml = outStream.toString();
						System.out.println(sXml);
						detail = ParseWebsiteResource(sXml);
					}
				}
			}
		}

		return detail;
	}
	/**
	 * Creates the episode at the Response start tag with a random id. Each ImageUrl becomes a
	 * picture with its own random id, and that id as text is the local name, without the ".dm"
	 * suffix the other parsers add.
	 */
	private DetailItem ParseWebsiteResource(String sXml){
		DetailItem detail = null;
		try {

			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(sXml));
			int eventType = parser.getEventType();
			while (XmlPullParser.END_DOCUMENT != eventType) {

				switch (eventType) {
					case XmlPullParser.START_TAG:
						String startName = parser.getName();
						if ("Response".equals(startName)) {
							detail = new DetailItem();
							detail.m_iDetailId = CommonUtil.GetRandomID();
						}else if("Referer".equals(startName)){
							detail.is_referer = parser.nextText();
						}else if("ImageUrl".equals(startName)){
							PictureItem picture = new PictureItem();
							int temp = CommonUtil.GetRandomID();
							picture.m_sUrl = parser.nextText();
							picture.m_iId = temp;
							picture.m_sLocalName = ""+temp;
							detail.m_lPictures.add(picture);
						}
						break;
				}
				eventType = parser.next();

			}

			return detail;

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return detail;
	}
	/**
	 * Sorts episodes in one of two modes. With m_bCompareTime true, episodes go newest first by
	 * record update time, compared as strings. With it false, they go in ascending title order.
	 * Both fields must be non-null on every compared item.
	 */
	private class ComparatorDetailItem implements Comparator<DetailItem>{
		public boolean m_bCompareTime = true;

		@Override
		public int compare(DetailItem item0, DetailItem item1) {
			int result;

			if (m_bCompareTime)
			{
				// The operands are reversed, item1 before item0, which gives descending order.
				result = item1.m_sRecordUpdateTime.compareTo(item0.m_sRecordUpdateTime);
			}
			else
			{
				result = item0.m_sTitle.compareTo(item1.m_sTitle);
			}

			return result;
		}
	}

	/**
	 * Orders records newest first by the brief's record update time. The times are compared as
	 * strings, so the order is chronological only as far as the date strings sort lexically.
	 * Records with equal times compare as equal and keep their order.
	 */
	private class ComparatorDetailRecordItem implements Comparator<DetailRecord>{
		@Override
		public int compare(DetailRecord item0, DetailRecord item1) {
			int result;

			result = item0.m_BriefItem.m_sRecordUpdateTime.compareTo(item1.m_BriefItem.m_sRecordUpdateTime);
			// Flips the sign of the ascending comparison to get newest first; equal times stay 0.
			if (result>0)
			{
				result = -1;
			}
			else if (result<0)
			{
				result = 1;
			}

			return result;
		}
	}
	/**
	 * The lists must exist before InitData runs, because InitData appends to them.
	 */
	private DataManager(Context cContext) 
	{
		super();
		m_cContext = cContext;
		
		//初始化类
		m_lCollection =new ArrayList<DetailRecord>();
		m_lHistory =  new ArrayList<DetailRecord>();
		m_lRecommend = new ArrayList<RecommendItem>();
		m_lWeightIds = new ArrayList<String>();
		
		InitData();
	}
	/**
	 * Synchronized on the class and checks for null again, so two threads that both saw null in
	 * getInstance still create only one instance.
	 */
	private synchronized static void syngetInstance(Context cContext)
	{
		if(uniqueInstance==null)
		{  
			uniqueInstance=new DataManager(cContext);
		}
	}
	
	/**
	 * Checks without locking first and takes the lock only while the instance is missing. The
	 * first call runs the constructor, and so InitData's table reads, on the calling thread.
	 */
	public static DataManager  getInstance(Context cContext) 
	{
		if(uniqueInstance==null)
		{  
			syngetInstance(cContext);
		}
		return uniqueInstance;
	}
}
