/*
 * Serializable holder for one advertisement's fields, all public and set directly by callers; the
 * two ints default to -1 and every string to empty, so an unfilled item carries no nulls.
 */
package com.Xt.cangmangeCartoon.Model;

import java.io.Serializable;

/*
 * 广告信息
 */
public class AdsItem implements Serializable
{
    private static final long serialVersionUID = -5592613543144503460L;

    public int m_iType    = -1;
    public int m_iId      = -1;

    /* 广告图片网络地址 */ 
    public String m_sImageUrl = "";
    
    public String m_sTitle    = "";
    public String m_sLocalImage  = "";
    
    public String m_sPackageName = "";
    public String m_sContent  = "";
    public String m_sDesc     = "";
    public String m_sPopular  = "";
    public String m_sPosition = "";
    public String m_sSize     = "";
    public String m_sClickType = "";
}
