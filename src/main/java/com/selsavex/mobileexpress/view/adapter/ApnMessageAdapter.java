/*
 * Adapter showing a list of APNTimeBean rows. Each row is inflated from one layout and has a name
 * text and a time text.
 */
package com.selsavex.mobileexpress.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.net.bean.APNTimeBean;

import java.util.List;

public class ApnMessageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<APNTimeBean> list;

	public ApnMessageAdapter(Context context, List<APNTimeBean> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the constructor's list directly, so changes to it appear after
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused and only their texts reset. findViewById runs on every call
		// because no view holder is kept.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_apnmessage_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_apnmsg_name)).setText(list.get(position).getName());
		((TextView) convertView.findViewById(R.id.tv_apnmsg_time)).setText(list.get(position).getTime());
		return convertView;
	}
}
