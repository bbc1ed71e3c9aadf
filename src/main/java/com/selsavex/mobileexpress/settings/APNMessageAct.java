/*
 * Lets the user view and change the hours between which push reminders are given. Two rows built
 * from the "notificationTime" preferences show the start and end hours as "H:00", defaulting to 9
 * and 22. Tapping a row reuses one dialog builder and one EditText to ask for a new hour, saves it
 * under the row's key and refreshes that row. The title-bar logo closes the screen, and the ad
 * image opens EcManager's view.
 */
package com.selsavex.mobileexpress.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.activity.BaseActivity;
import com.selsavex.mobileexpress.net.bean.APNTimeBean;
import com.selsavex.mobileexpress.util.SaveKeyBean;
import com.selsavex.mobileexpress.view.adapter.ApnMessageAdapter;

import java.util.ArrayList;
import java.util.List;

import net.ecom.android.ecom.EcManager;

public class APNMessageAct extends BaseActivity {
	private ListView lv_apnmessage;
	private List<APNTimeBean> list;
	private ApnMessageAdapter adapter;
	private EditText et_time;
	private AlertDialog.Builder builder;
	private SharedPreferences share;
	private ImageView iv_logo;
	private TextView tv_text;
	private ImageView iv_ad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title has to be requested before setContentView, and its layout is set with
		// setFeatureInt only after the content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_apnmessage_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.command_titlebar_onup_hasother);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		tv_text = (TextView) findViewById(R.id.tv_title);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		tv_text.setText("消息推送");
		iv_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				APNMessageAct.this.finish();
			}
		});
		lv_apnmessage = (ListView) findViewById(R.id.lv_apnmessage);
		// SettingsAct reads this same preferences file to show the reminder window as a summary.
		share = getSharedPreferences("notificationTime", Context.MODE_PRIVATE);
		list = new ArrayList<APNTimeBean>();
		// Row 0 is the start time and row 1 the end time; the click handler relies on this order
		// to pick the key and to update the row.
		list.add(new APNTimeBean("开始提示时间", share.getInt(
				"starttime", 9) + ":00"));
		list.add(new APNTimeBean("终止提示时间", share.getInt("endTime", 22)
				+ ":00"));
		lv_apnmessage.setAdapter(adapter = new ApnMessageAdapter(this, list));
		// Each tap reuses this one builder and EditText and overwrites the title and both buttons
		// before showing the dialog.
		builder = new AlertDialog.Builder(this);
		et_time = new EditText(this);
		builder.setView(et_time);
		lv_apnmessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (position == 0) {
					builder.setTitle("开始提示时间");
				} else {
					builder.setTitle("终止提示时间");
				}
				// The defaults 9 and 22 match the values used to build the rows above.
				final String key = position == 0 ? SaveKeyBean.startTime : SaveKeyBean.endTime;
				et_time.setText(String.valueOf(share.getInt(key, position == 0 ? 9 : 22)));
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Non-numeric input throws NumberFormatException, which is caught, so
							// nothing is saved and the row keeps its text; any integer is
							// accepted, and "25" is stored and shown as "25:00".
							int hour = Integer.parseInt(et_time.getText().toString().trim());
							share.edit().putInt(key, hour).commit();
							// position is final so this listener can use it after onItemClick
							// returns.
							list.get(position).setTime(hour + ":00");
							adapter.notifyDataSetChanged();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				});
				builder.setNegativeButton("取消", null);
				// The one EditText moves into each new dialog, so it leaves the last one first.
				if (et_time.getParent() != null) {
					((ViewGroup) et_time.getParent()).removeView(et_time);
				}
				builder.show();
			}
		});
		iv_ad.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EcManager.showEcomView(APNMessageAct.this);
				
			}
		});
	}
}
