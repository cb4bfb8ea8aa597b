/*
 * One page of brief items for a second-level category, with page number and page count starting at
 * 0.
 */
package com.Xt.cangmangeCartoon.Model;

import java.util.ArrayList;
import java.util.List;

public class SecondClassify 
{
    /* 页码*/ 
    public int m_iPageNo    = 0;
    /* 总页数 */  
    public int m_iPageCount = 0;

    public List<BriefItem> m_lClassifyArray = new ArrayList<BriefItem>();
    
}
