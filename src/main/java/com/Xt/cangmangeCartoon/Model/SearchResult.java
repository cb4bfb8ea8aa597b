/*
 * Serializable page of search results, each pairing brief and detail data, with a page number and
 * page count. The constructor creates the list, and Show logs the paging values, the list size and
 * then every result in order.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResult implements Serializable
{
    private static final long serialVersionUID = -4235092175405074996L;

    public List<ResultItem> m_lResultItem = null;
    public int m_iPageNo    = 0;
    public int m_iPageCount = 0; 
    
    public SearchResult()
    {
        m_lResultItem = new ArrayList<ResultItem>();
    }
    
    public void Show()
    {
        LogUtil.Log("SearchResult:");
        LogUtil.Log("m_iPageNo:" + m_iPageNo);
        LogUtil.Log("m_iPageCount:" + m_iPageCount);
        
        LogUtil.Log("m_lResultItem size:" + m_lResultItem.size());
        
        for(int i = 0; i < m_lResultItem.size(); i++)
        {
            m_lResultItem.get(i).Show();
        }
    }
}
