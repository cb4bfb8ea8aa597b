/*
 * Pairs an ad id string with an integer weight; equality compares only the ids, counting two null
 * ids as equal, and Show logs both fields.
 */
package com.Xt.cangmangeCartoon.Model;

import com.Xt.cangmangeCartoon.util.LogUtil;

public class WeightItem {

	public String m_sAdsId;

	public int m_iAdsWeight;

	@Override
	public boolean equals(Object o) {
		String other = ((WeightItem) o).m_sAdsId;
		return m_sAdsId == null ? other == null : m_sAdsId.equals(other);
	}

	// 显示所有信息
	public void Show() {
		LogUtil.Log("WeightItem  m_sAdsId:" + m_sAdsId + ",m_iAdsWeight:"
				+ m_iAdsWeight);
	}
}
