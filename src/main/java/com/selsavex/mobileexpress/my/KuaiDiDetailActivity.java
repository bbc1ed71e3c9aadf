/*
 * Shows the stored tracking history of one number passed in the "kuaidi" extra. The header shows
 * the company plus the note, or the number when there is no note. The detail rows are loaded once
 * in onCreate by expressNumId into a DetailAdapter. The extra is built by AddKuaiDiActivity and
 * MyMainFragment, and both set the id.
 */
package com.selsavex.mobileexpress.my;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.activity.BaseActivity;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.selsavex.mobileexpress.view.adapter.DetailAdapter;

import java.util.List;

import net.ecom.android.ecom.EcManager;

public class KuaiDiDetailActivity extends BaseActivity {
	private ListView		lv_detail;
	private List<Tb_ExpressNumDetail> list;
	private ImageView		iv_logo;
	private ImageView		iv_help;
	private TextView		tv_title;
	
	private TextView		tv_express_com;
	private ImageView		iv_ad;
	
	private Tb_ExpressNum	info;
	private ExpressNumDetailDao detailDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_kuaidi_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.command_titlebar_onup_hasother);
		initWidget();
		info = (Tb_ExpressNum) getIntent().getSerializableExtra("kuaidi");
		tv_title.setText("快递详情");
		if(info!=null){
			String name;
			// A null or empty note falls back to the number, e.g. note "" shows the company, two
			// spaces, then the number.
			if(info.getNote()==null || "".endsWith(info.getNote())){
				name = info.getExpressNum();
			}else{
				name = info.getNote();
			}
			tv_express_com.setText(info.getCom()+"  "+name);
		}
		iv_logo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv_ad.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad image opens the ad view.
				EcManager.showEcomView(KuaiDiDetailActivity.this);
			}
		});
		detailDao = ExpressNumDetailDao.newInstance(this);
		// Loaded only here, so the list does not change while the screen stays open.
		list = detailDao.getAllExpressNumDetailByExpressNumId(info.getExpressNumId());
		lv_detail.setAdapter(new DetailAdapter(list,this));
	}
	


	private void initWidget() {
		lv_detail = (ListView) findViewById(R.id.lv_kuaidi_detail);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_help = (ImageView) findViewById(R.id.iv_help);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_express_com = (TextView)findViewById(R.id.tv_express_com);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
	}
	
	
	@Override
	public void finish() {
		super.finish();
	};
	
	
}
