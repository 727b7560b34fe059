/*
 * Shows a dialog with a two-column grid of the four layout images in bg. Tapping a cell dismisses
 * the dialog and reports that cell's position. The back key dismisses it and reports a cancel.
 * Cell size comes from the width and height given to the full constructor, and the grid is sized
 * from the column width and centred in its parent.
 */
package com.velvevex.android.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.droidfu.support.DisplaySupport;
import com.velvevex.android.camera.data.FrameData;
import com.muxixihe.instasplitpicHD.R;

import java.util.List;

public class CustomSplitSelectDialog extends Dialog {
	Context context;
	List<FrameData> frameDataList;
	private int columWidth;
	private int columHeight;
	private FrameSelectInterface mInter;
	/**
	 * The order here sets the index passed to onFrameSelected, so position 0 is the first drawable
	 * and 3 the last.
	 */
	private Integer[] bg = {R.drawable.p2_bg,R.drawable.h2_bg,R.drawable.p3_bg,R.drawable.h3_bg};
	
	 public class ImageAdapter extends BaseAdapter{
		 private Context mContext;
		 
		 public ImageAdapter(Context context){
			 mContext = context;
		 }
		 
	    public int getCount() {
	        return bg.length;
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * Recycled views keep the layout params they were given when first created, so only new
	     * ImageViews need the column size set. Every view, new or reused, gets the image for its
	     * position.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ImageView imgView;
            if(convertView == null){
                // if it's not recycled, initialize some attributes
                imgView = new ImageView(mContext);
                imgView.setLayoutParams(new GridView.LayoutParams(columWidth, columHeight));
              } else {
                imgView = (ImageView) convertView;
              }
             
              imgView.setImageResource(bg[position]);
              return imgView;
	    }
	}
	 
   public interface FrameSelectInterface{
	   void onFrameSelected(int frameIndex);
	   void onFrameSelectedCancel();
   }

	public CustomSplitSelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomSplitSelectDialog(Context context, int theme, List<FrameData> framedatalist, int width, int height, FrameSelectInterface inter) {
		super(context, theme);
		this.context = context;
		this.frameDataList = framedatalist;
		this.columWidth = width;
		this.columHeight = height;
		mInter = inter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);

		Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // dipToPx converts 25dp to pixels, so the offset has the same physical size at every
        // screen density.
        lp.y = -DisplaySupport.dipToPx(this.getContext(), 25); //设置Dialog距离底部的距离  
       
        mWindow.setAttributes(lp);
		 GridView gridView = (GridView)findViewById(R.id.gridview_splitselect);

		 gridView.setAdapter(new ImageAdapter(getContext()));

		 gridView.setNumColumns(2);
		 gridView.setColumnWidth(columWidth);
		 gridView.setGravity(Gravity.CENTER);

		 gridView.setOnItemClickListener(new GridView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// The dialog is dismissed before the listener hears of the choice, so the callback
				// runs with the grid already closing.
				CustomSplitSelectDialog.this.dismiss();
				mInter.onFrameSelected(pos);
			}
			 
		 });

		// The grid is 8/3 of one column wide. With columWidth 120 that is 320px, which fits two
		// 120px columns plus 80px of spacing.
		RelativeLayout.LayoutParams glp = new RelativeLayout.LayoutParams((int)(8.0f/3.0f*columWidth), LayoutParams.WRAP_CONTENT);
		glp.addRule(RelativeLayout.CENTER_IN_PARENT);

		 gridView.setLayoutParams(glp);
		 gridView.setGravity(Gravity.CENTER);
	}
	
	/**
	 * Back is consumed and always returns true after reporting a cancel. Every other key falls
	 * through to the Dialog default.
	 */
	@Override   
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
        boolean flag=true;   
        switch (keyCode) {   
        case KeyEvent.KEYCODE_BACK:   
            this.dismiss(); 
            // Only the six-argument constructor sets mInter, so both callbacks rely on the dialog
            // having been built that way.
            mInter.onFrameSelectedCancel();
            break;   
        default:   
            flag=super.onKeyDown(keyCode, event);   
            break;   
        }   
           
        return flag;   
    }

}
