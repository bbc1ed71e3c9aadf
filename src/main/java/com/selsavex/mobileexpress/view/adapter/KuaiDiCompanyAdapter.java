/*
 * Lists courier company outlets with name, address and contact person, plus a phone icon that
 * opens the dialer. getView fills the row, stores the bound position in the row's holder and
 * reattaches the icon's click listener. The listener reads that position when tapped, so a
 * recycled row dials the item it currently shows.
 */
package com.selsavex.mobileexpress.view.adapter;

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
import com.selsavex.mobileexpress.net.bean.CompanyResultInfoBean;

import java.util.List;

public class KuaiDiCompanyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<CompanyResultInfoBean> list;
	private Context context;

	public KuaiDiCompanyAdapter(List<CompanyResultInfoBean> list, Context context) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_query_company_item, null);
			viewholder = new ViewHolder();
			viewholder.tv_kuaidicompany_name = (TextView) convertView.findViewById(R.id.tv_kuaidicompany_name);
			viewholder.tv_kuaidicompany_address = (TextView) convertView.findViewById(R.id.tv_kuaidicompany_address);
			viewholder.tv_kuaidicompany_numAndName = (TextView) convertView.findViewById(R.id.tv_kuaidicompany_numAndName);
			viewholder.iv_telNum = (ImageView) convertView.findViewById(R.id.iv_telNum);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// Must be updated on every bind, before setOnClick, because the listener reads it later
		// and the holder outlives any one item.
		viewholder.position = position;
		viewholder.tv_kuaidicompany_address.setText(list.get(position).getAddress_detail().trim());
		viewholder.tv_kuaidicompany_name.setText(list.get(position).getIndex_shop_name().trim());
		
		CompanyResultInfoBean info = list.get(position);
		
		// The contact field may hold several numbers separated by commas, and only the first is
		// shown. Example: "111,222" becomes "111"; a value with no comma is used whole.
		String mobileNum = info.getContact_mobile();
		int index = 0;
		if ((index = mobileNum.indexOf(",")) != -1) {
			mobileNum = mobileNum.substring(0,index);
		}
		
		// Displayed as "person ( number ) ", with the person name trimmed and the number already
		// cut at the first comma.
		viewholder.tv_kuaidicompany_numAndName.setText(list.get(position).getContact_person().trim()+" ( "+mobileNum+" ) ");
		// Replaces any listener from an earlier bind of this row.
		viewholder.setOnClick();
		return convertView;
	}
	
	/**
	 * Holds the row's child views plus the position last bound, which the dial listener depends
	 * on.
	 */
	private class ViewHolder{
		private TextView tv_kuaidicompany_name;
		private TextView tv_kuaidicompany_address;
		private TextView tv_kuaidicompany_numAndName;
		private ImageView iv_telNum;

		private int position;
		
		private void setOnClick(){
			iv_telNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The item is looked up again at tap time, and the first-number cut is
					// repeated so the number dialed matches the one displayed.
					CompanyResultInfoBean info = list.get(position);
					
					String mobileNum = info.getContact_mobile();
					int index = 0;
					if ((index = mobileNum.indexOf(",")) != -1) {
						mobileNum = mobileNum.substring(0,index);
					}
					
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+mobileNum));
					// Starting an activity from a context that may not be an Activity requires
					// FLAG_ACTIVITY_NEW_TASK.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		}
		
	}

}
