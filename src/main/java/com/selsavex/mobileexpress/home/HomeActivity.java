/*
 * Main screen with four radio-button tabs, each of which swaps a fresh fragment into tab_content.
 * The title-bar button's action depends on the checked tab: on the first tab it opens
 * AddKuaiDiActivity, and on the two query tabs it restarts Baidu location. Each location fix goes
 * through MyLocationListener to logMsg. logMsg cuts the address into province, city and district
 * parts, passes them to whichever query fragment is showing, and stops the client. The back key
 * toggles an exit dialog instead of closing the screen.
 */
package com.selsavex.mobileexpress.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.activity.ActivityControlTool;
import com.selsavex.mobileexpress.bean.TabInfo;
import com.selsavex.mobileexpress.my.AddKuaiDiActivity;
import com.selsavex.mobileexpress.my.MyMainFragment;
import com.selsavex.mobileexpress.querycompany.QueryCompanyAct;
import com.selsavex.mobileexpress.querycouriers.QueryCouriersAct;
import com.selsavex.mobileexpress.settings.SettingsAct;
import com.selsavex.mobileexpress.view.ToastShow;
import com.selsavex.mobileexpress.view.adapter.HomeAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

import net.ecom.android.ecom.EcManager;

@SuppressLint("ResourceAsColor")
public class HomeActivity extends FragmentActivity
{
	private ImageView iv_ad, iv_logo, iv_help;
	private RadioGroup rg_tabs;
	private RadioButton rb_tab_my, rb_tab_Express, rb_tab_Inquiry,
			rb_tab_more;
	private FragmentTransaction transaction;

	private TextView tv_title;
	private Dialog exitDialog;

	/**
	 * Runs for one fix at a time: the refresh button starts it, logMsg stops it once an address is
	 * handled, and onDestroy stops it as well.
	 */
	public LocationClient mLocationClient;// 位置信息
	public GeofenceClient mGeofenceClient;
	/**
	 * Written by logMsg only when something has set it; this class never assigns it.
	 */
	public TextView mLocationResult;

	public Vibrator mVibrator;
	private MyLocationListener mMyLocationListener;
	private HomeAdapter adapter;
	/**
	 * Null until the first usable fix. Each fix replaces it with a new four-slot array: slots 2
	 * and 3 hold the latitude and longitude as text, and logMsg fills slots 0 and 1 with the city
	 * and district parts.
	 */
	public String[] vaule;

	private ArrayList<TabInfo> tabArr;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActivityControlTool.add(this);
		// The window feature has to be requested before setContentView, or Android throws;
		// setFeatureInt comes after it.
		this.getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_homeact);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.command_titlebar_onup_hasother);
		ToastShow.INIT(this);
		UmengUpdateAgent.setDefault();
		UmengUpdateAgent.update(this);
		// 提示是否退出对话框
		exitDialog = new AlertDialog.Builder(HomeActivity.this)
				.setTitle(getString(R.string.app_name))
				.setMessage("您确定退出吗?")
				.setNegativeButton("点错了", null)
				.setPositiveButton("退出", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}

				}).setNeutralButton("点赞/吐槽", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						String appPackageName = getApplicationContext()
								.getPackageName();// 当前应用的包名
						Uri localUri = Uri.parse("market://details?id="
								+ appPackageName);
						Intent intent = new Intent("android.intent.action.VIEW",
								localUri);
						// On a device with no app that handles market: URIs, startActivity throws
						// ActivityNotFoundException. The exception is only logged, so the tap does
						// nothing.
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}).create();
		// 定位数据
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		// The listener is registered before the client is ever started, so the first fix is
		// delivered.
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(this);
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Service.VIBRATOR_SERVICE);
		/* 初始化组件 */
		initWidget();
		iv_ad.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				EcManager.showEcomView(HomeActivity.this);
			}
		});
		tv_title.setPadding(20, 0, 0, 0);
		iv_logo.setVisibility(View.GONE);
		iv_help.setImageResource(R.drawable.ic_menu_add_normal);
		// The first fragment is added by hand because the check below runs before the tab listener
		// exists. A recreated activity gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.tab_content, new MyMainFragment());
			transaction.commit();
		}

		ActivityControlTool.startService();

		rg_tabs.check(R.id.rb_tab_my);
		// The highlight is set by hand here because the listener that normally colors tabs is
		// attached further down.
		rb_tab_my.setTextColor(Color.rgb(59, 180, 168));

		iv_help.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{

				// The fourth tab hides this button, so the switch has no case for it.
				switch (rg_tabs.getCheckedRadioButtonId())
				{
				case R.id.rb_tab_my:

					Intent intent = new Intent(HomeActivity.this,
							AddKuaiDiActivity.class);
					startActivity(intent);

					break;
				case R.id.rb_tab_Express:
					// Stopping a running session first makes start() request a fresh fix, even if
					// an earlier request never reached logMsg.
					if (mLocationClient.isStarted())
					{
						mLocationClient.stop();
					}
					mLocationClient.start();
					// The fragment is looked up at tap time because every tab switch replaces it
					// with a new instance.
					Fragment fragment = getSupportFragmentManager()
							.findFragmentById(R.id.tab_content);
					if (fragment instanceof QueryCouriersAct)
					{// 查询当前的快递员
						((QueryCouriersAct) fragment).restartLocal();
					}

					break;
				case R.id.rb_tab_Inquiry:
					if (mLocationClient.isStarted())
					{
						mLocationClient.stop();
					}
					mLocationClient.start();
					fragment = getSupportFragmentManager().findFragmentById(
							R.id.tab_content);
					if (fragment instanceof QueryCompanyAct)
					{// 查询当前的快递公司
						((QueryCompanyAct) fragment).restartLocal();
					}

					break;
				}
			}

		});

		// Each switch builds a new fragment and replaces the current one, so a tab's fragment
		// state is not kept when the user returns to it. The chosen tab's text becomes
		// rgb(59,180,168) and the other three turn black.
		rg_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{

			public void onCheckedChanged(RadioGroup group, int checkedId)
			{
				switch (checkedId)
				{
				case R.id.rb_tab_my:
					rb_tab_my.setTextColor(Color.rgb(59, 180, 168));
					rb_tab_Express.setTextColor(Color.BLACK);
					rb_tab_Inquiry.setTextColor(Color.BLACK);
					rb_tab_more.setTextColor(Color.BLACK);
					iv_help.setVisibility(View.VISIBLE);
					iv_help.setImageResource(R.drawable.ic_menu_add_normal);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.tab_content, new MyMainFragment())
							.commit();
					break;
				case R.id.rb_tab_Express:
					rb_tab_Express.setTextColor(Color.rgb(59, 180, 168));
					rb_tab_my.setTextColor(Color.BLACK);
					rb_tab_Inquiry.setTextColor(Color.BLACK);
					rb_tab_more.setTextColor(Color.BLACK);
					iv_help.setVisibility(View.VISIBLE);
					iv_help.setImageResource(R.drawable.default_taketaxi_refresh_normal);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.tab_content, new QueryCouriersAct())
							.commit();
					break;
				case R.id.rb_tab_Inquiry:
					rb_tab_Inquiry.setTextColor(Color.rgb(59, 180, 168));
					rb_tab_Express.setTextColor(Color.BLACK);
					rb_tab_my.setTextColor(Color.BLACK);
					rb_tab_more.setTextColor(Color.BLACK);
					iv_help.setVisibility(View.VISIBLE);
					iv_help.setImageResource(R.drawable.default_taketaxi_refresh_normal);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.tab_content, new QueryCompanyAct())
							.commit();
					break;
				case R.id.rb_tab_more:
					rb_tab_more.setTextColor(Color.rgb(59, 180, 168));
					rb_tab_Express.setTextColor(Color.BLACK);
					rb_tab_Inquiry.setTextColor(Color.BLACK);
					rb_tab_my.setTextColor(Color.BLACK);
					iv_help.setVisibility(View.GONE);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.tab_content, new SettingsAct())
							.commit();
					break;
				}

			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// A repeat count of 0 ignores auto-repeat while the key is held, so holding back does not
		// make the dialog flicker.
		if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)
		{
			if (!exitDialog.isShowing())
			{
				exitDialog.show();
			} else
			{
				exitDialog.dismiss();
			}
			// Consuming the event stops the default back handling; the only way this screen
			// finishes is the dialog's positive button.
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Stopping here keeps fixes from being delivered to a destroyed activity.
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * 显示定位地址，并按省、市、区县拆分后交给当前页面
	 * 
	 * @param str
	 */
	public void logMsg(String str)
	{
		// Worked example: "A省B市C区D路5号" is cut to "A省B市C区D路" and gives 省=1, 市=3, 区=5. That makes
		// vaule[0]="B市" and vaule[1]="C区", and the company fragment receives "B市-C区" and
		// "A省,B市,C区". Because vaule is written directly, calling this before any fix has created
		// the array throws, and the catch below absorbs it.
		try
		{
			// Everything after the first 路 is dropped, so house numbers never reach the parts
			// below.
			int index = str.indexOf("路");
			if (index != -1)
			{
				str = str.substring(0, index + 1);
			}
			if (mLocationResult != null)
			{
				mLocationResult.setText(str);
			}
			int sheng = str.indexOf("省");
			int shi = str.indexOf("市");
			int quOrXian = str.indexOf("区");
			// When neither 区 nor 县 is present the index stays -1. The substring at slot 1 then has
			// an end before its start, throws, and nothing reaches the fragment. A missing 省 gives
			// -1 too, so slot 0 simply starts at index 0.
			if (quOrXian == -1)
			{
				quOrXian = str.indexOf("县");
			}
			vaule[0] = str.substring(sheng + 1, shi + 1);
			vaule[1] = str.substring(shi + 1, quOrXian + 1);
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.tab_content);
			// Only the two query tabs use the result; on the other tabs the parts are still
			// written into vaule.
			if (fragment instanceof QueryCouriersAct)
			{// 查询当前的快递员
				((QueryCouriersAct) fragment).getYuanDiYuanData(vaule);
			} else if (fragment instanceof QueryCompanyAct)
			{// 查询当前的快递公司
				// The company fragment needs two forms: a "city-district" label, and a
				// comma-joined province,city,district string.
				StringBuffer tempPosition = new StringBuffer();
				tempPosition.append(str.subSequence(0, sheng + 1));
				tempPosition.append(",");
				tempPosition.append(str.subSequence(sheng + 1, shi + 1));
				tempPosition.append(",");
				tempPosition.append(str.subSequence(shi + 1, quOrXian + 1));
				((QueryCompanyAct) fragment).getLocalShow(
						str.subSequence(sheng + 1, shi + 1) + "-"
								+ str.subSequence(shi + 1, quOrXian + 1),
						tempPosition.toString());
			}
			System.err.println(vaule);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// This sits outside the try, so the client is stopped even when parsing throws; each start
		// therefore yields at most one handled address.
		mLocationClient.stop();
	}

	/**
	 * 初始化组件
	 */
	private void initWidget()
	{
		// Must run after setContentView, since findViewById only finds views in the inflated
		// layout; onCreate uses these fields right after this call.
		rg_tabs = (RadioGroup) findViewById(R.id.rg_tabs);
		iv_help = (ImageView) findViewById(R.id.iv_help);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		rb_tab_my = (RadioButton) findViewById(R.id.rb_tab_my);
		rb_tab_Express = (RadioButton) findViewById(R.id.rb_tab_Express);
		rb_tab_Inquiry = (RadioButton) findViewById(R.id.rb_tab_Inquiry);
		rb_tab_more = (RadioButton) findViewById(R.id.rb_tab_more);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
	}

	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener
	{
		@Override
		public void onReceiveLocation(BDLocation location)
		{

			// A network failure is reported to whichever query fragment is showing; other tabs
			// ignore it.
			if (location.getLocType() == BDLocation.TypeNetWorkException)
			{// 网络异常
				Fragment fragment = getSupportFragmentManager().findFragmentById(
						R.id.tab_content);
				if (fragment instanceof QueryCouriersAct)
				{// 如果 网络有异常则刷新界面
					((QueryCouriersAct) fragment).netError();
				} else if (fragment instanceof QueryCompanyAct)
				{
					((QueryCompanyAct) fragment).netError();
				}
			} else
			{
				String addr = null;
				// Latitude and longitude go into slots 2 and 3 here, before logMsg fills slots 0
				// and 1, so the couriers fragment gets all four together.
				vaule = new String[4];
				StringBuffer sb = new StringBuffer(256);
				sb.append("time : ");
				sb.append(location.getTime());
				sb.append("\nerror code : ");
				sb.append(location.getLocType());
				sb.append("\nlatitude : ");
				vaule[2] = String.valueOf(location.getLatitude());
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				vaule[3] = String.valueOf(location.getLongitude());
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				// Only GPS and network-location fixes supply an address; any other location type
				// leaves addr null and is handled as a network error below.
				if (location.getLocType() == BDLocation.TypeGpsLocation)
				{
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
					sb.append("\ndirection : ");
					sb.append(location.getDirection());
					addr = location.getAddrStr();
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation)
				{
					sb.append("\naddr : ");
					sb.append(location.getAddrStr());
					addr = location.getAddrStr();
					// 运营商信息
					sb.append("\noperationers : ");
					sb.append(location.getOperators());
				}
				if (addr == null)
				{
					Fragment fragment = getSupportFragmentManager()
							.findFragmentById(R.id.tab_content);
					if (fragment instanceof QueryCouriersAct)
					{// 如果 网络有异常则刷新界面
						((QueryCouriersAct) fragment).netError();
					} else if (fragment instanceof QueryCompanyAct)
					{
						((QueryCompanyAct) fragment).netError();
					}
				} else
				{
					// The text built in sb is only logged; the fragments receive data solely
					// through logMsg.
					logMsg(addr);
					Log.i("BaiduLocationApiDem", sb.toString());
				}

			}
		}

		public void onReceivePoi(BDLocation poiLocation)
		{
		}
	}
}
