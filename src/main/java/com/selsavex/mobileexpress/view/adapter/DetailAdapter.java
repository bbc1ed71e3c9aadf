/*
 * Renders the entries of one tracking number as a timeline, each row showing its time, its content
 * text and a state marker image. The marker depends on the row's place in the list and, for the
 * first row, on its state value.
 */
package com.selsavex.mobileexpress.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;

import java.util.List;

public class DetailAdapter extends BaseAdapter {

	private List<Tb_ExpressNumDetail> details;
	private LayoutInflater inflater;
	private Context context;
	
	public DetailAdapter(List<Tb_ExpressNumDetail> details, Context context) {
		super();
		this.details = details;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_detail_item, null);
			viewholder = new ViewHolder();
			viewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewholder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// The order of checks matters: the last row always gets the start marker. The first row
		// gets the end marker only when its state is 1, and every other row gets the middle one.
		// With a single entry, position 0 is also the last, so the start marker wins even when the
		// state is 1.
		if (position == details.size()-1) {
			viewholder.iv_state.setBackgroundResource(R.drawable.detail_start);
		}else if (position == 0&&details.get(position).getState()==1){
			viewholder.iv_state.setBackgroundResource(R.drawable.detail_end);
		}else {
			viewholder.iv_state.setBackgroundResource(R.drawable.detail_centre);
		}
		// The text views are set on every bind, so recycled rows never show stale time or content.
		viewholder.tv_time.setText(details.get(position).getTime());
		viewholder.tv_content.setText(details.get(position).getContent());
		
		return convertView;
	}
	
	/**
	 * Caches the three child views found at inflation so rebinding skips findViewById.
	 */
	private class ViewHolder{
		private TextView tv_content;
		private ImageView iv_state;
		private TextView tv_time;
		
	}

}
