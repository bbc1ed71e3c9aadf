/*
 * Lists every saved tracking number. initData rebuilds kuaidiItemArr from the three DAOs, giving
 * each item its company name, note, number and newest detail row, then posts refreshUI. The
 * handler then notifies the adapter and ends the pull-to-refresh animation. Pulling to refresh
 * runs GetNumDataUtil.updateData on a worker thread and reloads only when it reports a change.
 * onResume reloads too, so returning from the add or detail screen shows current data. Tapping a
 * row opens KuaiDiDetailActivity with that row's id.
 */
package com.selsavex.mobileexpress.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.bean.KuaiDiItemInfo;
import com.selsavex.mobileexpress.db.dao.CompanyDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDao;
import com.selsavex.mobileexpress.db.dao.ExpressNumDetailDao;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNumDetail;
import com.selsavex.mobileexpress.net.poll.GetNumDataUtil;
import com.selsavex.mobileexpress.util.StringUtil;
import com.selsavex.mobileexpress.view.adapter.MyMainAdatper;
import com.selsavex.mobileexpress.view.pull2refresh.PullToRefreshBase;
import com.selsavex.mobileexpress.view.pull2refresh.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述： 我的快递Fragment
 */
@SuppressLint("HandlerLeak")
public class MyMainFragment extends Fragment{
	private View					view;
	private PullToRefreshListView	lv_allMyKuaiDi;
	private List<KuaiDiItemInfo>	kuaidiItemArr;
	
	private MyMainAdatper					adapter;
	private ExpressNumDao			expressNumDao;
	private CompanyDao				companyDao;
	private ExpressNumDetailDao		expressNumDetailDao;
	/**
	 * Message.what values for the handler.
	 */
	private static final int refreshUI = 0x91;
	
	private static final int STOPREFRESH = 0x09;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		view  = inflater.inflate(R.layout.activity_my_main, null);
		//实例化Dao
		expressNumDao = ExpressNumDao.newInstance(getActivity());
		expressNumDetailDao = ExpressNumDetailDao.newInstance(getActivity());
		companyDao = CompanyDao.newInstance(getActivity());
		//获取控件 并且 初始化
		lv_allMyKuaiDi = (PullToRefreshListView)view.findViewById(R.id.lv_allMyKuaiDi);
		// The same list object is given to the adapter; initData clears and refills it, so a
		// notify is enough for the view to update.
		kuaidiItemArr = new ArrayList<KuaiDiItemInfo>();
		
		// The refreshUI it posts is handled after this method returns, once the adapter is set;
		// the handler's null check covers an earlier delivery.
		initData();
		lv_allMyKuaiDi.setAdapter(adapter = new MyMainAdatper(getActivity(), kuaidiItemArr));
		lv_allMyKuaiDi.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			     Intent intent = new Intent(getActivity(),KuaiDiDetailActivity.class);
			     // List positions are one ahead of the data, e.g. position 1 is kuaidiItemArr
			     // index 0.
			     KuaiDiItemInfo info = kuaidiItemArr.get(position-1);
			     Tb_ExpressNum tb = new Tb_ExpressNum();
			     tb.setCom(info.getKuaidiCompany());
			     tb.setExpressNum(info.getKuaidiNum());
			     tb.setExpressNumId(info.getKuaidiId());
			     tb.setNote(info.getKuaidiNote());
			     intent.putExtra("kuaidi", tb);
			     getActivity().startActivity(intent);
			}
		});
		lv_allMyKuaiDi.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//本地查询加异步更新网络
				new Thread(new Runnable(){
					@Override
					public void run() {
						GetNumDataUtil getdata = new GetNumDataUtil(getActivity());
						List<Boolean> lists = getdata.updateData();
						if(lists!=null && lists.size()>0){
							// A reload happens only if at least one entry is true; otherwise only
							// the animation stops.
							if(lists.contains(true)){
								// initData runs on the UI thread, where the adapter's list may
								// change; it posts refreshUI, which also stops the refresh
								// animation, so every branch ends the spinner.
								handler.post(new Runnable() {
									@Override
									public void run() {
										initData();
									}
								});
							}else{
								Message msg = handler.obtainMessage();
								msg.what = STOPREFRESH;
								handler.sendMessage(msg);
							}
						}else{
							Message msg = handler.obtainMessage();
							msg.what = STOPREFRESH;
							handler.sendMessage(msg);
						}
					}
				}).start();
				System.out.println("======");
			}
		});
		lv_allMyKuaiDi.setRefreshing(false);
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MainScreen");
		// Rebuilds the list each time the fragment resumes.
		initData();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	/**
	 * Runs on the UI thread in all shown callers. It replaces the whole list, one item per stored
	 * number.
	 */
	private void initData() {
		KuaiDiItemInfo item;
		kuaidiItemArr.clear();
		List<Tb_ExpressNum> expressNumlist = expressNumDao.queryAll();
		for(Tb_ExpressNum info:expressNumlist){
			item = new KuaiDiItemInfo();
			// The display name is looked up from the code, while picName keeps the raw code.
			item.setKuaidiCompany(companyDao.getCompanyName(info.getCom()));
			item.setKuaidiId(info.getExpressNumId());
			item.setKuaidiNote(info.getNote());
			item.setKuaidiNum(info.getExpressNum());
			item.setPicName(info.getCom());
			// The newest detail row gives the time and status text, and finish is judged from that
			// text by StringUtil.
			Tb_ExpressNumDetail detail = expressNumDetailDao.getNewExpressNumDetailByExpressNumId(info.getExpressNumId());
			if(detail!=null){
				item.setKuaidiTime(detail.getTime());
				item.setKuaidiState(detail.getContent());
				item.setFinish(StringUtil.kuaidiIsFinish(detail.getContent()));
			}else{
				// Numbers without any detail rows show this placeholder and count as not finished.
				item.setKuaidiState("此单号暂无物流信息");
				item.setFinish(false);
			}
			kuaidiItemArr.add(item);
		}
		handler.sendEmptyMessage(refreshUI);
	}
	
	/**
	 * Created with the fragment on the main thread, so refreshUI and STOPREFRESH both touch views
	 * safely; both end the refresh animation.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshUI:
				if (null != adapter) {
					adapter.notifyDataSetChanged();
				}
				lv_allMyKuaiDi.onRefreshComplete();
				break;
			case STOPREFRESH:
				lv_allMyKuaiDi.onRefreshComplete();
				break;
			}
		};
	};
}
