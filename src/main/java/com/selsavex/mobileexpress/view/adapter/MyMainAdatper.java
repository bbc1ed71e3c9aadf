/*
 * Shows the user's saved tracking numbers, each row with company icon, number, state, time and a
 * finished marker, and reveals a delete button when the row is swiped sideways. A touch listener
 * stores the touch-down x in the shared field x and compares it with the touch-up x in ux. When
 * the difference exceeds 20 it shows that row's delete button and remembers it in btn_currentDel,
 * so the next touch-down on any row first hides it. Pressing delete removes the record through
 * ExpressNumDao and from the list, then refreshes the whole list.
 */
package com.selsavex.mobileexpress.view.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.bean.KuaiDiItemInfo;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.view.FilletImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MyMainAdatper extends BaseAdapter {

	private LayoutInflater inflater;
	private List<KuaiDiItemInfo> list;
	private AssetManager asset;
	
	/**
	 * The delete button most recently revealed, shared by all rows; a touch-down while it is
	 * visible hides it and consumes that event.
	 */
	private Button btn_currentDel;
	
	
	public MyMainAdatper(Context context,List<KuaiDiItemInfo> list) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_my_item, null);
			viewholder.img_icon = (FilletImageView) convertView.findViewById(R.id.iv_item_icon);
			viewholder.iv_item_finish = (ImageView) convertView.findViewById(R.id.iv_item_finish);
			viewholder.tv_com = (TextView) convertView.findViewById(R.id.tv_kuaidi_company);
			viewholder.tv_num = (TextView) convertView.findViewById(R.id.tv_kuaidi_num);
			viewholder.tv_state = (TextView) convertView.findViewById(R.id.tv_kuaidi_state);
			viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_kuaidi_time);
			viewholder.btn_del = (Button) convertView.findViewById(R.id.btn_del);
			// The row takes the whole gesture, so a swipe reaches its touch listener; a plain tap
			// is handed on to the list as an item click.
			final AdapterView<?> listView = (AdapterView<?>) parent;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Asks the list for the view's current position instead of using the bind-time
					// one, so a recycled row reports the item it now shows.
					int itemPosition = listView.getPositionForView(v);
					listView.performItemClick(v, itemPosition, listView.getItemIdAtPosition(itemPosition));
				}
			});
			
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The default icon goes first so that a failed asset open leaves the default rather than
		// the previous item's picture.
		viewholder.img_icon.setImageResource(R.drawable.ic_launcher);
		try {
			// The asset name comes from the item's picture name; an IOException skips the decode
			// and is only printed.
			InputStream in = asset.open(list.get(position).getPicName());
			viewholder.img_icon.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		if (!list.get(position).isFinish()) {
			viewholder.iv_item_finish.setImageResource(R.drawable.btn_sort_unsigned_normal);
		}else {
			viewholder.iv_item_finish.setImageResource(R.drawable.image_exp_status_ok);
		}
		// A new touch listener is set on every bind; it reads the holder from the view's tag so it
		// always works on this row's delete button.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewHolder viewholder = (ViewHolder) v.getTag();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Stored in an adapter field, so all rows share one start point; it holds one
					// gesture at a time.
					x = event.getX();
					if (btn_currentDel!=null&&btn_currentDel.getVisibility() == View.VISIBLE) {
						btn_currentDel.setVisibility(View.GONE);
						return true;
					}	
				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					ux = event.getX();
					// Example: down at 100 and up at 75 differ by 25, more than 20, so the button
					// shows and the up is consumed. Up at 90 differs by only 10, so false is
					// returned and the row's normal tap handling goes ahead.
					if (viewholder.btn_del != null && Math.abs(x-ux)>20) {
						viewholder.btn_del.setVisibility(View.VISIBLE);
						btn_currentDel = viewholder.btn_del;
						return true;
					}
				}else if(event.getAction() == MotionEvent.ACTION_MOVE){
					// Moves are consumed so the row view does not act on them itself.
					return true;
				}
				
				return false;
			}
		});
		// Set before setOnClick because the delete listener reads it when pressed.
		viewholder.position = position;
		viewholder.setOnClick();
		viewholder.tv_com.setText(list.get(position).getKuaidiCompany());
		viewholder.tv_num.setText(list.get(position).getKuaidiNum());
		viewholder.tv_state.setText(list.get(position).getKuaidiState());
		viewholder.tv_time.setText(list.get(position).getKuaidiTime());
		
		return convertView;
	}
	/**
	 * Touch-down and touch-up x coordinates, shared across all rows by the touch listeners set in
	 * getView.
	 */
	private float x;
	private float ux;
	private class ViewHolder{
		private FilletImageView img_icon;
		private TextView tv_com;
		private TextView tv_num;
		private TextView tv_state;
		private TextView tv_time;
		private Button btn_del;
		private ImageView iv_item_finish;
		private int position;
		
		public void setOnClick(){
			btn_del.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The database row is removed by the item's id before the list entry goes, and
					// list.remove uses the index overload since position is an int. After the
					// refresh, later items shift down one place: deleting position 2 of 5 leaves
					// 4, and the old position 3 becomes 2.
					ExpressNumDao.newInstance(inflater.getContext()).delExpressNumById(list.get(position).getKuaidiId());
					list.remove(position);
					// Hidden because this row view will be rebound to whichever item now takes
					// this position.
					btn_del.setVisibility(View.GONE);
					notifyDataSetChanged();
				}
			});
		}
	}

}
