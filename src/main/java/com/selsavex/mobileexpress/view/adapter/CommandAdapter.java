/*
 * Adapter over a list of strings, one row per string.
 */
package com.selsavex.mobileexpress.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;

import java.util.List;

/**
 * Rows of plain names, as in the province, city and district lists.
 */
public class CommandAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> list;

	public CommandAdapter(Context context, List<String> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The item layout's root must itself be a TextView, as the cast below assumes;
			// otherwise getView throws ClassCastException.
			convertView = inflater.inflate(R.layout.activity_wangdian_shuangqu_item, null);
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
