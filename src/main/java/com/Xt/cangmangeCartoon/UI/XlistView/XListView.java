/*
 * Drag steps from onTouchEvent add up in mPulled. The total is positive while the header row is
 * visible, where it grows the header, and negative while the last row is shown. On release, a pull
 * past PULL_DISTANCE starts a refresh or a load: this sets mRefreshing or mLoading, shows progress
 * and calls the listener. The owner must then call stopRefresh or stopLoadMore, or no new one can
 * start. The header is always in the list, at zero height when idle; the footer is present only
 * while pull-load is enabled.
 */
package com.Xt.cangmangeCartoon.UI.XlistView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Xt.cangmangeCartoon.R;

/**
 * A ListView that refreshes when pulled down at its top and loads more when its footer is tapped
 * or pulled up at its end. The listener is told, and stopRefresh/stopLoadMore end each state.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Pull distance, in pixels, past which letting go refreshes or loads more. */
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener mListener;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	private View mHeaderArrow;
	private View mFooterView;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoading;
	/**
	 * Raw screen Y of the last event, so each MOVE adds only its own step; -1 between gestures.
	 */
	private float mLastY = -1;
	/**
	 * Half the net finger travel of the gesture; for example, a 150 px drag down gives 75, which
	 * is past 60, so letting go refreshes.
	 */
	private float mPulled;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		// Starts collapsed, and stays in the list so that a pull can grow it.
		setHeaderHeight(0);
		// Added as not selectable, so taps on the header produce no item click.
		addHeaderView(header, null, false);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		// Adds the footer only when no footer is present, so enabling twice doesn't add it twice;
		// disabling removes it.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		} else if (!enable) {
			removeFooterView(mFooterView);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.INVISIBLE);
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// A view not yet laid out may have no params, so new ones are made here.
		if (lp == null) {
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		}
		// Negative heights are clamped to 0, which means collapsed.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startRefresh() {
		mRefreshing = true;
		mHeaderArrow.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		// Holds the header open at the threshold height during the refresh, until stopRefresh
		// collapses it.
		setHeaderHeight(PULL_DISTANCE);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Footer taps and pulls are ignored while pull-load is disabled or a load is running, so
		// the listener is called once per load.
		if (!mPullLoadEnable || mLoading) {
			return;
		}
		mLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Position 0 is the header row. Once a pull is under way, dragging back up shrinks it
			// instead of being ignored, and no pull starts while a refresh runs.
			if (getFirstVisiblePosition() == 0 && (mPulled > 0 || deltaY > 0) && !mRefreshing) {
				// Halved so the header lags the finger. Clamped at 0, so pushing back past the
				// start leaves a collapsed header rather than a negative one.
				mPulled = Math.max(mPulled + deltaY / 2, 0);
				setHeaderHeight((int) mPulled);
				mHeaderHint.setText(mPulled > PULL_DISTANCE ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			} else if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				// An upward drag at the end drives mPulled negative, with no header change; for
				// example, 130 px up gives -65, which is past the threshold.
				mPulled += deltaY / 2;
				mFooterHint.setText(-mPulled > PULL_DISTANCE ? R.string.xlistview_footer_hint_ready
						: R.string.xlistview_footer_hint_normal);
			}
			break;
		default:
			// Any other action (UP, CANCEL) ends the gesture. A refresh takes precedence over a
			// load, and a short pull just collapses the header unless a refresh is holding it
			// open.
			if (mPulled > PULL_DISTANCE && !mRefreshing) {
				startRefresh();
			} else if (-mPulled > PULL_DISTANCE) {
				startLoadMore();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			mPulled = 0;
			mLastY = -1;
			break;
		}
		// The event still reaches ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
