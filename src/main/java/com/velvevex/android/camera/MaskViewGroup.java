/*
 * Shows a camera capture layout split into rectangular slots, one ImageView per FrameRects in
 * imagesGroup for the picture and a matching border ImageView in lensGroup drawn over it. Slot
 * edges come from Boundaries stored as fractions of this view's width and height, so layoutChild
 * recomputes every child's bounds whenever a divider moves or the frame changes. Pictures arrive
 * one at a time through changeChildPicture, filling slots in order and reporting progress to
 * mInter. For the frame ids 02-01, 02-02, 03-01 and 03-02, touchDown, touchMove and touchUp let
 * the user drag an inner divider within limits. Every constructor and reset goes through
 * changeData, which stores the result of DataUtil.deepcopy and rebuilds all children.
 */
package com.velvevex.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvevex.android.camera.data.Boundaries;
import com.velvevex.android.camera.data.FrameData;
import com.velvevex.android.camera.data.FrameDataLoader;
import com.velvevex.android.camera.data.FrameRects;
import com.muxixihe.instasplitpicHD.R;

import java.io.IOException;
import java.util.List;

public class MaskViewGroup extends ViewGroup{

	private static final String TAG = "MaskViewGroup";
	
	private RelativeLayout imagesGroup;
	private RelativeLayout lensGroup;
	
	/**
	 * Set only by the XML constructor, when the Context implements the interface; otherwise it
	 * stays null and changeChildPicture raises no callbacks.
	 */
	CaptureFinishedInterface mInter;
	
	/**
	 * Index of the next slot to receive a picture. changeData resets it to 0 and
	 * changeChildPicture advances it, and layoutChild gives the current border to slots at or
	 * below it.
	 */
	private int captureIndex;
	private FrameData frame;
	/**
	 * Position in the loader list of the frame last chosen through resetMask, reused by
	 * resetLastMask; 0 matches the XML constructor's default frame.
	 */
	private int framePos = 0;
	
	/**
	 * changeChildPicture stores a bitmap only while this is false.
	 */
	private boolean bcapturelocked = false;
	
	/**
	 * Raised by changeChildPicture: onOnePictureCaptureFinished gets the index of the next empty
	 * slot after each picture but the last, and onPictureCaptureFinished fires once the last slot
	 * is filled.
	 */
	public static interface CaptureFinishedInterface {
		
		public void onOnePictureCaptureFinished(int pos);
		
		public void onPictureCaptureFinished();
		
	}
	
	/**
	 * imagesGroup is added before lensGroup so the borders draw over the pictures, then the
	 * loader's first frame is shown; an empty list makes list.get(0) throw.
	 */
	public MaskViewGroup(Context context,AttributeSet attrs) {
		super(context, attrs);
		
		if(context instanceof CaptureFinishedInterface){
			mInter = (CaptureFinishedInterface)context;
		}
		
		imagesGroup = new RelativeLayout(context);
		lensGroup = new RelativeLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		addView(imagesGroup, lp);
		addView(lensGroup, lp);
		
		List<FrameData> list = FrameDataLoader.getInstance().getFrameData(context.getApplicationContext());
		FrameData frameData = list.get(0);
		changeData(frameData);
	}
	
	/**
	 * mInter is left null here, so no capture callbacks are raised for a view built this way.
	 */
	public MaskViewGroup(Context context,FrameData frameData) {
		super(context);
		
		imagesGroup = new RelativeLayout(context);
		lensGroup = new RelativeLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		addView(imagesGroup, lp);
		addView(lensGroup, lp);
		
		changeData(frameData);
	}
	
	public FrameData getFrameData(){
		return frame;
	}
	
	/**
	 * Remembers pos for resetLastMask and releases the bitmaps the application holds before
	 * rebuilding. The application context must be an InstaSplitPicHDApplication or the cast
	 * throws.
	 */
	public void resetMask(Context context,int pos){
		
		List<FrameData> list = FrameDataLoader.getInstance().getFrameData(context.getApplicationContext());
		FrameData frameData = list.get(pos);
		framePos = pos;
		InstaSplitPicHDApplication appApp = (InstaSplitPicHDApplication)context.getApplicationContext();
		appApp.releaseCaptureBitmapLst();
		
		changeData(frameData);
	}
	
	/**
	 * Reloads the loader's entry at framePos and releases captured bitmaps, so capture restarts
	 * from the first slot.
	 */
	public void resetLastMask(Context context){
		List<FrameData> list = FrameDataLoader.getInstance().getFrameData(context.getApplicationContext());
		FrameData frameData = list.get(framePos);
		InstaSplitPicHDApplication appApp = (InstaSplitPicHDApplication)context.getApplicationContext();
		appApp.releaseCaptureBitmapLst();
		
		changeData(frameData);
	}
	
	/**
	 * Down and move return true so the rest of the gesture keeps coming here; up ends the drag.
	 * getAction is compared whole, so pointer actions of multi-touch fall to the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bTouch = true;
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			touchDown(event);
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			touchUp(event);
			bTouch = false;
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			touchMove(event);
		}else {
			bTouch = super.onTouchEvent(event);
		}
		
		return bTouch;
	}
	
	/**
	 * True only while a press began inside a divider's hit band; touchMove does nothing without
	 * it.
	 */
	boolean bTouchDown = false;
	int touchIndex = 0;//为0时无效
	
	/**
	 * Moves are measured from here, and it is updated only when a move is accepted, so the
	 * distance of a rejected move carries into the next one.
	 */
	PointF lastPoint;
	public void touchDown(MotionEvent event){
		// Both are cleared on every press, so only a press inside a band starts a drag; only the
		// three-slot frames set touchIndex again.
		bTouchDown = false;
		touchIndex = 0;
		// Boundary 1 is a horizontal divider; its hit band spans the full width and 5% of the
		// height either side, e.g. at 0.5 on a 1000px-high view, y 450 to 550.
		if(frame.getId().equals("02-01")){
			int markviewheight = getHeight();
			int markviewwidth = getWidth();
			Boundaries b1 = frame.getBoundarList().get(1);
			RectF rf = new RectF(0, (b1.getStartyPercent() - 0.05f)*markviewheight, 
					markviewwidth, (b1.getStartyPercent() + 0.05f)*markviewheight);
			
			float lastX = event.getX();
			float lastY = event.getY();
			if(rf.contains(lastX,lastY)){
				bTouchDown = true;
				
				if(lastPoint == null){
					lastPoint = new PointF();
				}
				lastPoint.set(lastX, lastY);
				
			}
		}else if(frame.getId().equals("02-02")){
			// Frame 02-02 uses boundary 5 as a vertical divider, with a band 5% of the width
			// either side.
			int markviewheight = getHeight();
			int markviewwidth = getWidth();
			Boundaries b1 = frame.getBoundarList().get(5);
			RectF rf = new RectF((b1.getStartxPercent() - 0.05f)*markviewwidth, 0, 
					(b1.getStartxPercent() + 0.05f)*markviewwidth, markviewheight);
			
			float lastX = event.getX();
			float lastY = event.getY();
			if(rf.contains(lastX,lastY)){
				bTouchDown = true;
				
				if(lastPoint == null){
					lastPoint = new PointF();
				}
				lastPoint.set(lastX, lastY);
				
			}
		}else if(frame.getId().equals( "03-01")){
			// Boundaries 1 and 2 are the two horizontal dividers; the first band holding the touch
			// wins and its index goes into touchIndex for touchMove.
			int markviewheight = getHeight();
			int markviewwidth = getWidth();
			Boundaries b1 ;
			for(int i = 1;i<=2;i++){
				b1 = frame.getBoundarList().get(i);
				RectF rf = new RectF(0, (b1.getStartyPercent() - 0.05f)*markviewheight, 
						markviewwidth, (b1.getStartyPercent() + 0.05f)*markviewheight);
				
				float lastX = event.getX();
				float lastY = event.getY();
				if(rf.contains(lastX,lastY)){
					bTouchDown = true;
					
					if(lastPoint == null){
						lastPoint = new PointF();
					}
					lastPoint.set(lastX, lastY);
					touchIndex = i;
					return ;
				}
			}
		}else if(frame.getId().equals( "03-02")){
			int markviewheight = getHeight();
			int markviewwidth = getWidth();
			Boundaries b1 ;
			// Frame 03-02 checks vertical dividers 7 and 8 the same way.
			for(int i = 7;i<=8;i++){
				b1 = frame.getBoundarList().get(i);
				RectF rf = new RectF((b1.getStartxPercent() - 0.05f)*markviewwidth, 0 , 
						(b1.getStartxPercent() + 0.05f)*markviewwidth, markviewheight);
				
				float lastX = event.getX();
				float lastY = event.getY();
				if(rf.contains(lastX,lastY)){
					bTouchDown = true;
					
					if(lastPoint == null){
						lastPoint = new PointF();
					}
					lastPoint.set(lastX, lastY);
					touchIndex = i;
					return ;
				}
			}
		}
		
	}
	
	public void touchUp(MotionEvent event){
		bTouchDown = false;
	}
	
	
	public void touchMove(MotionEvent event){
		if(frame.getId().equals("02-01")){
			if(bTouchDown){
				// The pixel delta becomes a fraction of the height to match how boundaries are
				// stored; a 50px move on a 1000px view adds 0.05.
				float olddy = event.getY() - lastPoint.y;
				int markviewheight = getHeight();
				Boundaries b1 = frame.getBoundarList().get(1);
				
				float dy = olddy/markviewheight;
				
				float topBoundpercent = 0.2f;
				float bottomBoundpercent = 0.8f;
				
				float nextloc = b1.getStartyPercent() + dy;
				// A move that would put the divider outside 20% to 80% of the height is dropped
				// whole, not clamped.
				if(nextloc >= topBoundpercent && nextloc <= bottomBoundpercent){
					b1.setStartyPercent(b1.getStartyPercent() + dy);
					layoutChild(getWidth(),getHeight());
					lastPoint.set(event.getX(), event.getY());
				}
				
			}
		}else if(frame.getId().equals("02-02")){
			if(bTouchDown){
				float olddx = event.getX() - lastPoint.x;
				int markviewwidth = getWidth();
				Boundaries b1 = frame.getBoundarList().get(5);
				
				float dx = olddx/markviewwidth;
				
				float leftBoundpercent = 0.2f;
				float rightBoundpercent = 0.8f;
				
				float nextloc = b1.getStartxPercent() + dx;
				if(nextloc >= leftBoundpercent && nextloc <= rightBoundpercent){
					b1.setStartxPercent(b1.getStartxPercent() + dx);
					layoutChild(getWidth(),getHeight());
					lastPoint.set(event.getX(), event.getY());
				}
				
			}
		}else if(frame.getId().equals( "03-01")){
			if(bTouchDown){
				if(touchIndex == 0)
					return ;
				// The neighbours at touchIndex-1 and touchIndex+1 bound the dragged divider so
				// each slot keeps at least 20% of the height: with neighbours at 0.0 and 0.6 the
				// divider may sit from 0.2 to 0.4.
				Boundaries b1 = frame.getBoundarList().get(touchIndex - 1);
				float topBoundpercent = b1.getStartyPercent() + 0.2f;
				
				Boundaries b2 = frame.getBoundarList().get(touchIndex + 1);
				float bottomBoundpercent = b2.getStartyPercent() - 0.2f;

				float olddy = event.getY() - lastPoint.y;
				int markviewheight = getHeight();
				Boundaries b3 = frame.getBoundarList().get(touchIndex);
				
				float dy = olddy/markviewheight;
				
				float nextloc = b3.getStartyPercent() + dy;
				if(nextloc >= topBoundpercent && nextloc <= bottomBoundpercent){
					b3.setStartyPercent(b3.getStartyPercent() + dy);
					layoutChild(getWidth(),getHeight());
					lastPoint.set(event.getX(), event.getY());
				}
				
			}
		}else if(frame.getId().equals( "03-02")){
			if(bTouchDown){
				if(touchIndex == 0)
					return ;
				// The same neighbour-based limits apply horizontally, using boundaries 6 to 9
				// around dividers 7 and 8.
				Boundaries b1 = frame.getBoundarList().get(touchIndex - 1);
				float leftBoundpercent = b1.getStartxPercent() + 0.2f;
				
				Boundaries b2 = frame.getBoundarList().get(touchIndex + 1);
				float rightBoundpercent = b2.getStartxPercent() - 0.2f;

				float olddyx = event.getX() - lastPoint.x;
				int markviewwidth = getWidth();
				Boundaries b3 = frame.getBoundarList().get(touchIndex);
				
				float dx = olddyx/markviewwidth;
				
				float nextloc = b3.getStartxPercent() + dx;
				if(nextloc >= leftBoundpercent && nextloc <= rightBoundpercent){
					b3.setStartxPercent(b3.getStartxPercent() + dx);
					layoutChild(getWidth(),getHeight());
					lastPoint.set(event.getX(), event.getY());
				}
				
			}
		}
	}
	
	/**
	 * Also publishes the copy to the application as the current frame. If the copy throws, the
	 * exception is only printed and frame keeps its previous value.
	 */
	public void changeData(FrameData frameData){
		
		try {
			frame = DataUtil.deepcopy(frameData);
			((InstaSplitPicHDApplication)getContext().getApplicationContext()).setCurFrameData(frame);
			
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		captureIndex = 0;
		
		initialFrameView();
	}
	
	/**
	 * Recycles the bitmaps of the old children before removing them, then adds one picture view
	 * and one border view per FrameRects at the same index in both groups, which layoutChild and
	 * changeChildPicture rely on.
	 */
	public void initialFrameView(){
		for(int i = 0;i<imagesGroup.getChildCount();i++){
			ImageView iv = (ImageView)imagesGroup.getChildAt(i);
			Util.recycleBackgroundBitMap(iv);
			Util.recycleImageViewBitMap(iv);
		}
		
		for(int i = 0;i<lensGroup.getChildCount();i++){
			ImageView iv = (ImageView)lensGroup.getChildAt(i);
			Util.recycleBackgroundBitMap(iv);
			Util.recycleImageViewBitMap(iv);
		}
		
		imagesGroup.removeAllViews();
		lensGroup.removeAllViews();
		
		int size = frame.getRectList().size();
		for(int i = 0;i<size;i++){
			ImageView iv = new ImageView(getContext());
			// MATRIX scaling lets setImageMatrix shift the bitmap so the region at the slot's own
			// position in this view shows inside it.
			iv.setScaleType(ImageView.ScaleType.MATRIX);
			imagesGroup.addView(iv);
			
			
			iv = new ImageView(getContext());
			lensGroup.addView(iv);
			
		}
		
		// Before the first layout the size is 0, so every slot has zero size until onLayout runs.
		layoutChild(getWidth(),getHeight());
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(imagesGroup == null || lensGroup == null)
			return ;
		// only lay out the groups once, while they have no size yet
		if(!(imagesGroup.getWidth() == 0 && imagesGroup.getHeight() == 0)){
			return ;
		}
		
		// Because of the check above, a later size change lays out neither the groups nor the
		// slots here.
		int width = r - l;
		int height = b - t;
		// Children are placed in this view's own coordinates, wherever the parent puts it.
		imagesGroup.layout(0, 0, width, height);
		lensGroup.layout(0, 0, width, height);
		layoutChild(width,height);
	}
	
	
	
	
	/**
	 * Turns each FrameRects' four boundary ids into pixel edges, left and right from x fractions
	 * and top and bottom from y fractions, truncated to int; x 0.5 on a 720px width gives 360.
	 * Both views of a slot get the same bounds.
	 */
	public void layoutChild(int width,int height){
		List<FrameRects> frameList = frame.getRectList();
		List<Boundaries> boundList = frame.getBoundarList();
		
		int size = frameList.size();
		for(int i = 0;i<size;i++){
			ImageView iv = (ImageView)imagesGroup.getChildAt(i);
			
			FrameRects rect = frameList.get(i);
			int leftId,rightId,bottomId,topId;
			leftId = rect.getLeftId();
			rightId = rect.getRightId();
			topId = rect.getTopId();
			bottomId = rect.getBottomId();
			
			Boundaries left = boundList.get(leftId);
			Boundaries right = boundList.get(rightId);
			Boundaries top = boundList.get(topId);
			Boundaries bottom = boundList.get(bottomId);
			
			int leftPos = (int)(left.getStartxPercent() * width);
			int rightPos = (int)(right.getStartxPercent() * width);
			int topPos = (int)(top.getStartyPercent() * height);
			int bottomPos = (int)(bottom.getStartyPercent() * height);
			
			// The matrix is refreshed on every layout so a moved divider keeps the picture aligned
			// with this view's coordinates.
			setImageMatrix(iv, i);
			
			iv.layout(leftPos, topPos, rightPos, bottomPos);
			
			iv = (ImageView)lensGroup.getChildAt(i);
			if(i <= captureIndex){
				iv.setBackgroundResource(R.drawable.lens_border_cur);
			}else {
				iv.setBackgroundResource(R.drawable.lens_border);
			}
			
			iv.layout(leftPos, topPos, rightPos, bottomPos);
		}
		
		
	}
	
	/**
	 * Changes only the border view's background drawable.
	 */
	public void changeChildAlpha(int index){
		
		lensGroup.getChildAt(index).setBackgroundResource(R.drawable.lens_border_cur);
		
	}
	
	/**
	 * With three slots, the third picture raises captureIndex to 3, equal to the child count, so
	 * onPictureCaptureFinished fires instead of highlighting another border.
	 */
	public void changeChildPicture(Bitmap bmp){
	
		if(!bcapturelocked){
			ImageView iv = (ImageView)imagesGroup.getChildAt(captureIndex);
			setImageMatrix(iv,captureIndex);
			
			InstaSplitPicHDApplication appApp = (InstaSplitPicHDApplication)getContext().getApplicationContext();
			appApp.addCaptureBitmap(bmp);
			iv.setImageBitmap(bmp);
			captureIndex ++;
			
			if(captureIndex < imagesGroup.getChildCount()){
				if(mInter != null){
					mInter.onOnePictureCaptureFinished(captureIndex);
				}
				changeChildAlpha(captureIndex);
			}else if(mInter != null){
				mInter.onPictureCaptureFinished();
			}
		}
		
	}
	
	/**
	 * Translates the image by minus the slot's top-left corner, so the bitmap pixel at that corner
	 * lands at the slot's origin; the corner comes from this view's current size, not the size
	 * passed to layoutChild.
	 */
	private void setImageMatrix(ImageView iv,int index){
		List<FrameRects> frameList = frame.getRectList();
		List<Boundaries> boundList = frame.getBoundarList();
		
		FrameRects rect = frameList.get(index);
		int leftId,topId;
			leftId = rect.getLeftId();
			topId = rect.getTopId();
			
			
			Boundaries left = boundList.get(leftId);
			Boundaries top = boundList.get(topId);
			int width = getWidth();
			int height = getHeight();
			
			int leftPos = (int)(left.getStartxPercent() * width);
			int topPos = (int)(top.getStartyPercent() * height);
			
			iv.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix mat = new Matrix();
			mat.postTranslate(-leftPos,-topPos);
			iv.setImageMatrix(mat);
	}
}
