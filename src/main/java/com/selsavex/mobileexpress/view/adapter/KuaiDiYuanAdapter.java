/*
 * Lists couriers with name and mobile, agent, distance and whether the user is inside their pickup
 * range, and opens the dialer when the phone icon is tapped. getView writes the bound position
 * into the row's holder, then calls setOnclick. That method attaches a listener which looks the
 * courier up at tap time, so recycled rows dial the item they currently show.
 */
package com.selsavex.mobileexpress.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.net.bean.KuaiDiYuanInfoBean;

import java.util.List;

public class KuaiDiYuanAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<KuaiDiYuanInfoBean> list;
	private Context context;
	public KuaiDiYuanAdapter(List<KuaiDiYuanInfoBean> list,Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		return position;
	}

	/**
	 * Lint's warning about passing a colour resource as a colour is suppressed for this method;
	 * the colours below are resolved through getResources first.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vieholder = null;
		if (convertView == null ) {
			convertView = inflater.inflate(R.layout.activity_querycourier_item, null);
			vieholder = new ViewHolder();
			vieholder.tv_kuaidiyuan_agent = (TextView) convertView.findViewById(R.id.tv_kuaidiyuan_agent);
			vieholder.tv_kuaidiyuan_distance = (TextView) convertView.findViewById(R.id.tv_kuaidiyuan_distance);
			vieholder.tv_kuaidiyuan_NameAndNum = (TextView) convertView.findViewById(R.id.tv_kuaidiyuan_NameAndNum);
			vieholder.tv_kuaidiyuan_inPolygon = (TextView) convertView.findViewById(R.id.tv_kuaidiyuan_inPolygon);
			vieholder.iv_callphone = (ImageView) convertView.findViewById(R.id.iv_callphone);
			convertView.setTag(vieholder);
		}else {
			vieholder = (ViewHolder) convertView.getTag();
		}
		// Refreshed on each bind, because the dial listener reads it when the icon is tapped
		// rather than when it is attached.
		vieholder.position = position;
		// Shown as "name(mobile)" with the full mobile string, unlike the company list, which cuts
		// at the first comma.
		vieholder.tv_kuaidiyuan_NameAndNum.setText(list.get(position).getName()+"("+list.get(position).getMobile()+")");
		vieholder.tv_kuaidiyuan_agent.setText(list.get(position).getAgent());
		// The raw distance value is placed inside fixed text ending with a metres unit; it is not
		// rounded or converted.
		vieholder.tv_kuaidiyuan_distance.setText("距离你有"+list.get(position).getDistance()+"米");
		// Only an inPolygon value of exactly 1 counts as in range; 0, negative or any other value
		// shows the out-of-range text in gray.
		if (list.get(position).getInPolygon() == 1) {
			// getColor turns the resource id into an actual colour value, which is what
			// setTextColor expects.
			vieholder.tv_kuaidiyuan_inPolygon.setTextColor(context.getResources().getColor(R.color.red));
			vieholder.tv_kuaidiyuan_inPolygon.setText("取件范围内");
		}else {
			vieholder.tv_kuaidiyuan_inPolygon.setTextColor(context.getResources().getColor(R.color.gray));
			vieholder.tv_kuaidiyuan_inPolygon.setText("超出取件范围");
		}
		// Attaches a new listener on every bind, replacing the one from the row's previous item.
		vieholder.setOnclick();
		return convertView;
	}
	
	private class ViewHolder{
		private TextView tv_kuaidiyuan_agent;
		private TextView tv_kuaidiyuan_distance;
		private TextView tv_kuaidiyuan_NameAndNum;
		private TextView tv_kuaidiyuan_inPolygon;
		private ImageView iv_callphone;
		private int position;
		
		public void setOnclick(){
			iv_callphone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					KuaiDiYuanInfoBean info = list.get(position);
					// The whole mobile string is dialed as stored, with no splitting on commas.
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+info.getMobile()));
					// A new task is required when the context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
	}
}
