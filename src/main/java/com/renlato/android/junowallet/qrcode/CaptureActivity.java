/*
 * Decodes a barcode with ZXing from a single camera preview frame and returns the text as the
 * activity result. onCreate gives up when the device has no camera. surfaceCreated opens camera 0
 * on the surface and starts autofocus. onAutoFocus asks for one preview frame whether or not focus
 * succeeded, and onPreviewFrame decodes that frame and finishes. There is no retry, so a frame
 * that does not decode ends the activity with 4004.
 */
package com.renlato.android.junowallet.qrcode;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans one camera frame. Results: 4002 with "qrDecodeResStr" holding the decoded text, 4003 when
 * there is no usable camera, 4004 when the frame does not decode. The "mode" extra limits the
 * formats: 3 for PDF417, 2 for QR code, anything else for all.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.AutoFocusCallback, Camera.PreviewCallback {

	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity finishes before any view is set, so no surface callbacks follow.
		if (Camera.getNumberOfCameras() == 0) {
			finishWith(4003, null);
			return;
		}
		SurfaceView view = new SurfaceView(this);
		view.getHolder().addCallback(this);
		setContentView(view);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open(0);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			camera.autoFocus(this);
		} catch (Exception e) {
			// Any failure to open or start the camera, including a busy camera, ends the scan.
			finishWith(4003, null);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// camera is null here when opening it failed.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// A one-shot callback delivers a single frame, so each activity makes only one decode
		// attempt.
		camera.setOneShotPreviewCallback(this);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		// A missing extra gives 1, which adds no format hint, so all formats are tried.
		int mode = getIntent().getIntExtra("mode", 1);
		if (mode == 3) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.PDF_417));
		} else if (mode == 2) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
		}
		try {
			// The crop covers the whole frame and false means no horizontal flip. The luminance
			// source reads the Y plane at the start of the default NV21 preview data.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
					0, 0, size.width, size.height, false);
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
			finishWith(4002, text);
		} catch (Exception e) {
			finishWith(4004, null);
		}
	}

	private void finishWith(int resultCode, String text) {
		// Failure results carry no data intent.
		setResult(resultCode, text == null ? null : new Intent().putExtra("qrDecodeResStr", text));
		finish();
	}
}
