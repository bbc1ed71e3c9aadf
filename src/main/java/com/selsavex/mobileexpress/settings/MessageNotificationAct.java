/*
 * Two SwitchView toggles choose whether notifications vibrate and make a sound. Their starting
 * states come from the "default" preferences under "defaultShock" and "defaultSound", both true
 * when absent. Each switch is given handler and its own pair of message codes. When handler
 * receives any of the four codes, it reads the matching switch's current state and commits that
 * state back to the preferences. SettingsAct reads the same two keys in onResume to build its
 * summary line.
 */
package com.selsavex.mobileexpress.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;
import com.selsavex.mobileexpress.activity.BaseActivity;
import com.selsavex.mobileexpress.view.SwitchView;

import net.ecom.android.ecom.EcManager;

public class MessageNotificationAct extends BaseActivity {
	private TextView tv_title;
	private SwitchView sv_msgNotification_shock;
	private SwitchView sv_msgNotification_sound;
	/**
	 * Four distinct codes let handler tell the switches apart; the open and close codes of one
	 * switch share a branch.
	 */
	private static final int SOUNDOPEN = 666;
	private static final int SOUNDCLOSE = 777;
	private static final int SHOCKOPEN = 888;
	private static final int SHOCKCLOSE = 999;
	private ImageView iv_logo;
	private SharedPreferences shared;
	private ImageView iv_ad;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_settings_msgnotification_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.command_titlebar_onup_hasother);
		sv_msgNotification_shock = (SwitchView) findViewById(R.id.sv_msgNotification_shock);
		sv_msgNotification_sound = (SwitchView) findViewById(R.id.sv_msgNotification_sound);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		iv_ad =(ImageView) findViewById(R.id.iv_ad);
		tv_title.setText(getString(R.string.kuaidi_notification));
		iv_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MessageNotificationAct.this.finish();
			}
		});
		iv_ad.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				EcManager.showEcomView(MessageNotificationAct.this);
			}
		});
		shared = getSharedPreferences("default", MODE_PRIVATE);
		
		sv_msgNotification_shock.setHandler(handler);
		sv_msgNotification_sound.setHandler(handler);
		sv_msgNotification_shock.setMSG(new int[] { SHOCKOPEN, SHOCKCLOSE });
		sv_msgNotification_sound.setMSG(new int[] { SOUNDOPEN, SOUNDCLOSE });
		// The saved state is applied before control() is called on each switch.
		sv_msgNotification_shock.setCurrentStatus(shared.getBoolean("defaultShock", true));
		sv_msgNotification_sound.setCurrentStatus(shared.getBoolean("defaultSound", true));
		sv_msgNotification_shock.control();
		sv_msgNotification_sound.control();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			System.out.println(msg.what);
			switch (msg.what) {
			case SOUNDOPEN:
			case SOUNDCLOSE:
				// The stored value comes from isCurrentStatus(), not from whether the code was the
				// open or the close code, and commit() writes it synchronously.
				shared.edit().putBoolean("defaultSound", sv_msgNotification_sound.isCurrentStatus()).commit();
				break;
			case SHOCKOPEN:
			case SHOCKCLOSE:
				shared.edit().putBoolean("defaultShock", sv_msgNotification_shock.isCurrentStatus()).commit();
				break;
			}
		};
	};

}
