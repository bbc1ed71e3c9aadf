/*
 * Full-screen scanner. onResume opens the default camera and registers this activity for preview
 * frames. surfaceCreated attaches the preview to the layout's SurfaceView, and onPause stops and
 * releases the camera. Each frame is decoded in the preview callback. The first successful decode
 * sets the result and finishes, after which isFinishing makes later frames return early.
 */
package com.selsavex.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selsavex.mobileexpress.R;

/**
 * Scans a barcode: decodes the camera's preview frames with ZXing and returns the text as extra
 * "result" with RESULT_OK. A frame without a code is skipped; cancel returns without a result.
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
	/**
	 * Non-null only between a successful open in onResume and onPause.
	 */
	private Camera camera;
	private SurfaceHolder holder;
	/**
	 * One reader is shared by all frames and reset after each attempt, so nothing carries over
	 * into the next frame.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A failure here, such as the camera being held by another app, is caught, and the
			// screen stays open with no frames arriving.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is removed before stopping, so no frame reaches onPreviewFrame after
			// release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (isFinishing()) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		// The whole frame is used, reading the data's leading Y plane as grey levels: for example,
		// a 640 by 480 preview gives 307200 luminance bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent();
			// The caller reads the scanned text from this extra key.
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// no code in this frame: wait for the next one
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		try {
			if (camera != null) {
				// Attaching here covers a surface that appears after onResume has already opened
				// the camera.
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
	}
}
