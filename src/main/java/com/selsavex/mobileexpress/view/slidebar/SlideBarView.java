/*
 * Draws LETTERS in equal horizontal bands down the view's height and maps each touch's y to a band
 * index. choose holds the highlighted band, and every touch event triggers a redraw so the
 * highlight follows the finger.
 */
package com.selsavex.mobileexpress.view.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical bar of the letters A to Z. Touching a letter reports it to the listener and shows it
 * in the TextView given to setTextView, which hides again on release.
 */
public class SlideBarView extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnTouchingLetterChangedListener listener;
	private TextView textView;
	/**
	 * -1 means no letter is held. dispatchTouchEvent sets it to the touched index and back to -1
	 * on release.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();

	public SlideBarView(Context context) {
		super(context);
	}

	public SlideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Band height per letter: for example, a 520 px view gives 20 px.
		float single = getHeight() / (float) LETTERS.length;
		paint.setAntiAlias(true);
		// Text is 70% of the band but at least 10 px: for example, 14 px for a 20 px band.
		paint.setTextSize(Math.max(10f, single * 0.7f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(59, 180, 168) : Color.DKGRAY);
			float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2f;
			// The baseline sits a fifth of a band above the band's bottom: for example, 16 for the
			// first letter in a 20 px band.
			canvas.drawText(LETTERS[i], x, single * (i + 1) - single * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, y=250 in a 520 px view gives 12, which is M. A y far outside the view gives
		// an index below 0 or past 25, which the range check ignores; a y slightly above the top
		// truncates to 0.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Always true, so the view keeps receiving the rest of the gesture, including the release
		// that hides the text.
		return true;
	}
}
