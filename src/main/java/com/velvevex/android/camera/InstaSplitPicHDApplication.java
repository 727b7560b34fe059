package com.velvevex.android.camera;

import android.app.Application;
import android.graphics.Bitmap;

import com.velvevex.android.camera.data.FrameData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what the camera screen hands to the editor: the captured bitmaps, one per slot in the
 * order they were shot, and the layout they were shot in.
 */
public class InstaSplitPicHDApplication extends Application {

	private List<Bitmap> captureBitmapLst = new ArrayList<Bitmap>();
	private FrameData curFrameData;

	public void addCaptureBitmap(Bitmap bmp) {
		captureBitmapLst.add(bmp);
	}

	public Bitmap getCaptureBitmapAtIndex(int index) {
		return captureBitmapLst.get(index);
	}

	public int getCaptureBitmapSize() {
		return captureBitmapLst.size();
	}

	public List<Bitmap> getCaptureBitmapLst() {
		return captureBitmapLst;
	}

	/**
	 * Recycles every captured bitmap and empties the list.
	 */
	public void releaseCaptureBitmapLst() {
		for (Bitmap bmp : captureBitmapLst) {
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		}
		captureBitmapLst.clear();
	}

	public FrameData getCurFrameData() {
		return curFrameData;
	}

	public void setCurFrameData(FrameData curFrameData) {
		this.curFrameData = curFrameData;
	}
}
