/*
 * Lets the user pick a timer length from a list of three durations and start it. The checkboxes
 * act as a single choice: the checkded array and selectedPos are shared between the row click
 * listeners and the start button. Start reports timerlength[selectedPos] to the listener, then
 * dismisses.
 */
package com.velvevex.android.camera;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.github.droidfu.support.DisplaySupport;
import com.muxixihe.instasplitpicHD.R;

public class CustomTimerSelectDialog extends Dialog {
	Context context;
	private TimerSelectInterface mInter;
	/**
	 * timerlength and checkded are parallel arrays and must stay the same length. The first entry
	 * starts checked.
	 */
	int[] timerlength = {5, 15, 30};
	boolean[] checkded = {true, false, false};
	int selectedPos;
	
	 public class ListAdapter extends BaseAdapter{
		 private LayoutInflater inflater;
		 ListAdapter mAdapter;
		 public ListAdapter(Context context){
			 inflater = LayoutInflater.from(context);
			 // Holds a reference to itself so the anonymous click listener can call
			 // notifyDataSetChanged.
			 mAdapter = this;
		 }
		 
	    public int getCount() {
	        return timerlength.length;
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	    	// A fresh row is inflated on every call and convertView is ignored, so each checkbox's
	    	// state always comes from checkded.
	    	View myView = inflater.inflate(R.layout.timer_selector, null);
	    	TextView textView = (TextView)myView.findViewById(R.id.textview_timercontent);
	    	textView.setText(String.valueOf(timerlength[position]) + " seconds");
	    	CheckBox checkbox = (CheckBox)myView.findViewById(R.id.checkbox);
	    	checkbox.setTag(position);
	    	checkbox.setChecked(checkded[position]);
	    	checkbox.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The tag set in getView tells the shared listener which row was tapped.
					int pos = (Integer)v.getTag();
					checkded[pos] = true;
					selectedPos = pos;
					int i;
					// Leaves exactly one entry true. Tapping row 2 gives {false, false, true} and
					// selectedPos 2. Re-tapping a checked box toggles it off visually, but the
					// redraw restores it from checkded.
					for (i = 0; i < checkded.length; i++){
						if (i != pos){
							checkded[i] = false;
						}
					}
					mAdapter.notifyDataSetChanged();
				}
	    		
	    	});
            return myView;
	    }
	}
	 
  public interface TimerSelectInterface{
	   void onTimerSelected(int timerlength);
  }

	public CustomTimerSelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomTimerSelectDialog(Context context, int theme, TimerSelectInterface inter) {
		super(context, theme);
		this.context = context;
		mInter = inter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timer_dialog_activity);
		
		
		Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.y = -DisplaySupport.dipToPx(this.getContext(), 25); //设置Dialog距离底部的距离  
       
        mWindow.setAttributes(lp);
		 ListView listview = (ListView)findViewById(R.id.listview_timer);
		 listview.setAdapter(new ListAdapter(getContext()));
		 // Matches the initially checked first entry.
		 selectedPos = 0;
		 
		 Button startTimerButton = (Button)findViewById(R.id.btn_timer_start);
		 startTimerButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With selectedPos 1 this passes 15.
				int timerContent = timerlength[selectedPos];
				mInter.onTimerSelected(timerContent);
				CustomTimerSelectDialog.this.dismiss();
			}
		 });
	}

}
