/*
 * Shows a list of nearby couriers and the user's current location. On view creation it shows a
 * loading dialog, configures and starts the host activity's location client, and hands that
 * activity this fragment's location label so the activity can fill it in. Courier data comes from
 * getYuanDiYuanData, which runs an HTTP request on a worker thread and passes either the parsed
 * list or a failure to handler. The handler dismisses the dialog and then either refills the
 * adapter's list or shows a network error. The host must be a HomeActivity, because its
 * mLocationClient and mLocationResult fields are read and written directly.
 */
package com.selsavex.mobileexpress.querycouriers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.home.HomeActivity;
import com.selsavex.mobileexpress.net.JsonUtil;
import com.selsavex.mobileexpress.net.bean.KuaiDiYuanInfoBean;
import com.selsavex.mobileexpress.net.bean.QueryKuaiDiYuanBean;
import com.selsavex.mobileexpress.util.LocationUtil;
import com.selsavex.mobileexpress.view.ToastShow;
import com.selsavex.mobileexpress.view.adapter.KuaiDiYuanAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QueryCouriersAct extends Fragment {
	private ListView lv_queryKuaiDiYuan;
	private View view;
	private TextView tv_mylocation;
	private KuaiDiYuanAdapter adapter;
	/**
	 * The adapter holds this same list instance, so handler clears and refills it in place;
	 * assigning a new list here would leave the adapter drawing the old items.
	 */
	private List<KuaiDiYuanInfoBean> list;
	/**
	 * Message codes posted from the worker thread to handler: UI carries the courier list in
	 * msg.obj, and DISMISS reports any failure.
	 */
	private static final int UI = 1;
	private static final int DISMISS = 2;
	private ProgressDialog pdialog;
	private AlertDialog.Builder builder;
	private LocationClient mLocClient;
	LocationManager locationManager;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_querycourier_main, null);
		pdialog = new ProgressDialog(getActivity());
		pdialog.setMessage(getString(R.string.net_loading));
		// The dialog stays up until handler or netError dismisses it; restartLocal shows it again
		// for another load.
		pdialog.show();
		lv_queryKuaiDiYuan = (ListView) view
				.findViewById(R.id.lv_queryKuaiDiYuan);
		tv_mylocation = (TextView) view.findViewById(R.id.tv_mylocation);
		locationManager = (LocationManager) getActivity().getSystemService(
				Context.LOCATION_SERVICE);
		// The cast throws ClassCastException if this fragment is attached to any activity other
		// than HomeActivity.
		mLocClient = ((HomeActivity) getActivity()).mLocationClient;
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationUtil.location_mode);
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(LocationUtil.location_scan_time);
		option.setTimeOut(1);
		option.setNeedDeviceDirect(false);
		option.setIsNeedAddress(true);
		// The options must be set before start() so the client's first run uses them.
		mLocClient.setLocOption(option);
		start();
		list = new ArrayList<KuaiDiYuanInfoBean>();
		lv_queryKuaiDiYuan.setAdapter(adapter = new KuaiDiYuanAdapter(list,
				getActivity()));
		return view;
	}

	/**
	 * Starts the shared client and registers tv_mylocation as the view the activity writes the
	 * location into, so tv_mylocation must already be found.
	 */
	public void start() {
		mLocClient.start();
		((HomeActivity) getActivity()).mLocationResult = tv_mylocation;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 21) {
			locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}
	}

	private void openGPSSettings() {
		if (locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(getActivity(), "GPS模块正常", Toast.LENGTH_SHORT)
					.show();
		} else {
			builder.show();
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so list
	 * and dialog updates run there and not on the request thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UI:
				pdialog.dismiss();
				list.clear();
				// This is an unchecked cast, so msg.obj must be a List<KuaiDiYuanInfoBean>;
				// getYuanDiYuanData posts exactly that.
				list.addAll((List<KuaiDiYuanInfoBean>) msg.obj);
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case DISMISS:
				ToastShow.showMessage(R.string.net_error);
				pdialog.dismiss();
				break;
			}
		};
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((HomeActivity) getActivity()).mLocationClient.stop();
	}

	public void netError() {
		pdialog.dismiss();
		ToastShow.showMessage(R.string.net_error);
	}

	public void restartLocal() {
		pdialog.show();
	}

	// Loads the couriers for city, district and coordinates in the background
	public void getYuanDiYuanData(final String[] values) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// values needs at least four entries, and they are joined without URL-encoding;
				// for {"A","B","30.1","120.2"} the map part is "120.2%2C30.1", that is values[3],
				// an encoded comma, then values[2].
				String url = "http://www.parcelhub.example/app/courier.php?action=list&city="
						+ values[0]
						+ "&district="
						+ values[1]
						+ "&from=android&map=" + values[3] + "%2C" + values[2];
				// A new client is made for each call, and the finally block shuts down its
				// connection manager.
				HttpClient client = new DefaultHttpClient();

				HttpPost pos = new HttpPost(url);

				try {
					HttpResponse response = client.execute(pos);
					// Any status other than 200 skips parsing and falls through to DISMISS.
					if (response.getStatusLine().getStatusCode() == 200) {

						String result = EntityUtils
								.toString(response.getEntity()).trim();
						JsonUtil jsonutil = new JsonUtil();
						QueryKuaiDiYuanBean info = (QueryKuaiDiYuanBean) jsonutil
								.formJson(result, QueryKuaiDiYuanBean.class);
						// Success needs result code 1 and a non-empty courier list; an empty list
						// is reported the same way as a failed request, with the network error
						// message.
						if (info != null && info.getResultCode() == 1
								&& info.getResultMsg() != null
								&& info.getResultMsg().getCourier() != null
								&& info.getResultMsg().getCourier().size() > 0) {
							List<KuaiDiYuanInfoBean> kuaidiyuans = info
									.getResultMsg().getCourier();
							// The UI message replaces the contents in place, on the UI thread,
							// and tells the adapter to redraw.
							handler.obtainMessage(UI, kuaidiyuans).sendToTarget();
							// Returning here skips the DISMISS below; the finally block still
							// runs.
							return;
						}
					}
					handler.sendEmptyMessage(DISMISS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DISMISS);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(DISMISS);
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

}
