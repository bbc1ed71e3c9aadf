/*
 * Shows the express companies in a list and sends the tapped one back to the calling screen.
 * Companies linked to saved express numbers come first, in the order of queryAllByCount, followed
 * by everything from companyDao.queryAll(). A company used by several saved numbers is added once
 * per number, so it can show up more than once. Touching a letter on the side bar scrolls the list
 * to that letter's first entry, using the position the adapter reports.
 */
package com.selsavex.mobileexpress.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.activity.BaseActivity;
import com.selsavex.mobileexpress.db.dao.CompanyDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.table.Tb_Company;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.view.adapter.CompanyAdapter;
import com.selsavex.mobileexpress.view.slidebar.OnTouchingLetterChangedListener;
import com.selsavex.mobileexpress.view.slidebar.SlideBarView;

import java.util.ArrayList;
import java.util.List;

import net.ecom.android.ecom.EcManager;

public class SelectCompanyAct extends BaseActivity {
	private ListView lv_selctcompany;
	private SlideBarView slidebarview;
	private TextView tv_title, tv_dialog;
	private ImageView iv_logo, iv_ad;
	// 数据表
	private CompanyDao companyDao;
	private ExpressNumDao expressNumDao;
	// adapter
	private CompanyAdapter adapter;
	private List<Tb_Company> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires a window feature to be requested before setContentView, and throws
		// otherwise; the custom title layout can only be set once the content is in place.
		getWindow().requestFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_add_selectcompany);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.command_titlebar_onup_hasother);
		lv_selctcompany = (ListView) findViewById(R.id.lv_company);
		slidebarview = (SlideBarView) findViewById(R.id.sb_slidebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_dialog = (TextView) findViewById(R.id.tv_dialog);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		tv_title.setText(getString(R.string.kuaidi_company));// 提示快递公司
		slidebarview.setTextView(tv_dialog);
		// 实例化/关联数据表
		expressNumDao = ExpressNumDao.newInstance(this);
		companyDao = CompanyDao.newInstance(this);
		// 监听
		slidebarview
				.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						Log.i("D", s);
						// 该字母首次出现的位置
						int position = adapter
								.getPositionForSection(s.toLowerCase().charAt(
										0));
						if (position != -1) {
							lv_selctcompany.setSelection(position);
						}
					}
				});
		iv_logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectCompanyAct.this.finish();
			}
		});
		iv_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EcManager.showEcomView(SelectCompanyAct.this);
			}
		});
		// Built in two passes so the top entries keep their indexes ahead of the full table.
		list = new ArrayList<Tb_Company>();
		// 从数据表中按运输次数查询快递
		List<Tb_ExpressNum> expressnums = expressNumDao.queryAllByCount();
		if (expressnums != null && expressnums.size() > 0) {
			Tb_Company info;
			for (Tb_ExpressNum expressnum : expressnums) {
				info = companyDao.getTb_CompanyByCom(expressnum.getCom());
				// a number saved with no company, or one that tb_company lacks, has no row here
				if (info != null) {
					list.add(info);
				}
			}
		}
		list.addAll(companyDao.queryAll());
		// The adapter gets this same list object, so a clicked position points straight into list.
		lv_selctcompany.setAdapter(adapter = new CompanyAdapter(list, this));
		// 添加监听
		lv_selctcompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SelectCompanyAct.this,
						AddKuaiDiActivity.class);
				// position indexes the combined list, top entries included. Result code 200 and the
				// "company" extra carry the choice back.
				intent.putExtra("company", list.get(position));
				setResult(200, intent);
				finish();
			}
		});
	}
}
