/*
 * Supplies a pager with fragments built from TabInfo entries, reporting Integer.MAX_VALUE pages so
 * paging seems endless while each index wraps back onto the tab list.
 */
package com.selsavex.mobileexpress.view.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selsavex.mobileexpress.bean.TabInfo;

import java.util.List;

public class HomeAdapter extends FragmentStatePagerAdapter {
	private Context context;
	private List<TabInfo> list;
	
	public HomeAdapter(FragmentManager fm,Context context,List<TabInfo> list) {
		super(fm);
		this.context = context;
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		// Example: with 3 tabs, position 7 gives 7 % 3 = 1, the second tab. An empty list makes %
		// throw ArithmeticException.
		int pos = Math.abs(position) % list.size();
		TabInfo info = list.get(pos);
		// A fresh fragment is created on each call, from the tab's class name and its argument
		// bundle.
		return Fragment.instantiate(context,info.getCls_().getName(), info
				.getArgs_());
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	
}
