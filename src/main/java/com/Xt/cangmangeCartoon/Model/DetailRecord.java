/*
 * Serializable pairing of one brief item with its list of detail items; both fields start non-null
 * so callers can add to them directly.
 */
package com.Xt.cangmangeCartoon.Model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/* 简要信息+详细信息记录 */
public class DetailRecord implements Serializable
{
    private static final long serialVersionUID = 7625153948387785361L;

    /* 简要信息 */ 
    public BriefItem m_BriefItem          = new BriefItem();
    public List<DetailItem> m_lDetailItem = new ArrayList<DetailItem>();
    
    
}
