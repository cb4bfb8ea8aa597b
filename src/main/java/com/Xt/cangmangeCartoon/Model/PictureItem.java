/*
 * Serializable picture entry holding local and web names, a URL, a description, and category and
 * reading-position strings; Show logs each field except Wacoin.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.Serializable;

public class PictureItem implements Serializable 
{
	private static final long serialVersionUID = 2324517909431357580L;

	public int m_iId;
	public String m_sLocalName;
	public String m_sWebName;
	public String m_sUrl;
    public String m_sDesc;
	
/* ---------动漫作品分类-------------- */ 
	public String m_sSecondClassifyId = "";/* 二级分类id */ 
	/**
	 * Kept as text and defaults to empty like the classification id, while the other strings stay
	 * null until set.
	 */
	public String m_sLastSort         = "";/* 阅读至多少页 */ 
    public String  Wacoin;

	public void Show()
	{
		LogUtil.Log("PictureItem:");
		LogUtil.Log("m_iId:"          + m_iId);
		LogUtil.Log("m_sLocalName:"   + m_sLocalName);
		LogUtil.Log("m_sWebName:"     + m_sWebName);
		LogUtil.Log("m_sUrl:"         + m_sUrl);
		LogUtil.Log("m_sDesc:"        + m_sDesc);
		
		LogUtil.Log("m_sSecondClassifyId:"   + m_sSecondClassifyId);
        LogUtil.Log("m_sLastSort:"           + m_sLastSort);
	}
}
