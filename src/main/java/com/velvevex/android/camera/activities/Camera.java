/*
 * Runs the capture screen. On resume it opens the device camera and shows its preview behind a
 * MaskViewGroup. Each shot is scaled to the view group's size and handed to that group. When the
 * group calls onPictureCaptureFinished, the editor starts, and a flag makes the next resume reset
 * the layout. Buttons open a layout picker and a countdown timer, and an orientation listener
 * turns the countdown text to match the device. The camera is released on pause and opened again
 * on resume, so mCamera is set only between those two calls.
 */
package com.velvevex.android.camera.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.github.droidfu.support.DisplaySupport;
import com.velvevex.android.camera.CustomSplitSelectDialog;
import com.velvevex.android.camera.CustomTimerSelectDialog;
import com.velvevex.android.camera.MaskViewGroup;
import com.velvevex.android.camera.RotateTextView;
import com.velvevex.android.camera.data.FrameDataLoader;
import com.muxixihe.instasplitpicHD.R;

import java.io.IOException;

/**
 * The launcher: the live preview under the split layout. Each shot fills the next slot; after the
 * last one the editor opens.
 */
public class Camera extends ActionBarActivity implements MaskViewGroup.CaptureFinishedInterface,
		CustomSplitSelectDialog.FrameSelectInterface, CustomTimerSelectDialog.TimerSelectInterface {

	/**
	 * Looked up in JpegEncodingQualityMappings to get the JPEG quality number that is set on the
	 * camera.
	 */
	private static final String JPEG_QUALITY = "superfine";
	private android.hardware.Camera mCamera;
	private SurfaceView surfaceView;
	MaskViewGroup maskViewGroup;
	RotateTextView countdownView;
	private OrientationEventListener orientationListener;
	private boolean bFirstOrientation = true;
	/**
	 * Set when the editor is started, so that onResume resets the layout once the user comes back.
	 */
	private boolean bEditing = false;
	/**
	 * Seconds left in a running timer countdown; the posted runnable lowers it once per second
	 * until it reaches zero.
	 */
	private int countdown;
	private final Handler handler = new Handler();

	/**
	 * The string of that meta-data key from the manifest's application entry.
	 */
	public static String getMetaData(Context context, String key) {
		// Looks up the app's own package with GET_META_DATA so that the manifest's meta-data
		// bundle is filled in; a NameNotFoundException returns null.
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().hide();
		setContentView(R.layout.camera);
		surfaceView = (SurfaceView)findViewById(R.id.surfaceview_preview);
		maskViewGroup = (MaskViewGroup)findViewById(R.id.maskviewgroup);
		countdownView = (RotateTextView)findViewById(R.id.textview_countdown);

		findViewById(R.id.btn_shutter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
		findViewById(R.id.btn_split).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 100 dp converted to this screen's pixels, passed for both of the dialog's size
				// arguments.
				int column = DisplaySupport.dipToPx(Camera.this, 100);
				new CustomSplitSelectDialog(Camera.this, R.style.SelectDialog,
						FrameDataLoader.getInstance().getFrameData(getApplicationContext()),
						column, column, Camera.this).show();
			}
		});
		findViewById(R.id.btn_timer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CustomTimerSelectDialog(Camera.this, R.style.SelectDialog, Camera.this).show();
			}
		});

		orientationListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Readings taken while the device lies flat come in as ORIENTATION_UNKNOWN and are
				// skipped.
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}
				// Round to the nearest quarter turn and add the screen's own rotation.
				int degree = ((orientation + 45) / 90 * 90
						+ getWindowManager().getDefaultDisplay().getRotation() * 90) % 360;
				// The first reading goes through setDegreeInstant and later ones through
				// setDegree. Example: a reading of 100° with the display at rotation 1 gives (145
				// / 90 × 90 + 90) % 360 = 180.
				if (bFirstOrientation) {
					countdownView.setDegreeInstant(degree);
					bFirstOrientation = false;
				} else {
					countdownView.setDegree(degree);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (bEditing) {
			// Back from the editor: the same layout starts over.
			bEditing = false;
			maskViewGroup.resetLastMask(this);
		}
		// The camera is opened again on every resume because onPause released it; open() with no
		// argument takes the first back-facing camera.
		mCamera = android.hardware.Camera.open();
		android.hardware.Camera.Parameters params = mCamera.getParameters();
		params.setJpegQuality(JpegEncodingQualityMappings.getQualityNumber(JPEG_QUALITY));
		mCamera.setParameters(params);
		// A failure to attach the preview surface is only logged, and startPreview still runs.
		try {
			mCamera.setPreviewDisplay(surfaceView.getHolder());
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.startPreview();
		orientationListener.enable();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dropping every pending callback stops a running countdown, so no shot is tried after the
		// camera is released below.
		handler.removeCallbacksAndMessages(null);
		countdownView.setVisibility(View.GONE);
		orientationListener.disable();
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	void takePicture() {
		mCamera.takePicture(null, null, new android.hardware.Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, android.hardware.Camera camera) {
				Bitmap jpeg = BitmapFactory.decodeByteArray(data, 0, data.length);
				// The slots and the editor's blend work in the view group's pixels.
				Bitmap bmp = Bitmap.createScaledBitmap(jpeg, maskViewGroup.getWidth(), maskViewGroup.getHeight(), true);
				// createScaledBitmap can return the same bitmap when the size already matches, so
				// the decoded one is recycled only when a new one was made.
				if (bmp != jpeg) {
					jpeg.recycle();
				}
				// The preview stops after a picture is taken, so it is started again before the
				// next shot.
				camera.startPreview();
				maskViewGroup.changeChildPicture(bmp);
			}
		});
	}

	@Override
	public void onOnePictureCaptureFinished(int pos) {
	}

	@Override
	public void onPictureCaptureFinished() {
		bEditing = true;
		startActivity(new Intent(this, PhotoEdit.class));
	}

	@Override
	public void onFrameSelected(int frameIndex) {
		maskViewGroup.resetMask(this, frameIndex);
	}

	@Override
	public void onFrameSelectedCancel() {
	}

	@Override
	public void onTimerSelected(int timerlength) {
		countdown = timerlength;
		countdownView.setVisibility(View.VISIBLE);
		// Example: a 3-second timer shows 3, 2 and 1 one second apart; the run one second after 1
		// finds zero, hides the text and shoots. A timer of 0 shoots at once.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (countdown == 0) {
					countdownView.setVisibility(View.GONE);
					takePicture();
					return;
				}
				countdownView.setText(String.valueOf(countdown--));
				handler.postDelayed(this, 1000);
			}
		});
	}
}
