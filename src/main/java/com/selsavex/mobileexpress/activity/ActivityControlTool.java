/*
 * Process-wide static registry that tracks the app's activities and its polling service and drives
 * notifications from them. Activities register with add and report their lifecycle through
 * onResume, onStop and onDestory, which record visibility in map. check then counts the visible
 * entries and, if any is visible, cancels the notification with id R.string.app_name.
 * showKuaiDiNotification posts tracking updates through the service registered by add(Service), so
 * that call must come first.
 */
package com.selsavex.mobileexpress.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.db.table.Tb_ExpressNum;
import com.selsavex.mobileexpress.my.KuaiDiDetailActivity;
import com.selsavex.mobileexpress.net.poll.GetExpressService;
import com.selsavex.mobileexpress.net.poll.GetNumDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ActivityControlTool {
	private static final String ActivityUtil = "ActivityUtil";
	/**
	 * The newest activity is last, which lets remove fall back to the last element for
	 * currentActivity.
	 */
	public static ArrayList<Activity> activitys = new ArrayList<Activity>();
	/**
	 * Several methods call getSystemService on it without a null check, so an activity must have
	 * been added first.
	 */
	public static Activity currentActivity;
	/**
	 * remove never changes this, so it can still point to an activity that has been removed.
	 */
	public static Context context;
	public static Context pollService;
	public static boolean destory = false;
	private static String firsttitle;
	/**
	 * finishAllActivity clears it, and nothing in this class sets it back to true.
	 */
	public static boolean SHOW = true;
	/**
	 * true means resumed and false means stopped; destroyed activities are removed rather than
	 * marked.
	 */
	static Map<Activity, Boolean> map = new HashMap<Activity, Boolean>();//统计有多少Activity在开启

	public static void add(Service service)
	{
		pollService = service;
	}
	
	//添加activity进来并记录当前activity对象
	public static void add(Activity activity) {
		Log.v(ActivityUtil,activity.getClass().getName()+"add");
		activitys.add(activity);
		context = activity;
		currentActivity = activity;
	}

	public static void onStop(Activity activity){
		Log.v(ActivityUtil,activity.getClass().getName()+"onStop");
		map.put(activity, false);
		check(activity);
	}
	
	public static void onResume(Activity activity){
		Log.v(ActivityUtil,activity.getClass().getName()+"onResume");
		map.put(activity, true);
		check(activity);
	}
	
	public static void onDestory(Activity activity){
		Log.v(ActivityUtil,activity.getClass().getName()+"onDestory");
		map.remove(activity);
		check(activity);
	}
	
	public static void remove(Activity activity) {
		Log.v(ActivityUtil,activity.getClass().getName()+"remove");
		synchronized (activitys) {
			int len = activitys.size();
			if (len > 0) {
				// The loop checks presence by identity; remove(Object) then drops the first equal
				// element.
				for (int i = 0; i < len; i++) {
					if (activitys.get(i) == activity) {
						activitys.remove(activity);
						break;
					}
				}
			}
			// When the list becomes empty, currentActivity keeps pointing at the activity just
			// removed.
			if (activitys.size() > 0) {
				currentActivity = activitys.get(activitys.size() - 1);
			}
		}
	}

	public static void check1(Activity activity){
		if (SHOW) {
			if (map.size()>0) {
			}
		}
	}
	
	/**
	 * With one activity resumed and one stopped the count is 1, so the app notification is
	 * cancelled; with a count of 0 nothing happens.
	 */
	public static void check(Activity activity){
		int activie = 0;
		Set<Activity> keys = map.keySet();
		Iterator<Activity> its = keys.iterator();
		while (its.hasNext()) {
			if(map.get(its.next()))activie++;
		}
		Log.v(ActivityUtil,activity.getClass().getName()+"activie=="+activie+",map.size==="+map.size());
		if (activie>=1) {
			((NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.app_name);
		}else{
			if (SHOW) {
				if (map.size()>0) {
				}
			}
		}
	}

	/**
	 * Finishes each registered activity that is not a LoginActivity and is not already finishing,
	 * but leaves the list itself intact. It iterates a copy so that list changes during the loop
	 * cannot break the iterator.
	 */
	public static void removeActivity() {
		synchronized (activitys) {
			int len = activitys.size();
			if (len > 0) {
				ArrayList<Activity> clone = (ArrayList<Activity>) activitys.clone();
				Iterator<Activity> its = clone.iterator();
				while (its.hasNext()) {
					Activity next = its.next();
					if(!(next instanceof LoginActivity)){
						if(!next.isFinishing())next.finish();
					}
				}
			}
		}
	}
	
	private static void CancelGatewayOnLine(String name){
		((NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(name,R.string.app_name);
	}
	
	/**
	 * Posts an auto-cancelling notification whose tap opens KuaiDiDetailActivity with expressNum
	 * under the key kuaidi. Vibration and sound follow the defaultShock and defaultSound
	 * preferences, each true when unset. The same id serves as both request code and notification
	 * id, so a repeated id replaces the earlier notification and its intent.
	 */
	public static void showKuaiDiNotification(int id,String title,Tb_ExpressNum expressNum){
		SharedPreferences preferences = pollService.getSharedPreferences("default", Context.MODE_PRIVATE);
		Intent notificationIntent = new Intent(pollService, KuaiDiDetailActivity.class);
		notificationIntent.putExtra("kuaidi", expressNum);
		Notification notification = new Notification();
		if(preferences.getBoolean("defaultShock", true))
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		if(preferences.getBoolean("defaultSound", true))
			notification.defaults |= Notification.DEFAULT_SOUND;
		PendingIntent contentintent = PendingIntent.getActivity(pollService, id, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);//通知栏
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_launcher;
		notification.contentIntent = contentintent;
		//如果该快递单号有注释
		String name = (expressNum.getNote()!=null && !"".equals(expressNum.getNote())) ? 
				expressNum.getNote()+"("+expressNum.getExpressNum()+")" : expressNum.getExpressNum();
		String newstate = name+" 的最新状态更新:"+title;
		notification.setLatestEventInfo(pollService, pollService.getString(R.string.app_name)+"", newstate, contentintent);
		NotificationManager nm = (NotificationManager) pollService.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, notification);
	}

	public static int currentNotificeNum = 0;
	public static int alarmNotificationId = 255;
	
	/**
	 * Resets the counter along with cancelling, and goes through currentActivity rather than the
	 * service.
	 */
	public static void cancelAlarmNotification(){
		NotificationManager nm = (NotificationManager) currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		currentNotificeNum = 0;
		nm.cancel(alarmNotificationId);
	}
	
	/**
	 * 关闭所有activity
	 */
	@SuppressLint("NewApi")
	public static void finishAll() {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.app_name);
		// Cancels the app notification before every activity is closed.
		finishAllActivity();
	}
	
	public static void finishService(){
	}
	
	/**
	 * 关闭所有activity
	 */
	private static synchronized void finishAllActivity() {
		SHOW = false;
		synchronized (activitys) {
			int len = activitys.size();
			if (len > 0) {
				ArrayList<Activity> clone = (ArrayList<Activity>) activitys.clone();
				Iterator<Activity> its = clone.iterator();
				while (its.hasNext()) {
					Activity next = its.next();
					next.finish();
				}
				// The copy is finished first, and then the list is cleared, so activitys ends up
				// empty whatever the finished activities do.
				activitys.clear();
			}
		}
	}
	
	/**
	 * Does nothing if GetNumDataUtil.isstart is already true or no activity is current.
	 */
	public static void startService(){
		if (!GetNumDataUtil.isstart) {
			if (currentActivity!=null) {
				Intent startIntent = new Intent(currentActivity, GetExpressService.class);
				currentActivity.startService(startIntent);
			}
		}
	}

}
