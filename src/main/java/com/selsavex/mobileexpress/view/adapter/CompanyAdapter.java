/*
 * Binds company records to list rows, each showing the company name, an icon read from the app's
 * assets and an optional section heading. getView asks getSectionForPosition for the row's key,
 * which is the code of the first character of the record's com string. It then asks
 * getPositionForSection for the first list index with that key, and shows the heading only when
 * the two match. Both lookups read the list directly, so a heading shows once per key, on the
 * earliest matching row.
 */
package com.selsavex.mobileexpress.view.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.db.table.Tb_Company;
import com.selsavex.mobileexpress.view.FilletImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CompanyAdapter extends BaseAdapter {
	
	private Context context;
	private List<Tb_Company> list;
	private LayoutInflater inflater;
	/**
	 * Opens the per-row icon files by name; taken once from the context in the constructor.
	 */
	private AssetManager asset;

	
	public CompanyAdapter(List<Tb_Company> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		asset = context.getAssets();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A new row is inflated and its child views cached in a holder only when there is no
		// recycled view; otherwise the holder is read back from the tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			
			convertView = inflater.inflate(R.layout.activity_company_item, null);
			viewholder.iv_icon = (FilletImageView) convertView.findViewById(R.id.iv_icon);
			viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewholder.ll_company = (LinearLayout) convertView.findViewById(R.id.ll_company);
			viewholder.tv_catalog = (TextView) convertView.findViewById(R.id.tv_catalog);
			
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		
		// Example: com "ems" gives section 101; the row is a heading row only if no earlier row's
		// com starts with 'e'.
		int section = getSectionForPosition(position);
		boolean flag = true;
		if (position == getPositionForSection(section)) {
			flag = true;
		}else {
			flag = false;
		}
		System.out.println(" postion :"+position+",flag :"+flag+",section :"+section+",pos :"+getPositionForSection(section));
		if (position == getPositionForSection(section)) {
			viewholder.tv_catalog.setVisibility(View.VISIBLE);
			// Records carrying the marker string get it as their heading; others show their first
			// character upper-cased, e.g. "ems" shows "E".
			if (list.get(position).getCom().contains("常用")) {
				viewholder.tv_catalog.setText("常用");
			}else {
				viewholder.tv_catalog.setText(list.get(position).getCom().toUpperCase().substring(0, 1));
			}
		}else {
			viewholder.tv_catalog.setVisibility(View.GONE);
		}
		
		viewholder.tv_name.setText(list.get(position).getName());
		
		Bitmap bitmap = null;
		try {
			String com = list.get(position).getCom();
			// Drops the first two characters, the marker's length, so a marked record opens the
			// same asset as its plain com name.
			if (com.contains("常用")) {
				com = com.substring(2);
			}
			InputStream in = asset.open(com);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The default icon is set first so that a recycled row doesn't keep the previous item's
		// bitmap when the asset can't be opened or decoded.
		viewholder.iv_icon.setImageResource(R.drawable.ic_launcher);
		if (bitmap != null) {
			viewholder.iv_icon.setImageBitmap(bitmap);
		}
		
		return convertView;
	}
	
	public int getSectionForPosition(int position) {
		// The char is widened to its int code; an empty com string makes charAt throw.
		return list.get(position).getCom().charAt(0);
	}

	public int getPositionForSection(int section) {
		// A linear scan from the top, run on every call, so its cost grows with the list size. It
		// returns -1 only when no row starts with that code, which can't happen for a section
		// taken from an existing row.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getCom().charAt(0);
			System.err.println("firstchar :"+(int)(firstChar)+",section :"+section+",i:"+i);
			if (firstChar == section) {
				System.err.println("end....");
				return i;
			}
		}
		return -1;
	}
	
	
	
	private class ViewHolder{
		private FilletImageView iv_icon;
		private TextView tv_name;
		private LinearLayout ll_company;
		private TextView tv_catalog;
	}

}
