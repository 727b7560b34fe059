package com.velvevex.android.camera;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class Util {

	/**
	 * The position of s in array, or -1 when it is absent.
	 */
	public static int indexOf(String[] array, String s) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(s)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Recycles the bitmap that the view's background holds and takes the background off the view.
	 */
	public static void recycleBackgroundBitMap(ImageView view) {
		recycle(view.getBackground());
		view.setBackgroundDrawable(null);
	}

	/**
	 * Recycles the bitmap that the view shows and takes it off the view.
	 */
	public static void recycleImageViewBitMap(ImageView view) {
		recycle(view.getDrawable());
		view.setImageDrawable(null);
	}

	private static void recycle(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
	}
}
