/*
 * Login screen that authenticates the user and pulls their tracking data before opening the home
 * screen. A click with both fields filled shows a progress dialog and sends the username with the
 * MD5 hash of the password. A non-zero result stores the user id and chains two sync requests:
 * tracking numbers first, then their detail records. Each sync sends its last saved modification
 * time and applies the server's changes to the local database. HomeActivity opens only after the
 * detail sync returns. The last three methods send hard-coded add, edit and delete requests whose
 * replies are not handled.
 */
package com.selsavex.mobileexpress.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.User;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.selsavex.mobileexpress.home.HomeActivity;
import com.selsavex.mobileexpress.net.IRespose;
import com.selsavex.mobileexpress.net.RequestManager;
import com.selsavex.mobileexpress.net.bean.KuaiDiDetailBean;
import com.selsavex.mobileexpress.net.bean.KuaiDiNumBean;
import com.selsavex.mobileexpress.net.bean.LoginBean;
import com.selsavex.mobileexpress.net.bean.SyncKuaiDiBean;
import com.selsavex.mobileexpress.net.bean.SyncKuaiDiDetailBean;
import com.selsavex.mobileexpress.net.bean.UpdateKuaiDiBean;
import com.selsavex.mobileexpress.net.impl.LoginRequest;
import com.selsavex.mobileexpress.net.impl.SyncKuaidiDetailRequest;
import com.selsavex.mobileexpress.net.impl.SyncKuaidiRequest;
import com.selsavex.mobileexpress.net.impl.UpdateKuaiDiRequest;
import com.selsavex.mobileexpress.util.MD5Util;
import com.selsavex.mobileexpress.util.SaveKeyBean;
import com.selsavex.mobileexpress.view.ToastShow;

import java.util.ArrayList;
import java.util.List;

//登录
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_login_username;
	private EditText et_login_password;
	private CheckBox ch_autoLogin;
	private Button btn_login;
	private ExpressNumDao numDao;
	private ExpressNumDetailDao detailDao;

	private ProgressDialog pdialog;
	/**
	 * maxtime stores numMaxTime and detailMaxTime, the server modification times from the last
	 * syncs.
	 */
	SharedPreferences maxtime,user; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Created before any request, so every callback can dismiss it.
		pdialog = new ProgressDialog(this);
		numDao = ExpressNumDao.newInstance(this);
		detailDao = ExpressNumDetailDao.newInstance(this);
		maxtime = getSharedPreferences(SaveKeyBean.maxTime, MODE_PRIVATE);
		initWidget();
	}
	
	private void initWidget() {
		et_login_username = (EditText) findViewById(R.id.et_login_username);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		ch_autoLogin = (CheckBox) findViewById(R.id.ch_autoLogin);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.login, menu);
		return true;
	}
	
	/**
	 * Sends the login request. A null bean or result 0 counts as rejected credentials, and
	 * doException as a network error; both dismiss the dialog.
	 */
	private void login(String username, String md5PasswordStr) {
		LoginBean info = new LoginBean();
		info.setUserName(username);
		info.setPassword(md5PasswordStr);
		RequestManager.connection(new LoginRequest(this, new IRespose<LoginBean>() {

			@Override
			public void doResult(LoginBean t, int resId) {
				if (t != null && t.getResult() != 0) {
					// The user id must be stored before the sync requests run, because they read
					// it back through User.getUserId.
					User.setUserId(t.getUserId());
					syncExpressNumRequest();
				} else {
					pdialog.dismiss();
					ToastShow.showMessage(R.string.login_error);
				}
			}

			@Override
			public void doException(Exception ex) {
				pdialog.dismiss();
				ToastShow.showMessage(R.string.net_error);
			}
		}, 0, true, info));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			// Only an exactly empty field is rejected here; text made only of spaces is sent as it
			// is.
			if ("".equals(et_login_username.getText().toString())) {
				ToastShow.showMessage(R.string.login_input_username);
			} else if ("".equals(et_login_password.getText().toString())) {
				ToastShow.showMessage(R.string.login_input_password);
			} else {
				pdialog.show();
				// Only the MD5 hash of the password goes into the request.
				login(et_login_username.getText().toString(),
						MD5Util.getMD5(et_login_password.getText().toString()));
			}
		}
	}

	/**
	 * 从服务器得到最新的用户快递数据
	 */
	public void syncExpressNumRequest() {
		// Reuses the open dialog and switches its text to the success message while the sync runs.
		pdialog.setMessage(getString(R.string.login_success));
		SyncKuaiDiBean info = new SyncKuaiDiBean();
		info.setUserId(User.getUserId());
		// Sends the stored numMaxTime, or -1 when no number sync has been saved yet.
		info.setModifyTime(maxtime.getLong("numMaxTime", -1));
		RequestManager.connection(new SyncKuaidiRequest(this, new IRespose<SyncKuaiDiBean>() {

			@Override
			public void doResult(SyncKuaiDiBean t, int resId) {
				// With result 0 nothing changes locally, but the detail sync still runs.
				if(t.getResult()!=0){
					// The reply's modifyTime is saved before the list is applied, and the same
					// time is stamped on every row inserted or updated.
					maxtime.edit().putLong("numMaxTime", t.getModifyTime()).commit();
					List<KuaiDiNumBean> list = t.getExpressnum();
					if(list!=null && list.size()>0){
						for(KuaiDiNumBean bean : list){
							// syncType 1 deletes by id and 0 inserts a new row; any other value
							// updates the existing row. For example, type 2 updates the row with
							// the same expressNumId.
							if(bean.getSyncType()==1){
								numDao.delExpressNumById(bean.getExpressNumId());
							}else{
								Tb_ExpressNum tb = new Tb_ExpressNum();
								tb.setExpressNumId(bean.getExpressNumId());
								tb.setCom(bean.getCom());
								tb.setExpressNum(bean.getExpressNum());
								tb.setIsFinish(bean.getIsFinish());
								tb.setNote(bean.getNote());
								tb.setModifyTime(t.getModifyTime());
								if(bean.getSyncType()==0){
									numDao.insert(tb);
								}else{
									numDao.updateExpressNum(tb);
								}
							}
						}
					}
				}
				// Runs on both success and failure, so a failed number sync does not block login.
				syncExpressNumDetailRequest();
			}
			@Override
			public void doException(Exception ex) {
				syncExpressNumDetailRequest();
			}
		}, 0, true, info));
	}
	
	public void syncExpressNumDetailRequest() {
		SyncKuaiDiDetailBean info = new SyncKuaiDiDetailBean();
		info.setUserId(User.getUserId());
		// Kept apart from numMaxTime, so numbers and details each keep their own sync point.
		info.setModifyTime(maxtime.getLong("detailMaxTime", -1));
		RequestManager.connection(new SyncKuaidiDetailRequest(this, new IRespose<SyncKuaiDiDetailBean>() {

			@Override
			public void doResult(SyncKuaiDiDetailBean t, int resId) {
				if(t.getResult()!=0){
					maxtime.edit().putLong("detailMaxTime", t.getModifyTime()).commit();
					List<KuaiDiDetailBean> list = t.getExpressnumdetail();
					if(list!=null && list.size()>0){
						for(KuaiDiDetailBean bean : list){
							// Deletes by detail id. Only syncType 0 inserts, and any other type
							// changes nothing, since there is no update branch for details.
							if(bean.getSyncType()==1){
								detailDao.delAllExpressNumDetailByExpressNumDetailId(bean.getExpressNumDetailId());
							}else{
								Tb_ExpressNumDetail tb = new Tb_ExpressNumDetail();
								tb.setContent(bean.getContent());
								tb.setExpressNumDetailId(bean.getExpressNumDetailId());
								tb.setExpressNumId(bean.getExpressNumId());
								tb.setModifyTime(t.getModifyTime());
								tb.setState(bean.getState());
								tb.setTime(bean.getTime());
								if(bean.getSyncType()==0){
									detailDao.insert(tb);
								}
							}
						}
					}
				}
				// Login finishes here whatever the result code: the dialog closes, the password is
				// cleared and HomeActivity opens.
				pdialog.dismiss();
				//清空输入框密码
				et_login_password.setText("");
				//入主页
				Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
				startActivity(intent);
				
			}
			@Override
			public void doException(Exception ex) {
				// A failed detail sync, unlike a failed number sync, keeps the user on this
				// screen.
				pdialog.dismiss();
				//清空输入框密码
				et_login_password.setText("");
				ToastShow.showMessage(R.string.net_error);
			}
		}, 0, true, info));
	}
	
	/**
	 * 添加快递单号
	 */
	public void addExpressNumRequest() {
		// Each of these requests sends a one-item batch. The syncType codes are 0 for add, 1 for
		// delete and 2 for edit, the same codes the sync handlers read.
		UpdateKuaiDiBean info = new UpdateKuaiDiBean();
		KuaiDiNumBean bean = new KuaiDiNumBean();
		bean.setCom("shunfeng");
		bean.setExpressNum("");
		bean.setNote("hello world");
		bean.setSyncType(0);//0为增加单号，1为删除单号
		List<KuaiDiNumBean> list = new ArrayList<KuaiDiNumBean>();
		list.add(bean);
		info.setExpressnum(list);
		RequestManager.connection(new UpdateKuaiDiRequest(this, new IRespose<UpdateKuaiDiBean>() {

			@Override
			public void doResult(UpdateKuaiDiBean t, int resId) {
			}

			@Override
			public void doException(Exception ex) {
			}
		}, 0, false, info));
	}
	
	/**
	 * 修改快递单号
	 */
	public void updateExpressNumRequest() {
		// The edit names record id 1 and sends a number and a note, but no com.
		UpdateKuaiDiBean info = new UpdateKuaiDiBean();
		KuaiDiNumBean bean = new KuaiDiNumBean();
		bean.setExpressNum("");
		bean.setNote("hello world oy");
		bean.setSyncType(2);//0为增加单号，1为删除单号，2 为修改
		bean.setExpressNumId(1);
		List<KuaiDiNumBean> list = new ArrayList<KuaiDiNumBean>();
		list.add(bean);
		info.setExpressnum(list);
		RequestManager.connection(new UpdateKuaiDiRequest(this, new IRespose<UpdateKuaiDiBean>() {

			@Override
			public void doResult(UpdateKuaiDiBean t, int resId) {
			}

			@Override
			public void doException(Exception ex) {
			}
		}, 0, false, info));
	}
	
	
	/**
	 * 删除快递单号
	 */
	public void delExpressNumRequest() {
		// A delete sends only the type and the record id.
		UpdateKuaiDiBean info = new UpdateKuaiDiBean();
		KuaiDiNumBean bean = new KuaiDiNumBean();
		bean.setSyncType(1);// 1为删除单号
		bean.setExpressNumId(3);
		List<KuaiDiNumBean> list = new ArrayList<KuaiDiNumBean>();
		list.add(bean);
		info.setExpressnum(list);
		RequestManager.connection(new UpdateKuaiDiRequest(this, new IRespose<UpdateKuaiDiBean>() {

			@Override
			public void doResult(UpdateKuaiDiBean t, int resId) {
			}

			@Override
			public void doException(Exception ex) {
			}
		}, 0, false, info));
	}
}
