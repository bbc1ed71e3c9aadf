/*
 * Two-segment toggle built as a horizontal LinearLayout holding two equal-width TextViews. A click
 * on either half flips a boolean, posts a message to a caller-supplied Handler, then repaints the
 * backgrounds so the active half shows its drawable and the other goes transparent. setHandler and
 * setMSG must be called before the first click, because onClick uses both without checks.
 * setCurrentStatus only stores the flag; control must follow it to repaint.
 */
package com.selsavex.mobileexpress.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsavex.mobileexpress.R;

/**
 * 这是个开关
 * 首先有两个TextView构成，通过不同的背景进行切换~
 */
public class SwitchView extends LinearLayout implements View.OnClickListener {
	public static final int OpenStatus = 666;
	public static final int CloseStatus = 555;

	private final int OpenId = 777;
	private final int CloseId = 888;

	private String OPEN = "打开", CLOSE = "关闭", INIT = "";
	private int arg1, OpenColor = Color.argb(255, 0, 135, 135),
			CloseColor = Color.argb(255, 102, 102, 102),
			BackgroundColor = Color.argb(255, 51, 51, 51),
			WhiteTextColor = Color.WHITE, TRANSPARENTColor = Color.TRANSPARENT;
	private boolean currentStatus = false;

	/**
	 * Message codes: index 0 is sent when switching on and index 1 when switching off, so the
	 * array needs at least two entries.
	 */
	private int[] MSG;
	private TextView tv_Open = null;
	private TextView tv_Close = null;
	private Handler handler = null;

	public boolean isCurrentStatus() {
		return currentStatus;
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwitchView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(LinearLayout.HORIZONTAL);
		tv_Open = new TextView(context);
		tv_Close = new TextView(context);
		// The close view is added first, so it sits on the left and the open view on the right.
		this.addView(tv_Close);
		this.addView(tv_Open);

		// Width 0 with weight 1 on both views splits the available width equally between them.
		tv_Open.setLayoutParams(new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1));
		tv_Open.setGravity(Gravity.CENTER);

		tv_Close.setLayoutParams(new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1));
		tv_Close.setGravity(Gravity.CENTER);

		tv_Open.setId(OpenId);
		tv_Close.setId(CloseId);
		tv_Open.setOnClickListener(this);
		tv_Close.setOnClickListener(this);

		tv_Open.setBackgroundResource(R.drawable.switchview_open);
		tv_Close.setBackgroundResource(R.drawable.switchview_close);
		// Starts in the off look, matching the initial false currentStatus.
		closeStauts();
	}

	/**
	 * Repaints from currentStatus alone; call it after setCurrentStatus, since that setter does
	 * not touch the views.
	 */
	public void control() {
		if (isCurrentStatus()) {
			openStauts();
		} else {
			closeStauts();
		}
	}

	private void openStauts() {
		tv_Open.setBackgroundResource(R.drawable.switchview_open);
		tv_Close.setBackgroundColor(TRANSPARENTColor);
	}

	private void closeStauts() {
		tv_Close.setBackgroundResource(R.drawable.switchview_close);
		tv_Open.setBackgroundColor(TRANSPARENTColor);
	}

	@Override
	public void onClick(View v) {
		// Both halves share this listener, so tapping the half that is already highlighted also
		// flips the state.
		setCurrentStatus(!isCurrentStatus());

		if (isCurrentStatus()) {
			// getHandler is overridden below and returns the handler from setHandler; it is null
			// until that setter has run.
			Message msg = this.getHandler().obtainMessage();
			msg.what = MSG[0];
			msg.arg1 = getArg1();
			this.getHandler().sendMessage(msg);
		} else {
			Message msg = this.getHandler().obtainMessage();
			msg.what = MSG[1];
			msg.arg1 = getArg1();
			this.getHandler().sendMessage(msg);
		}

		// The repaint comes after the message is sent, so the handler runs with currentStatus
		// already updated.
		control();
	}

	/**
	 * Overrides View.getHandler so messages go to the caller's handler rather than the view's own
	 * UI handler.
	 */
	@Override
	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int[] getMSG() {
		return MSG;
	}

	public void setMSG(int[] mSG) {
		MSG = mSG;
	}

	public void setCurrentStatus(boolean currentStatus) {
		this.currentStatus = currentStatus;
	}

	/**
	 * Get an `arg` to identify this kind of layout properly.
	 *
	 * @return An `arg`
	 */
	public int getArg1() {
		return arg1;
	}

	/**
	 * Set an `arg` to identify this kind of layout properly.
	 *
	 * @param arg1 An `arg`
	 */
	public void setArg1(int arg1) {
		this.arg1 = arg1;
	}

}
