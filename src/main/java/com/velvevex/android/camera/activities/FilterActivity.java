/*
 * Loads the hidden .filter.jpg from the app's folder on external storage, shows it, and lets the
 * menu choose a colour matrix. Mono removes saturation. Sepia removes it, then scales green and
 * blue down. Any other item except Save and Home resets to the identity matrix. The matrix only
 * filters the view until Save draws the picture through the same matrix into a new ARGB bitmap,
 * writes it as a JPEG named after the current time and passes the path to
 * BaseImageService.saveMediaEntry.
 */
package com.velvevex.android.camera.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.muxixi.android.commonandroid.service.BaseImageService;
import com.muxixihe.instasplitpicHD.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The effect screen: shows the blend that the editor left in .filter.jpg, tints it with a colour
 * effect and saves the result as a new picture.
 */
public class FilterActivity extends ActionBarActivity {

	private String folder;
	private Bitmap picture;
	/**
	 * The matrix chosen last from the menu; saveCurrentImage uses it so the file matches what the
	 * view shows.
	 */
	private ColorMatrix effect = new ColorMatrix();
	ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Effect");
		setContentView(R.layout.filter);
		folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);
		picture = BitmapFactory.decodeFile(folder + "/.filter.jpg");
		imageView = (ImageView)findViewById(R.id.imageview_filter);
		imageView.setImageBitmap(picture);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_filter, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		// Items are told apart by title, so renaming a menu title changes which branch runs.
		String title = item.getTitle().toString();
		if (title.equals("Save")) {
			saveCurrentImage();
			return true;
		}
		// A fresh identity matrix each time, so effects replace each other and never stack; a
		// title with no branch below, such as Original, leaves it as identity.
		effect = new ColorMatrix();
		if (title.equals("Mono")) {
			effect.setSaturation(0);
		} else if (title.equals("Sepia")) {
			effect.setSaturation(0);
			ColorMatrix tint = new ColorMatrix();
			// Sepia example: after desaturation, a grey of 200 becomes red 200, green 170, blue
			// 130.
			tint.setScale(1.0f, 0.85f, 0.65f, 1.0f);
			effect.postConcat(tint);
		}
		imageView.setColorFilter(new ColorMatrixColorFilter(effect));
		return true;
	}

	private void saveCurrentImage() {
		Bitmap result = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(effect));
		new Canvas(result).drawBitmap(picture, 0, 0, paint);
		// The name includes the time down to the millisecond, so saves made at least a millisecond
		// apart do not overwrite each other.
		String f = folder + "/" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
		try {
			if (!PhotoEdit.bitmapToFile(result, f, Bitmap.CompressFormat.JPEG, 100))
				throw new IOException("bitmapToFile error!");
			BaseImageService.saveMediaEntry(this, f, null, null, 0, 0, null, "image/jpeg");
			Toast.makeText(getApplicationContext(), "picture has saved to path:" + f, Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "picture could not be saved", Toast.LENGTH_LONG).show();
		} finally {
			// The drawn copy is recycled whether or not the write worked; picture is kept because
			// the view still shows it.
			result.recycle();
		}
	}
}
