/*
 * Clips the canvas to a rounded rectangle the size of the view before ImageView draws, then
 * restores the canvas afterwards.
 */
package com.selsavex.mobileexpress.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners.
 */
public class FilletImageView extends ImageView {
	private final Path path = new Path();

	public FilletImageView(Context context) {
		super(context);
	}

	public FilletImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is a sixth of the shorter side: for example, a 120 by 90 view gets 15.
		float radius = Math.min(getWidth(), getHeight()) / 6f;
		// The path object is reused across draws but rebuilt each time, so size changes are picked
		// up.
		path.reset();
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
