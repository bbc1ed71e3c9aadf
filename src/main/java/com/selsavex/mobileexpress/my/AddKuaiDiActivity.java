/*
 * Lets the user add a tracking number, typed or scanned, with an optional company and note. It
 * queries the number's tracking data on a worker thread, stores the number and its detail rows
 * through the two DAOs, then finishes and opens the detail screen. When no company is chosen,
 * addKuaidiOnlyNum posts the number to a web API that returns the company itself. When a company
 * is picked, GetNumDataUtil.getDetailData runs the query. Workers report back through handler
 * messages, and the fields info and error are written by a worker before it sends AddFail and are
 * read afterwards by the handler and the save button.
 */
package com.selsavex.mobileexpress.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.activity.BaseActivity;
import com.selsavex.mobileexpress.bean.ExpressItemData;
import com.selsavex.mobileexpress.bean.LastExpressResult;
import com.selsavex.mobileexpress.bean.QueryExpressInfo;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_Company;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.selsavex.mobileexpress.net.JsonUtil;
import com.selsavex.mobileexpress.net.poll.GetNumDataUtil;
import com.selsavex.mobileexpress.view.ToastShow;
import com.selsavex.zxing.activity.CaptureActivity;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * NewApi is suppressed for the AlertDialog.Builder(Context, int) constructor used in onCreate,
 * which needs API 11.
 */
@SuppressLint("NewApi")
public class AddKuaiDiActivity extends BaseActivity implements OnClickListener {

	private EditText		et_addcom;
	private EditText		et_addnum;
	private EditText		et_addnote;
	private Button			btn_addquery;
	private ImageView		iv_logo;
	private ImageView		iv_help;
	
	private ImageView 		iv_saomiao;
	private TextView		tv_title;
	/**
	 * Company code set only in onActivityResult from the picker; the company-path worker reads it.
	 */
	private String			com;
	private ExpressNumDao			numDao;
	private ExpressNumDetailDao		detailDao;
	private ProgressDialog 			pdislog;
	/**
	 * Values of Message.what handled by the handler below.
	 */
	private static final int Fail = 3;
	private static final int AddSucess = 1;
	private static final int AddFail = 2;
	/**
	 * Prefix of the save prompt, always ending in a comma; a worker sets it just before it sends
	 * AddFail.
	 */
	private String error;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView and setFeatureInt after it, or the custom
		// title bar cannot be installed.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_my_addkuaidi);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.command_titlebar_onup_hasother);
		// 获取控件对象
		initWidget();
		numDao = ExpressNumDao.newInstance(this);
		detailDao = ExpressNumDetailDao.newInstance(this);
		tv_title.setText(getString(R.string.add_title));
		//绑定事件
		iv_logo.setOnClickListener(this);
		et_addcom.setOnClickListener(this);
		btn_addquery.setOnClickListener(this);
		// One dialog shared by both query paths; only the handler dismisses it, on AddSucess or
		// AddFail.
		pdislog = new ProgressDialog(this);
		pdislog.setMessage(getString(R.string.net_loading));
		
		iv_saomiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				    Intent openCameraIntent = new Intent(AddKuaiDiActivity.this,CaptureActivity.class);
					// Request code 0 is how onActivityResult tells the scanner's result from the
					// company picker's (200).
					startActivityForResult(openCameraIntent, 0);//扫描二维码
			}
		});
		// Built once here; each failure sets a new message and creates a fresh dialog from it. The
		// null negative listener just dismisses.
		builder = new  AlertDialog.Builder(this,R.style.myDialogTheme);
		builder.setTitle("提示");
		builder.setNegativeButton("取消", null);
        builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// info is assigned by each query thread before its request.
            	if(info != null){
            		// Stores the number without any detail rows.
            		numDao.insert(info);
            	}
            }
        });
	}

	private void initWidget() {
		et_addnum = (EditText) findViewById(R.id.et_add_num);
		et_addcom = (EditText) findViewById(R.id.et_add_com);
		et_addnote = (EditText) findViewById(R.id.et_add_note);
		btn_addquery = (Button) findViewById(R.id.btn_addkuaidi);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_help = (ImageView) findViewById(R.id.iv_help);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_saomiao = (ImageView) findViewById(R.id.iv_saomiao);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200/200 is the company picker from et_add_com. com keeps the company code, without the
		// "常用" mark of the used companies, and the field shows the display name.
		if(requestCode==200 && resultCode==200){
			Tb_Company tb = (Tb_Company) data.getSerializableExtra("company");
			com = tb.getCom().replace("常用", "");
			et_addcom.setText(tb.getName());
		}else if(requestCode==0 && resultCode==Activity.RESULT_OK){
			// 处理扫描结果（在界面上显示） 
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			et_addnum.setText(scanResult);
		}
		
	}
	
	
	/**
	 * Must be called on the UI thread because it shows the dialog. The worker posts the number,
	 * stores the response's company, number and detail rows, then opens the detail screen. Every
	 * failure ends in AddFail with error set.
	 */
	private void addKuaidiOnlyNum(final String num) {
		pdislog.show();
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The record that the save dialog stores when the query fails: the typed number,
				// with no company.
				info = new Tb_ExpressNum();
				info.setCom("");
				info.setExpressNum(num);
				info.setModifyTime(System.currentTimeMillis());
				info.setNote(et_addnote.getText().toString());
				try {
					//通过请求获取物流信息
					DefaultHttpClient 	httpclient = new DefaultHttpClient();
					HttpPost 			httppost   = new HttpPost("http://p.kuaidi100.com/mobile/mobileapi.do");
					String t = System.currentTimeMillis()+"";
					// Form body of the shape json={...}&method=query, the JSON URL-encoded. t is the
					// current time in milliseconds as a decimal string, e.g. "1400000000000".
					String reqStr = "json="+URLEncoder.encode("{\"versionCode\":11,\"appid\":\"YOUR_APP_ID\",\"num\":"+JSONObject.quote(num)+",\"t\":\""+t+"\",\"os_name\":\""+Build.MODEL+"\",\"os_version\":\" android "+Build.VERSION.RELEASE+"\"}", "UTF-8")+"&method=query";
					// After URL encoding, reqStr is plain ASCII, so the entity's default charset
					// leaves it unchanged.
					StringEntity reqEntity = new StringEntity(reqStr);
					reqEntity.setContentType("application/x-www-form-urlencoded");
					httppost.setEntity(reqEntity);
					HttpResponse resEntity = httpclient.execute(httppost);
					int code = resEntity.getStatusLine().getStatusCode();
					// Only status 200 is parsed; any other code is reported as a network error.
					if (code==200) {
						String result = EntityUtils.toString(resEntity.getEntity()).trim();
						JsonUtil jsonutil = new JsonUtil();
						QueryExpressInfo expressInfo = (QueryExpressInfo) jsonutil.formJson(result, QueryExpressInfo.class);
						// A null parse result or a missing lastResult goes to the data-error
						// branch.
						if(expressInfo!=null && expressInfo.getLastResult()!=null){
							LastExpressResult lastresult = expressInfo.getLastResult();
							String com1 = lastresult.getCom();
							// 单号
							String num1 = lastresult.getNu();
							int isfinish = 0;
							// Only state "3" counts as finished, e.g. "3" gives 1 and "0" gives 0.
							// A null state throws inside the try and is reported as a network
							// error by the catch.
							if (lastresult.getState().equals("3")) {
								isfinish = 1;
							}
							Tb_ExpressNum expressnum = new Tb_ExpressNum();
							// The company comes from the response, not from the input field, which
							// is empty on this path.
							expressnum.setCom(com1);
							expressnum.setExpressNum(num1);
							expressnum.setIsFinish(isfinish);
							expressnum.setModifyTime(System.currentTimeMillis());
							expressnum.setNote(et_addnote.getText().toString());
							numDao.insert(expressnum);
							int id = 0;
							// 如果流信息不为空
							if (lastresult.getData() != null && lastresult.getData().size() > 0) {
								// The largest id is used as the id of the row just inserted. A
								// result of 0 skips the details.
								id = numDao.getmaxId();
								if (id != 0) {
									List<ExpressItemData> data = lastresult.getData();
									// 循环插入数据库
									Tb_ExpressNumDetail detail;
									for (ExpressItemData itemdata : data) {
										if (itemdata != null) {
											detail = new Tb_ExpressNumDetail();
											detail.setExpressNumId(id);
											detail.setContent(itemdata.getContext());
											detail.setTime(itemdata.getTime());
											detail.setState(itemdata.getStatus());
											detail.setModifyTime(System.currentTimeMillis());
											detailDao.insert(detail);
										}
									}
								}
							}
							// Sent before finish so the progress dialog is dismissed on the UI
							// thread.
							handler.sendEmptyMessage(AddSucess);
							//启动详细页面
							 Intent intent = new Intent(AddKuaiDiActivity.this, KuaiDiDetailActivity.class);
							 // The detail screen loads its rows by expressNumId. The id stays 0
							 // when the response held no data rows.
							 Tb_ExpressNum tb = new Tb_ExpressNum();
							 tb.setCom(com1);
							 tb.setExpressNum(num1);
							 tb.setNote(et_addnote.getText().toString());
							 tb.setExpressNumId(id);
							 intent.putExtra("kuaidi", tb);
							 finish();
							 startActivity(intent);
							 
						}else{
							error = "数据错误,";
							Message msg = handler.obtainMessage();
							msg.obj = expressInfo;
							msg.what = AddFail;
							handler.sendMessage(msg);
						}
						System.out.println(expressInfo);
					} else {
						error = "网络错误,";
						Message msg = handler.obtainMessage();
						msg.obj = info;
						msg.what = AddFail;
						handler.sendMessage(msg);
					}
					httpclient.getConnectionManager().shutdown();
				} catch (Exception e) {
					error = "网络错误,";
					Message msg = handler.obtainMessage();
					msg.obj = info;
					msg.what = AddFail;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
		
		
	}
	/**
	 * Shared by both worker threads and the save button; the most recent assignment is what gets
	 * saved.
	 */
	Tb_ExpressNum info;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_logo:
			finish();
			break;
		case R.id.et_add_com:
			Intent intent = new Intent(this,SelectCompanyAct.class);
			startActivityForResult(intent, 200);
			
			break;
		case R.id.btn_addkuaidi:
			// Numbers shorter than 5 characters only show a toast, e.g. "1234" is rejected and
			// "12345" goes on to a query.
			if(et_addnum.getText().toString().length()<5){
				Toast.makeText(this, getString(R.string.add_num_error), Toast.LENGTH_SHORT).show();
			}else{
				//查询 并 显示在详情页面
				if("".endsWith(et_addcom.getText().toString())){
					addKuaidiOnlyNum(et_addnum.getText().toString());
				}else{
					pdislog.show();
					new Thread(new Runnable(){
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							
							// com is set only from the company picker. The map carries "result"
							// (0 means failure), "content" (a detail list, or the error text on
							// failure) and "isFinish".
							HashMap<String,Object> map = GetNumDataUtil.getDetailData(AddKuaiDiActivity.this, com, et_addnum.getText().toString());
							info = new Tb_ExpressNum();
							info.setCom(com);
							info.setExpressNum(et_addnum.getText().toString());
							info.setModifyTime(System.currentTimeMillis());
							info.setNote(et_addnote.getText().toString());
							if(map!=null){
								int result = Integer.valueOf(map.get("result").toString());
								if(result!=0){
									List<Tb_ExpressNumDetail> list = (List<Tb_ExpressNumDetail>) map.get("content");
									// Boolean.valueOf is true only for the text "true", ignoring
									// case; any other value leaves isFinish at its default.
									boolean isFinish = Boolean.valueOf(map.get("isFinish").toString());
									if(isFinish){
										info.setIsFinish(1);
									}
									numDao.insert(info);
									// As in addKuaidiOnlyNum, the largest id stands for the new
									// row, and 0 skips storing details.
									int id = numDao.getmaxId();
									if(id!=0){
										for(Tb_ExpressNumDetail detail:list){
											detail.setExpressNumId(id);
											detailDao.insert(detail);
										}
									}
									handler.sendEmptyMessage(AddSucess);
									Intent intent = new Intent(AddKuaiDiActivity.this, KuaiDiDetailActivity.class);
									Tb_ExpressNum num = new Tb_ExpressNum();
									num.setCom(com);
									num.setExpressNum(et_addnum.getText().toString());
									num.setNote(et_addnote.getText().toString());
									num.setExpressNumId(id);
									intent.putExtra("kuaidi", num);
									finish();
									startActivity(intent);
								}else{
									// On failure "content" holds the error text; the comma joins
									// it to the prompt.
									error = map.get("content").toString()+",";
									Message msg = handler.obtainMessage();
									msg.obj = info;
									msg.what = AddFail;
									handler.sendMessage(msg);
								}
							}else{
								error = "网络错误,";
								Message msg = handler.obtainMessage();
								msg.obj = info;
								msg.what = AddFail;
								handler.sendMessage(msg);
							}
						}
					}).start();
					
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	
	private AlertDialog.Builder builder ;  
	/**
	 * Created with the activity, so its messages run on the main thread; workers reach the UI only
	 * through it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AddSucess:
				pdislog.dismiss();
				break;
			case AddFail:
				pdislog.dismiss();
				// E.g. error "网络错误," gives the prompt "网络错误,是否保存单号数据?".
				builder.setMessage(error+"是否保存单号数据?");
				builder.create().show();
				// The inputs are cleared after the dialog opens; info still holds the values, so
				// saving still works.
				et_addcom.setText("");
				et_addnote.setText("");
				et_addnum.setText("");
				break;
				
			case Fail:
				ToastShow.showMessage(getString(R.string.add_num_error));
				break;
			default:
				break;
			}
			
		};

	};
	
	
}
