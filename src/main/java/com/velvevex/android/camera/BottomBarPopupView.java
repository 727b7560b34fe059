/*
 * Shows a full-width popup, 60dp tall, just above a parent view, holding a frame selector layout
 * whose seek bar controls a shadow width. The context passed in must implement BottomDialogInter,
 * which supplies the seek bar's starting value and receives every later change. showPopUpWindow
 * rebuilds the content through changeModule and then positions the window. changeModule also
 * records the number it was given as the last selected index.
 */
package com.velvevex.android.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.droidfu.support.DisplaySupport;
import com.muxixihe.instasplitpicHD.R;

@SuppressLint("ViewConstructor")
public class BottomBarPopupView extends PopupWindow{


    private static final String TAG = "bottombarPopupView";
    private RelativeLayout contentView;
    private LayoutInflater inflater;
    private Context mContext;
    private View parentView;
    private BottomDialogInter mInter;
    private Integer lastSelectedIndex;
    int lastSelectedColumClassIndex = 0;

    public BottomBarPopupView(View contentView, Context context, int num, View parent){
        super(contentView,LayoutParams.MATCH_PARENT, DisplaySupport.dipToPx(context,60));
        inflater = LayoutInflater.from(context);
        this.contentView = (RelativeLayout) contentView;
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_dialog_full_holo_dark));
        this.mContext = context;
        // The cast throws ClassCastException unless the context implements BottomDialogInter, so
        // only such a context can build this popup.
        this.mInter = (BottomDialogInter) context;
        this.parentView = parent;
        this.setFocusable(true);

    }

    /**
     * Does nothing until changeModule has inflated the seek bar. Once the listener is attached, a
     * changed value also reaches onShadowWidthChanged through onProgressChanged.
     */
    public void setShadowProgress(int progress){
        final SeekBar seekbar = (SeekBar)contentView.findViewById(R.id.seekbar_shadowcontrol);
        if(seekbar!=null){
            seekbar.setProgress(progress);
        }
    }

    public void showPopUpWindow(int num) {
        changeModule(num);
        int h = this.parentView.getHeight();
        // showAsDropDown anchors below the parent, so the offset lifts the popup by the parent's
        // height and then its own height to sit just above it. For example, a 120px popup over a
        // 200px parent gives a y offset of -320.
        this.showAsDropDown(this.parentView,0,  (this.getHeight()+h)*-1);
    }

    public void changeModule(int num){
        // Clearing first keeps a single selector layout in the container, so findViewById resolves
        // the newly inflated seek bar.
        if(this.contentView.getChildCount() != 0){
            this.contentView.removeAllViews();
        }

        TextView textView = new TextView(mContext);
        textView.setText(String.valueOf(num));
        textView.setTextSize(30);
        textView.setTextColor(Color.WHITE);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        LinearLayout frameControlLayout = (LinearLayout)this.inflater.inflate(R.layout.rlayout_frame_selector, null);
        this.contentView.addView(frameControlLayout, rlp);
        // Must run after addView, because the seek bar is only findable once it is inside
        // contentView.
        this.setCollageController();
        this.lastSelectedIndex = num;
    }


    public Integer getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    public void setLastSelectedIndex(Integer lastSelectedIndex) {
        this.lastSelectedIndex = lastSelectedIndex;
    }


    public void dismiss() {
        super.dismiss();
    }




    private void setCollageController(){
        final SeekBar seekbar = (SeekBar)contentView.findViewById(R.id.seekbar_shadowcontrol);
        if(mInter!=null){
            // The value is set before the listener is attached, so this initial sync is not echoed
            // back through onShadowWidthChanged.
            seekbar.setProgress(mInter.getCurProgress());
        }
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                if(mInter!=null){
                    mInter.onShadowWidthChanged(progress);
                }
            }

        });
    }

    /**
     * The contract the hosting context must fulfil. getCurProgress seeds the seek bar, and
     * onShadowWidthChanged receives every progress change.
     */
    public interface BottomDialogInter{
        int getCurProgress();
        void onShadowWidthChanged(int progress);
    }
}
