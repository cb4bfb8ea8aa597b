/*
 * Builds the category screen once per process: the single instance inflates the `category` layout
 * and puts the view of the shared `CategoryMain` into its `category_body` container. `initData`
 * must run before `initUI`, because `initUI` adds `categoryMain.toView()`.
 */
package com.Xt.cangmangeCartoon;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class CategoryLayout {
	private MainActivity context;

	private static CategoryLayout categorySelf;
	public CategoryMain categoryMain;
	public LinearLayout categoryLayout;
	private View category;

	private CategoryLayout(MainActivity context) {
		this.context = context;
		initData();
		initUI();
	}

	/**
	 * Lazily creates the one shared instance; the `context` argument is used only on the first
	 * call, and later calls return the existing instance unchanged.
	 */
	public static CategoryLayout getCategoryManager(MainActivity context) {
		if (categorySelf == null) {
			categorySelf = new CategoryLayout(context);
		}
		return categorySelf;
	}

	public View toView() {
		return category;
	}

	// 初始化工作
	private void initData() {
		categoryMain = CategoryMain.getCategoryMainManager(context);
	}

	private void initUI() {
		// The layout is inflated without a parent, so `toView()` returns a detached view that the
		// caller must attach itself.
		category = LayoutInflater.from(context).inflate(R.layout.category, null);
		categoryLayout = (LinearLayout) category.findViewById(R.id.category_body);
		categoryLayout.addView(categoryMain.toView());
	}

}
