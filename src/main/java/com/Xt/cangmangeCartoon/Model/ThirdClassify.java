/*
 * Paging values plus one detail record, which the constructor creates so the field is non-null
 * right after construction.
 */
package com.Xt.cangmangeCartoon.Model;

public class ThirdClassify 
{
    public DetailRecord m_DetailRecord = null;
    
    /* 页码*/ 
    public int m_iPageNo    = 0;
    /* 总页数 */  
    public int m_iPageCount = 0;
    
    public ThirdClassify()
    {
        m_DetailRecord = new DetailRecord();
    }
}
