/*
 * Composites two or three captured bitmaps into one picture, split by lines that blend softly and
 * that the user can drag. initialize() gives each source bitmap from the application object a
 * same-sized ARGB_8888 overlay and a canvas for it. On each onDraw, the frame data's id string
 * picks a layout. The matching drawCanvas method repaints every overlay from its source. It then
 * erases the part of each overlay after the first that lies before its split line, using a DST_OUT
 * gradient, and stacks all overlays on the view canvas. Touch events move the Boundaries
 * percentages inside mFrameData and call invalidate(), so the next draw uses the new lines.
 * getCurResultBitmap() flattens whatever the last draw left in the overlays.
 */
package com.velvevex.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.velvevex.android.camera.data.Boundaries;
import com.velvevex.android.camera.data.FrameData;

import java.util.ArrayList;
import java.util.List;

/**
 * Image view that blends the captured bitmaps with gradient masks along
 * movable split lines, according to the current frame layout.
 */
public class MaskImageView extends ImageView{
	
	/**
	 * Kept index-aligned with overlayList: canvas i draws into overlay i, so both lists must be
	 * built together as initialize() does.
	 */
	List<Canvas> caList;					// canvas list drawing into the overlay bitmaps
	List<Bitmap> overlayList;				// show bitmap list
	
	List<Bitmap> oriBmpList;				// source bitmap list
	
	/**
	 * Maximum half-width of the blend band in bitmap pixels; the gradient spans twice this, scaled
	 * by maskPercent.
	 */
	int maskWidth = 80;						// gradient mask's width weight. 
	
	float maskPercent = 1.0f;				// gradient mask width percentage. 0.0f-1.0f
	
	boolean bBorderAct = true;				// show split line?
	boolean bTouchDown = false;				// is touch down?
	
	/**
	 * Index into the frame's boundary list of the line being dragged in three-image layouts (1–2
	 * or 7–8); stays 0 when no line was hit and in two-image layouts.
	 */
	int touchIndex = 0;						// the touched area's index
	
	FrameData mFrameData;					// current frame data
	
	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);						// paint for gradient mask
	Paint mPaintSplit = new Paint(Paint.ANTI_ALIAS_FLAG);					// paint for split line
	/**
	 * DST_OUT keeps destination alpha times (1 - source alpha), so opaque black in the shader
	 * erases the overlay and transparent leaves it intact.
	 */
	PorterDuffXfermode xferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);		//  PorterDuff mode
	
	/**
	 * Created lazily on the first hit; touchMove reads it only while bTouchDown is set, which
	 * happens only after it has been assigned.
	 */
	PointF lastPoint;						// last touch point
			
	/**
	 * Scratch rectangles reused on every draw so onDraw allocates no rects.
	 */
	Rect maskRect = new Rect();
	Rect splitRect = new Rect();
	Rect sourceRect = new Rect();
	RectF dstRect = new RectF();

	public MaskImageView(Context context) {
		super(context);
		
		initialize();
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initialize();
	}

	public MaskImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initialize();
	}
	
	/**
	 * Does not invalidate; nothing is drawn, and touches are ignored, until this is set to
	 * non-null.
	 */
	public void setFrameData(FrameData framedata){
		mFrameData = framedata;
	}
	
	/**
	 * Expects 0–100; for example 50 gives 0.5, so the band half-width becomes (int)(80 * 0.5) = 40
	 * pixels.
	 */
	public void setMaskPercent(int per){
		maskPercent = per/100.0f;
		invalidate();
	}
	
	public void setSplitMoveAvailable(boolean bact){
		bBorderAct = bact;
		invalidate();
	}
	
	/**
	 * Returns true for down and move so the gesture keeps arriving, false on up. getAction() is
	 * compared unmasked, so actions carrying pointer-index bits fall through to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			touchDown(event);
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
			touchUp(event);
			flag = false;
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE){
			touchMove(event);
		}
		else
			flag = super.onTouchEvent(event);
		
		return flag;
	}
	
	/**
	 * Decides whether a press grabs a split line: the hit zone is a band of ±5% of the view size
	 * around the line. For example, with height 1000 and startY 0.4, presses with y from 350 to
	 * 450 hit. State from the previous gesture is reset first, so a miss leaves nothing draggable.
	 */
	public void touchDown(MotionEvent event){
		RectF rectControl;
		int width,height;
		
		if(mFrameData != null){
			bTouchDown = false;
			touchIndex = 0;
			
			if(mFrameData.getId().equals("02-01")){
				height = getHeight();
				width = getWidth();
				Boundaries boundary = mFrameData.getBoundarList().get(1);
				rectControl = new RectF(0, 
						(boundary.getStartyPercent()-0.05f) * height, 
						width, 
						(boundary.getStartyPercent()+0.05f) * height);

				float x = event.getX();
				float y = event.getY();
				
				if(rectControl.contains(x, y)){
					bTouchDown = true;
					
					if(lastPoint == null){
						lastPoint = new PointF();
					}
					
					lastPoint.set(x, y);
				}
			}
			else if(mFrameData.getId().equals("02-02")){
				height = getHeight();
				width = getWidth();
				
				Boundaries boundary = mFrameData.getBoundarList().get(5);
				rectControl = new RectF((boundary.getStartxPercent()-0.05f) * width, 
						0, 
						(boundary.getStartxPercent()+0.05f) * width, 
						height);

				float x = event.getX();
				float y = event.getY();
				
				if(rectControl.contains(x, y)){
					bTouchDown = true;
					
					if(lastPoint == null){
						lastPoint = new PointF();
					}
					
					lastPoint.set(x, y);
				}
			}
			else if(mFrameData.getId().equals("03-01")){
				height = getHeight();
				width = getWidth();

				// Lines are tested in order 1 then 2, and the loop stops at the first hit, so
				// where bands overlap the upper line is taken.
				for(int i=1; i<=2; i++){
					Boundaries boundary = mFrameData.getBoundarList().get(i);
					rectControl = new RectF(0, 
							(boundary.getStartyPercent()-0.05f) * height, 
							width, 
							(boundary.getStartyPercent()+0.05f) * height);

					float x = event.getX();
					float y = event.getY();
					
					if(rectControl.contains(x, y)){
						bTouchDown = true;
						
						if(lastPoint == null){
							lastPoint = new PointF();
						}
						
						lastPoint.set(x, y);
						
						touchIndex = i;
						
						break;
					}
				}
			}
			else if(mFrameData.getId().equals("03-02")){
				height = getHeight();
				width = getWidth();

				// Same search as the horizontal layout, but over the vertical lines at boundary
				// indices 7 and 8.
				for(int i=7; i<=8; i++){
					Boundaries boundary = mFrameData.getBoundarList().get(i);
					rectControl = new RectF((boundary.getStartxPercent()-0.05f) * width, 
							0, 
							(boundary.getStartxPercent()+0.05f) * width, 
							height);

					float x = event.getX();
					float y = event.getY();
					
					if(rectControl.contains(x, y)){
						bTouchDown = true;
						
						if(lastPoint == null){
							lastPoint = new PointF();
						}
						
						lastPoint.set(x, y);
						
						touchIndex = i;
						
						break;
					}
				}
			}
		}
	}
	
	public void touchUp(MotionEvent event){
		bTouchDown = false;
	}
	
	/**
	 * Turns the finger's movement since the last accepted point into a fraction of the view size
	 * and adds it to the boundary's start percent, but only if the result stays in range. For
	 * example, with height 1000, startY 0.5 and a 100-pixel drag down, the line moves to 0.6.
	 * lastPoint advances only on accepted moves, so a rejected drag keeps adding up from the last
	 * accepted point.
	 */
	public void touchMove(MotionEvent event){
		float offset;
		int height,width;
		float dw,dh;
		float topBoundpercent, bottomBoundpercent;
		float leftBoundpercent, rightBoundpercent;
		
		if(mFrameData != null){
			if(mFrameData.getId().equals("02-01")){
				if(bTouchDown){
					offset = event.getY() - lastPoint.y;
					
					height = getHeight();
					
					// Two-image layouts clamp the single line to between 20% and 80% of the view.
					topBoundpercent = 0.2f;
					bottomBoundpercent = 0.8f;
					
					Boundaries boundary = mFrameData.getBoundarList().get(1);
					dh = offset/height;
					float nextloc = boundary.getStartyPercent()+dh;
					if(nextloc>=topBoundpercent && nextloc<=bottomBoundpercent){
						boundary.setStartyPercent(boundary.getStartyPercent()+dh);
						invalidate();
						lastPoint.set(event.getX(), event.getY());
					}
				}
			}
			else if(mFrameData.getId().equals("02-02")){
				if(bTouchDown){
					offset = event.getX() - lastPoint.x;
					
					width = getWidth();
					
					Boundaries boundary = mFrameData.getBoundarList().get(5);
					dw = offset/width;
					
					leftBoundpercent = 0.2f;
					rightBoundpercent = 0.8f;
					float nextloc = boundary.getStartxPercent()+dw;
					if(nextloc>=leftBoundpercent && nextloc<=rightBoundpercent){
						boundary.setStartxPercent(boundary.getStartxPercent()+dw);
						invalidate();
						lastPoint.set(event.getX(), event.getY());
					}
				}
			}
			else if(mFrameData.getId().equals("03-01")){
				if(bTouchDown && touchIndex != 0){
					//get the bounds percent
					topBoundpercent = mFrameData.getBoundarList().get(touchIndex-1).getStartyPercent() + 0.2f;
					bottomBoundpercent = mFrameData.getBoundarList().get(touchIndex+1).getStartyPercent() - 0.2f;
					
					offset = event.getY() - lastPoint.y;
					
					height = getHeight();
					
					Boundaries boundary = mFrameData.getBoundarList().get(touchIndex);
					dh = offset/height;
					float nextloc = boundary.getStartyPercent()+dh;
					if(nextloc>=topBoundpercent && nextloc<=bottomBoundpercent){
						boundary.setStartyPercent(boundary.getStartyPercent()+dh);
						invalidate();
						
						lastPoint.set(event.getX(), event.getY());
					}
				}
			}
			else if(mFrameData.getId().equals("03-02")){
				if(bTouchDown && touchIndex != 0){
					//get the bounds percent
					leftBoundpercent = mFrameData.getBoundarList().get(touchIndex-1).getStartxPercent() + 0.2f;
					rightBoundpercent = mFrameData.getBoundarList().get(touchIndex+1).getStartxPercent() - 0.2f;
					
					offset = event.getX() - lastPoint.x;
					
					width = getWidth();
					
					Boundaries boundary = mFrameData.getBoundarList().get(touchIndex);
					dw = offset/width;
					float nextloc = boundary.getStartxPercent()+dw;
					if(nextloc>=leftBoundpercent && nextloc<=rightBoundpercent){
						boundary.setStartxPercent(boundary.getStartxPercent()+dw);
						invalidate();
						
						lastPoint.set(event.getX(), event.getY());
					}
				}
			}
		}
	}
	
	/**
	 * Needs the capture list to hold at least getCaptureBitmapSize() bitmaps when the view is
	 * constructed; overlays are sized from the sources, not from the view.
	 */
	protected void initialize(){
		mPaint.setXfermode(xferMode);
		mPaintSplit.setColor(Color.WHITE);
		// White split line with a grey shadow of radius 12, offset 12 pixels right and down.
		mPaintSplit.setShadowLayer(12, 12, 12, 0xFF555555);
		
		caList = new ArrayList<Canvas>();
		overlayList = new ArrayList<Bitmap>();
		
		InstaSplitPicHDApplication app = (InstaSplitPicHDApplication)getContext().getApplicationContext();
		int size = app.getCaptureBitmapSize();
		oriBmpList = app.getCaptureBitmapLst();
		
		for(int i=0; i<size; i++){
			Bitmap bm = oriBmpList.get(i);
			Bitmap overlaybm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
			overlayList.add(overlaybm);
			
			Canvas cv = new Canvas(overlaybm);
			caList.add(cv);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		
		// Skips drawing before layout gives the view a size, or before frame data exists; unknown
		// ids draw nothing.
		if(width > 0 && height > 0 && mFrameData != null){
			if(mFrameData.getId().equals("02-01"))
				drawCanvas0201(canvas);
			else if(mFrameData.getId().equals("02-02"))
				drawCanvas0202(canvas);
			else if(mFrameData.getId().equals("03-01"))
				drawCanvas0301(canvas);
			else if(mFrameData.getId().equals("03-02"))
				drawCanvas0302(canvas);
		}
	}
	
	/**
	 * Two images stacked vertically, meeting at boundary 1.
	 */
	protected void drawCanvas0201(Canvas cv){
		
		Bitmap bm;
		Bitmap overlaybm;
		Canvas subcv;
		Boundaries boundary;
		
		//draw original bitmap
		for(int i=0; i<2; i++){
			subcv = caList.get(i);
			bm = oriBmpList.get(i);
			
			// Repaints each overlay from its source so erasing from the previous frame does not
			// build up as the line moves.
			subcv.drawBitmap(bm, 0, 0, null);
		}
		
		//draw the mask
		for(int i=0; i<2; i++){
			// Overlay 0 stays whole as the base layer; only the overlays drawn on top of it are
			// cut.
			if(i==0)
				continue;
			
			subcv = caList.get(i);
			
			//set the mask
			overlaybm = overlayList.get(i);
			boundary = mFrameData.getBoundarList().get(1);
			
			//split line
			int sy = (int)(boundary.getStartyPercent()*overlaybm.getHeight());
			
			// Half-width of the band; with maskPercent 0 the gradient's start and end meet at sy.
			int gradientwidth = (int)(maskWidth * maskPercent);
			
			maskRect.set(0, 0, overlayList.get(0).getWidth(), sy+gradientwidth);
			
			// The gradient runs straight down, from opaque black at sy-gw to transparent at sy+gw.
			// With CLAMP, everything above sy-gw in the rect is fully erased. For example, sy=500
			// and gw=40 erase rows 0–459 and fade from 460 to 540. Below the rect, overlay 1 stays
			// opaque.
			LinearGradient lgg = new LinearGradient(maskRect.width(), sy+gradientwidth-gradientwidth*2, 
					maskRect.width(), sy+gradientwidth, 
					Color.BLACK, Color.TRANSPARENT, 
					Shader.TileMode.CLAMP);
			
			mPaint.setShader(lgg);
			
			subcv.drawRect(maskRect, mPaint);
		}
		
		//draw sub bitmap
		for(int i=0; i<2; i++){
			Bitmap tmpbm = overlayList.get(i);
			
			// Order matters: overlay 1, cut above the line, is drawn over the whole overlay 0, so
			// the top part comes from image 0 and the bottom from image 1.
			cv.drawBitmap(tmpbm, 0, 0, null);
		}
		
		//draw border band
		if(bBorderAct){
			boundary = mFrameData.getBoundarList().get(1);
			Bitmap subbm = overlayList.get(0);
			int sy = (int)(boundary.getStartyPercent()*subbm.getHeight());
			// A 4-pixel band centred on the line, in bitmap coordinates, while the touch hit-test
			// works in view coordinates; both use the same percent.
			splitRect.set(0, sy-2, subbm.getWidth(), sy+2);
			cv.drawRect(splitRect, mPaintSplit);
		}
	}
	
	/**
	 * Output takes the size of overlay 0. It stacks the overlays in the same order as the draw
	 * methods, without split lines, and returns null for an unknown layout id. Its content is what
	 * the last onDraw left in the overlays.
	 */
	public Bitmap getCurResultBitmap(){
		
		Bitmap resbm = Bitmap.createBitmap(overlayList.get(0).getWidth(), overlayList.get(0).getHeight(), Bitmap.Config.ARGB_8888);
		Canvas rescv = new Canvas(resbm);
		
		if(mFrameData.getId().equals("02-01")){
			for(int i=0; i<2; i++){
				Bitmap tmpbm = overlayList.get(i);
				
				rescv.drawBitmap(tmpbm, 0, 0, null);
			}
		}
		else if(mFrameData.getId().equals("02-02")){
			for(int i=0; i<2; i++){
				Bitmap tmpbm = overlayList.get(i);
				
				rescv.drawBitmap(tmpbm, 0, 0, null);
			}
		}
		else if(mFrameData.getId().equals("03-01")){
			for(int i=0; i<3; i++){
				Bitmap tmpbm = overlayList.get(i);
				
				rescv.drawBitmap(tmpbm, 0, 0, null);
			}
		}
		else if(mFrameData.getId().equals("03-02")){
			for(int i=0; i<3; i++){
				Bitmap tmpbm = overlayList.get(i);
				
				rescv.drawBitmap(tmpbm, 0, 0, null);
			}
		}
		else
			resbm = null;
		
		return resbm;
	}
	
	protected void drawCanvas0301(Canvas cv){
		
		Bitmap bm;
		Bitmap overlaybm;
		Canvas subcv;
		Boundaries boundary;
		
		//draw original bitmap
		for(int i=0; i<3; i++){
			subcv = caList.get(i);
			bm = oriBmpList.get(i);
			
			subcv.drawBitmap(bm, 0, 0, null);
		}
		
		//draw the mask
		for(int i=0; i<3; i++){
			if(i==0)
				continue;
			
			subcv = caList.get(i);
			
			//set the mask
			overlaybm = overlayList.get(i);
			
			//split line
			int sy;
			if(i == 1){
				boundary = mFrameData.getBoundarList().get(1);
				sy = (int)(boundary.getStartyPercent()*overlaybm.getHeight());
			}
			else{
				boundary = mFrameData.getBoundarList().get(2);
				sy = (int)(boundary.getStartyPercent()*overlaybm.getHeight());
			}
			
			int gradientwidth = (int)(maskWidth * maskPercent);
			
			maskRect.set(0, 0, overlayList.get(0).getWidth(), sy+gradientwidth);
			
			// Same vertical DST_OUT gradient as the two-image layout, centred on this overlay's
			// own line.
			LinearGradient lgg = new LinearGradient(maskRect.width(), sy+gradientwidth-gradientwidth*2, 
					maskRect.width(), sy+gradientwidth, 
					Color.BLACK, Color.TRANSPARENT, 
					Shader.TileMode.CLAMP);
			
			mPaint.setShader(lgg);
			
			subcv.drawRect(maskRect, mPaint);
		}
		
		//draw sub bitmap
		for(int i=0; i<3; i++){
			Bitmap tmpbm = overlayList.get(i);
			
			cv.drawBitmap(tmpbm, 0, 0, null);
		}
		
		//draw border band
		if(bBorderAct){
			boundary = mFrameData.getBoundarList().get(1);
			Bitmap subbm = overlayList.get(0);
			int sy = (int)(boundary.getStartyPercent()*subbm.getHeight());
			splitRect.set(0, sy-2, subbm.getWidth(), sy+2);
			cv.drawRect(splitRect, mPaintSplit);
			
			boundary= mFrameData.getBoundarList().get(2);
			int	sy2 = (int)(boundary.getStartyPercent()*subbm.getHeight());
			splitRect.set(0, sy2-2, subbm.getWidth(), sy2+2);
			cv.drawRect(splitRect, mPaintSplit);
		}
	}
	
	/**
	 * Two images side by side, meeting at boundary 5; the same scheme as drawCanvas0201 with x and
	 * y swapped.
	 */
	protected void drawCanvas0202(Canvas cv){
		
		Bitmap bm;
		Bitmap overlaybm;
		Canvas subcv;
		Boundaries boundary;
		
		//draw original bitmap
		for(int i=0; i<2; i++){
			subcv = caList.get(i);
			bm = oriBmpList.get(i);
			
			subcv.drawBitmap(bm, 0, 0, null);
		}
		
		//draw the mask
		for(int i=0; i<2; i++){
			if(i==0)
				continue;
			
			subcv = caList.get(i);
			
			//set the mask
			overlaybm = overlayList.get(i);
			boundary = mFrameData.getBoundarList().get(5);
			
			//split line
			int sx = (int)(boundary.getStartxPercent()*overlaybm.getWidth());
			
			int gradientwidth = (int)(maskWidth * maskPercent);
			
			maskRect.set(0, 0, sx+gradientwidth, overlayList.get(0).getHeight());
			
			// The gradient runs left to right, from black at sx-gw to transparent at sx+gw, so
			// overlay 1 is erased left of the band and shows on the right.
			LinearGradient lgg = new LinearGradient(sx+gradientwidth-gradientwidth*2, maskRect.height(), 
					sx+gradientwidth, maskRect.height(), 
					Color.BLACK, Color.TRANSPARENT, 
					Shader.TileMode.CLAMP);
			
			mPaint.setShader(lgg);
			
			subcv.drawRect(maskRect, mPaint);
		}
		
		//draw sub bitmap
		for(int i=0; i<2; i++){
			Bitmap tmpbm = overlayList.get(i);
			
			cv.drawBitmap(tmpbm, 0, 0, null);
		}
		
		//draw border band
		if(bBorderAct){
			boundary = mFrameData.getBoundarList().get(5);
			Bitmap subbm = overlayList.get(0);
			int sx = (int)(boundary.getStartxPercent()*subbm.getWidth());
			// A 4-pixel-wide vertical band centred on sx.
			splitRect.set(sx-2, 0, sx+2, subbm.getHeight());
			cv.drawRect(splitRect, mPaintSplit);
		}
	}
	
	/**
	 * Three images side by side, cut at boundaries 7 and 8, mirroring drawCanvas0301 along x.
	 */
	protected void drawCanvas0302(Canvas cv){
		
		Bitmap bm;
		Bitmap overlaybm;
		Canvas subcv;
		Boundaries boundary;
		
		//draw original bitmap
		for(int i=0; i<3; i++){
			subcv = caList.get(i);
			bm = oriBmpList.get(i);
			
			subcv.drawBitmap(bm, 0, 0, null);
		}
		
		//draw the mask
		for(int i=0; i<3; i++){
			if(i==0)
				continue;
			
			subcv = caList.get(i);
			
			//set the mask
			overlaybm = overlayList.get(i);
			
			//split line
			int sx;
			if(i == 1){
				boundary = mFrameData.getBoundarList().get(7);
				sx = (int)(boundary.getStartxPercent()*overlaybm.getWidth());
			}
			else{
				boundary = mFrameData.getBoundarList().get(8);
				sx = (int)(boundary.getStartxPercent()*overlaybm.getWidth());
			}
			
			int gradientwidth = (int)(maskWidth * maskPercent);
			
			maskRect.set(0, 0, sx+gradientwidth, overlayList.get(0).getHeight());
			
			LinearGradient lgg = new LinearGradient(sx+gradientwidth-gradientwidth*2, maskRect.height(), 
					sx+gradientwidth, maskRect.height(), 
					Color.BLACK, Color.TRANSPARENT, 
					Shader.TileMode.CLAMP);
			
			mPaint.setShader(lgg);
			
			subcv.drawRect(maskRect, mPaint);
		}
		
		//draw sub bitmap
		for(int i=0; i<3; i++){
			Bitmap tmpbm = overlayList.get(i);
			
			cv.drawBitmap(tmpbm, 0, 0, null);
		}
		
		//draw border band
		if(bBorderAct){
			//draw split line
			boundary = mFrameData.getBoundarList().get(7);
			Bitmap subbm = overlayList.get(0);
			int sx = (int)(boundary.getStartxPercent()*subbm.getWidth());
			splitRect.set(sx-2, 0, sx+2, subbm.getHeight());
			cv.drawRect(splitRect, mPaintSplit);
			
			boundary= mFrameData.getBoundarList().get(8);
			int	sx2 = (int)(boundary.getStartxPercent()*subbm.getWidth());
			splitRect.set(sx2-2, 0, sx2+2, subbm.getHeight());
			cv.drawRect(splitRect, mPaintSplit);
		}
	}
}
