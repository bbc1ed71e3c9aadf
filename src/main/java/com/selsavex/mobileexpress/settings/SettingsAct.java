/*
 * Settings screen in which each row opens another screen or runs an action, all dispatched through
 * the one onClick switch on the view id. onCreateView finds the views, then fills in the update
 * interval and reminder window from "notificationTime" and the version name from PackageManager.
 * onResume rebuilds the notification summary from the "default" preferences each time, so changes
 * made in MessageNotificationAct appear on return. The update row runs UmengUpdateAgent with a
 * listener that reports the result and dismisses the progress dialog.
 */
package com.selsavex.mobileexpress.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.mobileexpress.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.common.Log;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class SettingsAct extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout rl_notification;
	private RelativeLayout rl_apn;
	private RelativeLayout rl_update;
	private RelativeLayout rl_clearCache;
	private RelativeLayout rl_dianzhan, rl_tucao;

	private TextView tv_notification;
	private TextView tv_update;
	private TextView tv_Cache;
	private TextView tv_updateFrequency;
	private TextView tv_apn;

	private Dialog clearDialog;
	private ProgressDialog pdialog;
	private RelativeLayout rl_updateFrequency;

	private SharedPreferences defaultNotification;
	private SharedPreferences notificationTime;
	private PackageManager packageManager;
	private SharedPreferences updateRef;
	/**
	 * Hours between update checks; the chooser stores 1 to 6, and 1 is used when nothing is saved.
	 */
	private int appupdateref = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_settings_main, null);
		Log.LOG = true;// 开启友盟log日志
		// initWidget looks everything up in view, so it must run after the inflate above.
		initWidget();
		pdialog = new ProgressDialog(getActivity());
		pdialog.setMessage(getString(R.string.net_loading));
		// updateRef and notificationTime both open the "notificationTime" file, so the interval
		// and the reminder hours live side by side.
		updateRef = getActivity().getSharedPreferences("notificationTime",
				Context.MODE_PRIVATE);
		appupdateref = updateRef.getInt("update", 1);
		tv_updateFrequency.setText(appupdateref + "小时");
		defaultNotification = getActivity().getSharedPreferences("default",
				Context.MODE_PRIVATE);
		notificationTime = getActivity().getSharedPreferences(
				"notificationTime", Context.MODE_PRIVATE);
		// With no saved values this gives "9:00-22:00", matching the defaults in APNMessageAct.
		String time = notificationTime.getInt("starttime", 9) + ":00" + "-";
		time += notificationTime.getInt("endTime", 22) + ":00";
		tv_apn.setText(time);
		packageManager = getActivity().getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			// If the package lookup fails, the exception is printed and the row keeps its layout
			// text.
			tv_update.setText("V "+info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The dialog is built once and only shows a message; the cache row toggles it.
		clearDialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.app_name)).setMessage("缓存已清空.")
				.setNegativeButton("确定", null).create();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		boolean shock = defaultNotification.getBoolean("defaultShock", true);
		boolean sound = defaultNotification.getBoolean("defaultSound", true);
		String notification = "";
		// Both on gives "声音|震动" (sound, vibration), both off gives an empty string, and a single
		// one gives just its own label.
		if (shock && sound) {
			notification = "声音|震动";
		} else if (!shock && !sound) {
			notification = "";
		} else {
			if (sound) {
				notification += "声音";
			}
			if (shock) {
				notification += "震动";
			}
		}
		tv_notification.setText(notification);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	public void initWidget() {
		rl_notification = (RelativeLayout) view
				.findViewById(R.id.rl_notification);
		rl_apn = (RelativeLayout) view.findViewById(R.id.rl_apn);
		rl_update = (RelativeLayout) view.findViewById(R.id.rl_update);
		rl_clearCache = (RelativeLayout) view.findViewById(R.id.rl_clearCache);
		rl_dianzhan = (RelativeLayout) view.findViewById(R.id.rl_dianzhan);
		rl_tucao = (RelativeLayout) view.findViewById(R.id.rl_tucao);
		tv_notification = (TextView) view.findViewById(R.id.tv_notification);
		tv_apn = (TextView) view.findViewById(R.id.tv_apn);
		tv_update = (TextView) view.findViewById(R.id.tv_update);
		tv_Cache = (TextView) view.findViewById(R.id.tv_Cache);
		tv_updateFrequency = (TextView) view
				.findViewById(R.id.tv_updateFrequency);
		rl_updateFrequency = (RelativeLayout) view
				.findViewById(R.id.rl_updateFrequency);

		rl_notification.setOnClickListener(this);
		rl_apn.setOnClickListener(this);
		rl_update.setOnClickListener(this);
		rl_clearCache.setOnClickListener(this);
		rl_dianzhan.setOnClickListener(this);
		rl_tucao.setOnClickListener(this);
		rl_updateFrequency.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_notification: {
			getActivity().startActivity(
					new Intent(getActivity(), MessageNotificationAct.class));
			break;
		}
		case R.id.rl_apn: {
			getActivity().startActivity(
					new Intent(getActivity(), APNMessageAct.class));
			break;
		}
		case R.id.rl_updateFrequency: {
			// Item index which runs 0 to 5 and is stored as which + 1; picking the third item
			// saves 3 and shows "3小时".
			String[] times = { "1小时", "2小时", "3小时", "4小时", "5小时", "6小时" };
			new AlertDialog.Builder(getActivity()).setTitle("选择更新频率")
					.setItems(times, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateRef.edit().putInt("update", which + 1)
									.commit();
							tv_updateFrequency.setText((which + 1) + "小时");
						}
					}).setNegativeButton("取消", null).create().show();
			break;
		}
		case R.id.rl_update: {
			pdialog.show();
			// The listener is replaced on each tap, so only the newest one receives the result.
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.forceUpdate(getActivity());
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent
					.setUpdateListener(new UmengUpdateListener() {
						@Override
						public void onUpdateReturned(int updateStatus,
								UpdateResponse updateInfo) {
							// Every listed status dismisses pdialog after its message or dialog.
							switch (updateStatus) {
							case 0: // has update
								UmengUpdateAgent
										.showUpdateDialog(getActivity(),
												updateInfo);
								pdialog.dismiss();
								break;
							case 1: // has no update
								Toast.makeText(getActivity(), "没有更新",
										Toast.LENGTH_SHORT).show();
								pdialog.dismiss();
								break;
							case 2: // none wifi
								Toast.makeText(getActivity(),
										"没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
										.show();
								pdialog.dismiss();
								break;
							case 3: // time out
								Toast.makeText(getActivity(), "超时",
										Toast.LENGTH_SHORT).show();
								pdialog.dismiss();
								break;

							}
						}
					});
			break;
		}
		case R.id.rl_clearCache: {
			// Tapping while the message is showing hides it; otherwise it is shown.
			if (clearDialog.isShowing()) {
				clearDialog.dismiss();
			} else {
				clearDialog.show();
			}
			break;
		}
		// Both rows open the app's store page through a market: URI; if no app handles it, the
		// ActivityNotFoundException is printed and nothing opens.
		case R.id.rl_dianzhan:
		case R.id.rl_tucao: {

			String appPackageName = getActivity().getApplicationContext().getPackageName();
			Uri localUri = Uri.parse("market://details?id=" + appPackageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, localUri);
			try {
				getActivity().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		}
		}
	}

}
