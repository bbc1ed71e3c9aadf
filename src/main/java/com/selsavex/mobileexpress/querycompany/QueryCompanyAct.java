/*
 * Shows courier outlets for an area, filtered by courier company and keyword, and lets the user
 * change each filter. The fragment keeps three query fields (address, keyword, company); every
 * filter change stores one of them and calls getRemoteInfo with all three. getRemoteInfo sends a
 * SOAP request on a new thread, turns the JSON reply into rows, and posts them to the handler. The
 * handler then refills the shown list on the UI thread or shows an error toast. One popup holds
 * three lists that serve either as a province-city-district picker or, with the province list
 * emptied, as a company picker.
 */
package com.selsavex.mobileexpress.querycompany;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.db.dao.AddressDao;
import com.selsavex.mobileexpress.db.table.Tb_Address;
import com.selsavex.mobileexpress.home.HomeActivity;
import com.selsavex.mobileexpress.net.JsonUtil;
import com.selsavex.mobileexpress.net.bean.CompanyResultInfoBean;
import com.selsavex.mobileexpress.net.bean.KuaiDiCompanyResponseBean;
import com.selsavex.mobileexpress.util.LocationUtil;
import com.selsavex.mobileexpress.view.ToastShow;
import com.selsavex.mobileexpress.view.adapter.CommandAdapter;
import com.selsavex.mobileexpress.view.adapter.KuaiDiCompanyAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * @ClassName QueryCompanyAct
 * @Description 查询网点（快递公司）
 */
public class QueryCompanyAct extends Fragment implements View.OnClickListener{

	//位置管理类
	private LocationManager alm;

	//查询到的所有网点

	private List<CompanyResultInfoBean> list;
	//适配器
	private KuaiDiCompanyAdapter adapter;
	//listview
	private ListView lv_queryCom;
	//位置信息
	private TextView tv_mylocation;
	private TextView tv_kuaidi_busdis;
	private TextView tv_allkuaidi;	
	private TextView tv_keyword;
	//请稍等
	private ProgressDialog pdialog;
	private AlertDialog.Builder builder;
	
	//省份地址
	private List<Tb_Address> shengfens;
	//城市
	private List<Tb_Address> shis;
	//地区
	private List<Tb_Address> qus;
	/**
	 * Display names parallel to shengfens, shis and qus; the picker adapters were given these
	 * lists, so they are cleared and refilled, never reassigned.
	 */
	private List<String> shengfenName;
	private List<String> shiName;
	private List<String> quName;

	//三级联动显示
	private PopupWindow popWin;
	//弹出窗口
	private View shangquView;
	private ListView lv_sheng;
	private ListView lv_shi;
	private ListView lv_qu;

	//地址适配器
	private CommandAdapter shiAdatper;
	private CommandAdapter quAdapter;


	/**
	 * Handler message codes: UI carries the new rows in obj, DISMISS signals any failure.
	 */
	private static final int UI = 1;
	private static final int DISMISS = 2;	
	LocationManager locationManager;
	View view = null;

	//地址库数据库
	private AddressDao addressDao;
	/** 查询快递的字段 */
	private String company = "";
	/**
	 * Current query filters sent on every request; all start empty, and an empty company is the id
	 * paired with 全部快递 in kuaidiIds.
	 */
	private String address = "";
	private String keyword = "";
	//存储的省份和城市
	private String currentShenfen = "";
	/**
	 * Province and city picked in the popup, kept so a district click can build the full address;
	 * they hold their last values until another pick replaces them.
	 */
	private String currentShi = "";
	//快递公司名称和编号
	private String[] kuaidiNames;
	private String[] kuaidiIds;
	/** 关键字 */
	private Dialog dialog = null;

	/**
	 * Runs on the main thread and receives the background query's outcome; both branches dismiss
	 * the progress dialog.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case UI:
					pdialog.dismiss();
					// list is the object passed to the adapter's constructor, so it is cleared and
					// refilled in place before the adapter is notified.
					list.clear();
					list.addAll((List<CompanyResultInfoBean>) msg.obj);
					if(adapter != null){
						adapter.notifyDataSetChanged();
					}
					break;
				case DISMISS:
					ToastShow.showMessage(R.string.net_error);
					pdialog.dismiss();
					break;
			}
		};
	};

	private LocationClient mLocClient;	

	//设计初始化控件
	private void initWidget(){
		// Needs view to be inflated already, which is why onCreateView calls this right after
		// inflating; the three filter labels send their clicks to onClick.
		lv_queryCom = (ListView) view.findViewById(R.id.lv_queryCom);
		tv_mylocation = (TextView) view.findViewById(R.id.tv_mylocal);
		tv_kuaidi_busdis = (TextView) view.findViewById(R.id.tv_kuaidi_busdis);
		tv_allkuaidi = (TextView) view.findViewById(R.id.tv_allkuaidi);
		tv_keyword = (TextView) view.findViewById(R.id.tv_keyword);

		tv_kuaidi_busdis.setOnClickListener(this);
		tv_allkuaidi.setOnClickListener(this);
		tv_keyword.setOnClickListener(this);
	}

	//获取百度定位坐标
	private void startGetLocal(){
		// Reuses the location client owned by HomeActivity and hands it tv_mylocation as the label
		// for location results; the casts throw ClassCastException if the fragment sits in another
		// activity.
		locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		mLocClient = ((HomeActivity)getActivity()).mLocationClient;

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationUtil.location_mode);
		option.setCoorType("bd09ll");//返回百度经纬度坐标
		option.setScanSpan(LocationUtil.location_scan_time);
		option.setNeedDeviceDirect(false);
		option.setIsNeedAddress(true);//返回具体地址 否则只返回位置坐标信息
		mLocClient.setLocOption(option);
		mLocClient.start();
		((HomeActivity)getActivity()).mLocationResult = tv_mylocation;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Builds every widget, dialog and popup the other methods use, so it must run before
		// onClick, getLocalShow or getRemoteInfo; the progress dialog shown here stays up until a
		// query result, an error or netError dismisses it.
		view = inflater.inflate(R.layout.activity_querycompany_main, null);

		addressDao= AddressDao.newInstance(getActivity());
		pdialog = new ProgressDialog(getActivity());
		pdialog.setMessage(getString(R.string.net_loading));
		pdialog.show();

		initWidget();
		//查询关键字
		final EditText et = new EditText(getActivity());
		// The 确定 label sits on the negative button; pressing it stores the typed text as keyword,
		// shows it on tv_keyword and reruns the query with the current address and company.
		dialog = new AlertDialog.Builder(getActivity()).setTitle("关键字查询")
				.setView(et).setNegativeButton("确定",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						keyword = et.getText().toString();
						pdialog.show();
						tv_keyword.setText(keyword);
						getRemoteInfo(address,keyword,company);
					}
				}).setPositiveButton("取消", null).create();

		// Parallel arrays of 13 entries each: one picker position indexes both, e.g. position 1
		// gives 顺丰快递 and sf, and position 0 pairs 全部快递 with an empty id.
		kuaidiNames = new String[]{"全部快递","顺丰快递","申通快递","EMS","圆通快递","韵达快递","中通快递"
				,"汇通快递","国通快递","天天快递","全峰快递","宅急送","汇强快递"};

		kuaidiIds = new String[]{"","sf","sto","ems","yt","yd","zt","ht","gt","tt","qf","zjs","hq"};

		list = new ArrayList<CompanyResultInfoBean>();
		lv_queryCom.setAdapter(adapter = new KuaiDiCompanyAdapter(list,getActivity()));	
		startGetLocal();

		// Full width and a fixed height of 600 pixels; this single popup hosts both the region
		// picker and the company picker.
		popWin = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, 600);

		shangquView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_wangdian_shuangqu, null);
		popWin.setFocusable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable());

		lv_sheng = (ListView) shangquView.findViewById(R.id.lv_sheng);
		lv_shi = (ListView) shangquView.findViewById(R.id.lv_shi);
		lv_qu = (ListView) shangquView.findViewById(R.id.lv_qu);

		// Top-level entries are those with parent id 0; a null or empty result leaves the province
		// list blank.
		shengfens = addressDao.getListByPId(0);
		shengfenName = new ArrayList<String>();

		if(shengfens != null && shengfens.size() > 0){
			for (Tb_Address info : shengfens) {
				shengfenName.add(info.getName());
			}
		}
		lv_sheng.setAdapter(new CommandAdapter(getActivity(),shengfenName));

		shiName = new ArrayList<String>();
		quName = new ArrayList<String>();

		lv_shi.setAdapter(shiAdatper = new CommandAdapter(getActivity(),shiName));
		lv_qu.setAdapter(quAdapter = new CommandAdapter(getActivity(), quName));

		lv_sheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a province records its name and loads its children into the city list;
				// the district column keeps its old entries until a city is picked.
				currentShenfen = shengfens.get(position).getName();
				shiName.clear();
				lv_shi.setVisibility(View.VISIBLE);
				shis = addressDao.getListByPId(shengfens.get(position).getId());
				if(shis != null && shis.size()>0){
					for (Tb_Address info : shis) {
						shiName.add(info.getName());
					}
				}
				shiAdatper.notifyDataSetChanged();
			}
		});

		lv_shi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// shengfens doubles as a mode flag. Non-empty means the middle list shows cities;
				// empty, after the company label's click cleared it, means it shows kuaidiNames,
				// so position indexes kuaidiIds. Example: tapping 申通快递 at position 2 sets company
				// to sto and queries.
				if(shengfens != null && shengfens.size() > 0){
					currentShi  = shis.get(position).getName();
					lv_qu.setVisibility(View.VISIBLE);
					quName.clear();
					qus = addressDao.getListByPId(shis.get(position).getId());
					if(shis != null && shis.size()>0){
						for(Tb_Address info : qus){
							quName.add(info.getName());
						}
					}
					quAdapter.notifyDataSetChanged();
				}else{
					company = kuaidiIds[position];
					tv_allkuaidi.setText(kuaidiNames[position]);
					popWin.dismiss();
					pdialog.show();
					getRemoteInfo(address,keyword,company);
				}	
			}
		});
		

		lv_qu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				  // Province, city and district are joined by commas, while the label shows
				  // city-district; e.g. 广东省, 深圳市 and 南山区 give address 广东省,深圳市,南山区 and label
				  // 深圳市-南山区.
				  address = currentShenfen+","+currentShi+","+qus.get(position).getName();
				  tv_kuaidi_busdis.setText(currentShi+"-"+qus.get(position).getName());
				  popWin.dismiss();
				  pdialog.show();
				  getRemoteInfo(address,keyword,company);
			}
		});

		popWin.setContentView(shangquView);
		popWin.setOutsideTouchable(true);
		// Consumes only ACTION_OUTSIDE touches, dismissing the popup; other events return false
		// and are handled normally.
		popWin.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean b = false;
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWin.dismiss();
					b = true;
				}
				return b;
			}
		});
		return view;

	}

	/**
	 * @Title getLocalShow
	 * @Description 根据定位设置地址并显示查询到的网点信息
	 * @param local 显示的地区名称
	 * @param address 省,市,区
	 */
	public void getLocalShow(final String local, final String address) {
		// Stores address in the field so later keyword or company changes keep this area, then
		// queries with the current keyword and company; it does not show the progress dialog
		// itself.
		tv_kuaidi_busdis.setText(local);
		this.address = address;
		getRemoteInfo(this.address,this.keyword,this.company);

	}    

	//转义XML特殊字符，避免用户输入破坏请求结构
	private static String escapeXml(String text){
		if(text == null){
			return null;
		}
		// & is replaced first so the entities added next are not escaped again. For example, "a<b"
		// becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Each call starts its own thread, keeping the network round trip off the main thread, and
	 * reports only through handler messages; callers show pdialog first, and every outcome
	 * dismisses it.
	 */
	public void getRemoteInfo(final String address ,final  String keyword,final String company){

		new Thread(new Runnable(){

			@Override
			public void run() {
				// The comma-joined address is turned into the service's numeric area id through
				// the local address database.
				int area_id = addressDao.getIdByLocal(address);
				String nameSpace = "urn:kuaidihelp_dts";
				String methodName = "exec";
				String endPoint = "http://dts.kuaidihelp.com/webService/dts.php";
				String soapAction = "urn:kuaidihelp_dts#dts#exec";
				SoapObject rpc = new SoapObject(nameSpace, methodName);
				// Only keyword is escaped: area_id is an int and company comes from kuaidiIds.
				// page_size asks for at most 100 matches per reply.
				String request = "<?xml version='1.0' encoding='utf-8' ?>"
						+ "<request>" 
						+ "<header>" 
						+ "<service_name>shop.match</service_name>" 
						+ "<partner_name>android</partner_name>" 
						+ "<time_stamp>2014-02-25 03:12:41</time_stamp>" 
						+ "<version>v1</version>" 
						+ "<format>json</format>" 
						+ "<token>YOUR_API_TOKEN</token>" 
						+ "</header>" 
						+ "<body>" 
						+ "<area_id>"+area_id+"</area_id>" 
						+ "<detail>"+escapeXml(keyword)+"</detail>" 
						+ "<is_unque/>" 
						+ "<page_size>100</page_size>" 
						+ "<channel></channel>" 
						+ "<express_company>"+company+"</express_company>" 
						+ "</body>" 
						+ "</request>";

				// The whole XML request travels as one string property named request inside the
				// SOAP body.
				rpc.addProperty("request",request);
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
				envelope.bodyOut = rpc;
				envelope.dotNet = true;
				HttpTransportSE transport = new HttpTransportSE(endPoint);
				try {
					transport.call(soapAction, envelope);
					SoapObject object = (SoapObject)envelope.bodyIn;
					if(null != object){
						// The first property of the reply body holds the JSON text that JsonUtil
						// maps onto KuaiDiCompanyResponseBean.
						String result = object.getProperty(0).toString();
						JsonUtil jsonutil = new JsonUtil();
						KuaiDiCompanyResponseBean info = (KuaiDiCompanyResponseBean) jsonutil.formJson(result, KuaiDiCompanyResponseBean.class);
						// A missing level anywhere in the response, body, result, matches chain
						// counts as a failure and shows the network error toast.
						if(info!=null && info.getResponse()!=null && info.getResponse().getBody()!= null
								&& info.getResponse().getBody().getResult() != null 
								&& info.getResponse().getBody().getResult().getMatches() != null){
							Map<String,CompanyResultInfoBean> map = info.getResponse().getBody().getResult().getMatches();
							Set<String> set = map.keySet();
							// The list is replaced only on success, by the UI message on the UI
							// thread. On any failure the previous results stay on screen.
							List<CompanyResultInfoBean> rows = new ArrayList<CompanyResultInfoBean>();
							for(String key : set){
								rows.add(map.get(key));
							}
							// rows is a fresh list, so the background thread never touches list,
							// which only the handler changes.
							handler.obtainMessage(UI, rows).sendToTarget();
						}else{
							handler.sendEmptyMessage(DISMISS);
						}
					}else{
						handler.sendEmptyMessage(DISMISS);
					}
				} catch (Exception e) {
					// Transport, parsing and cast errors all end here and report through DISMISS.
					e.printStackTrace();
					handler.sendEmptyMessage(DISMISS);
				}
			}
		}).start();
	}


	public void netError(){
		// Does directly what a DISMISS message does, for callers outside this class.
		pdialog.dismiss();
		ToastShow.showMessage(R.string.net_error);
	}


	public void restartLocal() {
		// Only shows the progress dialog; the next handler message or netError dismisses it.
		pdialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are paired in onResume and onPause under the same name, MainScreen.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); 
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_kuaidi_busdis:
				// Each label toggles the shared popup: a tap while it is showing just closes it.
				if(popWin.isShowing()){
					popWin.dismiss();
				}else{
					// Reloading shengfens makes it non-empty again, which puts the middle list
					// back in city mode; only the province column starts visible.
					shengfens.clear();
					shengfens = addressDao.getListByPId(0);
					lv_sheng.setVisibility(View.VISIBLE);
					lv_shi.setVisibility(View.INVISIBLE);
					lv_qu.setVisibility(View.INVISIBLE);
					popWin.showAsDropDown(tv_kuaidi_busdis);
				}
				break;
			case R.id.tv_allkuaidi:
				if(popWin.isShowing()){
					popWin.dismiss();
				}else{
					// Emptying shengfens puts the middle list in company mode, and shiName is
					// refilled with kuaidiNames so positions line up with kuaidiIds.
					shengfens.clear();
					shiName.clear();
					shiName.addAll(Arrays.asList(kuaidiNames));
					shiAdatper.notifyDataSetChanged();
					lv_sheng.setVisibility(View.GONE);
					lv_shi.setVisibility(View.VISIBLE);
					lv_qu.setVisibility(View.GONE);
					popWin.showAsDropDown(tv_kuaidi_busdis);
				}
				break;
			case R.id.tv_keyword:
				// The keyword dialog is dismissed first if showing, so a tap always leaves it
				// freshly shown.
				if(dialog.isShowing())
					dialog.dismiss();
				dialog.show();
				break;
		}	
	}
}
