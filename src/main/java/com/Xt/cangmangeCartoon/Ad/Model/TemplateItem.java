/*
 * Holds one page template's type string and its list of games, and is serialized together with
 * them; a game is looked up by comparing its id, turned into text, with the requested id.
 */
package com.Xt.cangmangeCartoon.Ad.Model;

import com.Xt.cangmangeCartoon.Model.GameItem;
import com.Xt.cangmangeCartoon.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One template of the game page: its type and the games it shows. */
public class TemplateItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String m_sType = "";
	public List<GameItem> m_lGameItem = new ArrayList<GameItem>();

	public GameItem FindGameItemById(String sId) {
		for (GameItem item : m_lGameItem) {
			// String.valueOf turns whatever type id has into text so it can be compared with sId;
			// the first match is returned, and null comes back when nothing matches or sId is
			// null.
			if (String.valueOf(item.id).equals(sId)) {
				return item;
			}
		}
		return null;
	}

	public void Show() {
		LogUtil.Log("m_sType:" + m_sType);
		for (GameItem item : m_lGameItem) {
			item.Show();
		}
	}
}
