/*
 * Supplies a ListView as the refreshable view and answers isReadyForPull from its scroll position.
 * setAdapter and setOnItemClickListener forward to that list.
 */
package com.selsavex.mobileexpress.view.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. Its header is the list's first row, so the rows of the adapter
 * start at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		// Added before any adapter is set. The false makes the header row not selectable, and null
		// gives it no data object.
		listView.addHeaderView(headerView, null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		// A list with no child views has nothing to scroll, so a pull may start at once.
		if (refreshableView.getChildCount() == 0) {
			return true;
		}
		View first = refreshableView.getChildAt(0);
		// Ready only when position 0 is the top item and its top is not scrolled under the top
		// padding: for example, a top of -5 with padding 0 blocks the pull.
		return refreshableView.getFirstVisiblePosition() == 0 && first.getTop() >= refreshableView.getPaddingTop();
	}

	public void setAdapter(ListAdapter adapter) {
		refreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		refreshableView.setOnItemClickListener(listener);
	}
}
