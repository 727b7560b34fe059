/*
 * Shows the first captured bitmap in a MaskImageView, using the application's current frame data,
 * and lets a seek bar set its mask percent. The result can then be saved, shared or passed to the
 * filter screen. Save, share and filter each show a progress dialog held in mcpDialog, write the
 * view's result bitmap to external storage as JPEG in an AsyncTask's background thread, and finish
 * on the UI thread in onProgressUpdate. When the app's package name matches a fixed value, it also
 * runs analytics in onStart/onStop, loads banner and interstitial ads, refreshes a recommended-app
 * list from a feed at most once a day, and sometimes pops up one recommendation. Leaving asks for
 * confirmation until a save has succeeded.
 */
package com.velvevex.android.camera.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.droidfu.support.DisplaySupport;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.velvevex.android.camera.AppRater;
import com.velvevex.android.camera.BottomBarPopupView;
import com.velvevex.android.camera.InstaSplitPicHDApplication;
import com.velvevex.android.camera.MaskImageView;
import com.velvevex.android.camera.data.FrameData;
import com.velvevex.android.camera.util.InstaFrameSpreadUtil;
import com.muxixi.android.commonandroid.NetServiceDelegate;
import com.muxixi.android.commonandroid.data.NormalAlertDO;
import com.muxixi.android.commonandroid.service.BaseImageService;
import com.muxixi.android.commonandroid.util.SHCommonXmlUtility;
import com.muxixihe.instasplitpicHD.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PhotoEdit extends ActionBarActivity implements BottomBarPopupView.BottomDialogInter, NetServiceDelegate{
	
	private static final String ADWHIRL_META_DATA_KEY = "ADMOB_PUBLISHER_ID";
	/**
	 * Set to true only after saveCurrentImage reports a written file; goBack finishes at once when
	 * true and otherwise asks the user to confirm.
	 */
	private boolean bSaved = false;
	ActionBarActivity mActivity;
	BottomBarPopupView bottomPopupWindow;
	FrameData mframeData;
	ImageButton moveButton;
	ImageButton shadowButton;
	InterstitialAd interstitial;
	/**
	 * Last mask percent pushed to the view; getCurProgress returns it to the bottom bar popup. It
	 * is 0 briefly in onCreate, then 50 once the seek bar is initialised.
	 */
	int shadowPercent;
	/**
	 * Raw feed text, written by the background fetch thread and read by the main-thread handler
	 * before it calls didReceiveResponse.
	 */
	private String responseString;
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics start and stop are paired on the same package check in onStart and onStop.
	    if(this.getApplicationInfo().packageName.equals("com.muxixihe.instasplitpicHD"))
	    {
	    	EasyTracker.getInstance(this).activityStart(this);
	    }
	    
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Load the Interstitial Ad
		popInterstial();
	}
	/**
	 * Counts edit sessions in shared storage and shows an interstitial on every sixth call. When
	 * the stored count mod 6 is 5 the ad is requested and the count cleared; otherwise the count
	 * is incremented. Example: counts 0 to 4 only increment, count 5 loads the ad. The stored
	 * value must parse as an integer, or parseInt throws NumberFormatException.
	 */
	private void popInterstial()
	{
		if(this.getApplicationInfo().packageName.equals("com.muxixihe.instasplitpicHD"))
	    {
			int editTimes = Integer.parseInt(InstaFrameSpreadUtil.getEditTimes(this));
			if(editTimes % 6 == 5)
			{
				String interstiatialID = Camera.getMetaData(this, ADWHIRL_META_DATA_KEY);
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(interstiatialID);
			    
			    // Create ad request.
			    AdRequest adRequest = new AdRequest.Builder().build();
			    
			    // Begin loading your interstitial.
			    interstitial.loadAd(adRequest);
			    

			    // show() is called from onAdLoaded, so the interstitial appears only once its
			    // content has finished loading, not right after loadAd.
			    interstitial.setAdListener(new AdListener() {
			    	  public void onAdLoaded() {
			    	    super.onAdLoaded();
			    	    interstitial.show();
			    	  }
			    	});	
			    InstaFrameSpreadUtil.clearEditTimes(this);			    
			}
			else
			{
				InstaFrameSpreadUtil.countAndSaveEditTimes(this);
			}

	    }
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	 // Stop the analytics tracking
	    if(this.getApplicationInfo().packageName.equals("com.muxixihe.instasplitpicHD"))
	    {
	    	EasyTracker.getInstance(this).activityStop(this);
	    }
	 
	}
	/**
	 * Joins every line of the stream, putting a carriage return after each one in place of the
	 * terminator readLine strips, then closes the reader. Example: "a\nb" comes back as "a\rb\r".
	 */
	private String readStream(InputStream is) throws IOException
	{

	    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
	    StringBuffer response = new StringBuffer();
	    String line;
	    while((line = rd.readLine()) != null)
	    {
	        response.append(line);
	        response.append('\r');
	    }
	    rd.close();
	    return response.toString();
	}
	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		// Hide status bar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Adjust Blend");
		shadowPercent = 0;
		mInflater = getLayoutInflater();
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		if(!tabletSize)
		{
			// The layout is picked by the isTablet boolean resource; both layouts must provide the
			// image view, seek bar and ad container used below.
			setContentView(R.layout.photo_editor);
		}
		else
		{
			setContentView(R.layout.photo_editor_tablet);
		}  
        mActivity = this;
        MaskImageView iv = (MaskImageView)findViewById(R.id.edit_imageview);
        mframeData = ((InstaSplitPicHDApplication)getApplication()).getCurFrameData();
        iv.setFrameData(mframeData);
        // The image and frame data come from the Application object, which the capture screens
        // fill before this activity starts.
        Bitmap bm = ((InstaSplitPicHDApplication)getApplication()).getCaptureBitmapAtIndex(0);
        iv.setImageBitmap(bm);
        iv.setSplitMoveAvailable(false);
        iv.setMaskPercent(shadowPercent);
        SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_shadowcontrol);
        seekbar.setProgress(50);
        // The change listener is attached only after this, so this explicit call is what pushes
        // the starting 50 into shadowPercent and the mask view.
        this.onShadowWidthChanged(50);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				PhotoEdit.this.onShadowWidthChanged(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
        	
        });
        // Create the adView
        RelativeLayout adsLayout = (RelativeLayout) findViewById(R.id.layout_ads);
        // The ad container gets a fixed height: 90dp on tablets, 50dp on phones, converted to
        // pixels for the current density.
        if (tabletSize) {
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplaySupport.dipToPx(this,90));
    		adsLayout.setLayoutParams(params);
    		
    	}
    	else
    	{
    		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplaySupport.dipToPx(this,50));
    		adsLayout.setLayoutParams(params);
    	}
        String packageName = this.getApplicationInfo().packageName;
        // Ads, the feed refresh and recommendation popups run only for this package name; any
        // other build hides the ad container instead.
        if(packageName.equals("com.muxixihe.instasplitpicHD"))
        {
        	String adwhirlID = Camera.getMetaData(this, ADWHIRL_META_DATA_KEY);
        	
        	 adView = new AdView(this);
        	 adView.setAdSize(AdSize.SMART_BANNER);
        	 adView.setAdUnitId(adwhirlID);
     	    
        	 RelativeLayout.LayoutParams adlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);    
        	 adlp.addRule(RelativeLayout.CENTER_IN_PARENT);
             adsLayout.addView(adView, adlp); 
             // Create an ad request.
             AdRequest adRequest = new AdRequest.Builder().build();
           
             // Start loading the ad in the background.
             adView.loadAd(adRequest);
             // update the recommand apps info.
        	long cur = System.currentTimeMillis();
 			// 24*60*60*1000 is one day in milliseconds. The stored update time changes only in
 			// didReceiveResponse when the parsed list is non-empty, so a failed or empty fetch is
 			// retried on the next onCreate.
 			if( cur - InstaFrameSpreadUtil.getLastUpdateTime(this) > 24*60*60*1000 )
 			{
 				//start load data.
 				final Handler mHandler = new Handler()
 		        {
 		            @Override
 		            public void handleMessage(Message msg)
 		            {
 		                super.handleMessage(msg);
 		                if(PhotoEdit.this.responseString != null)
 		                {
 		                	PhotoEdit.this.didReceiveResponse(PhotoEdit.this.responseString );
 		                }
 		            }
 		        };
 		        
     			// The network request runs on a plain thread. A non-200 response is turned into an
     			// IOException so that it leaves the try block and is only printed.
     			new Thread(new Runnable(){

 					@Override
 					public void run() {

 						int stateCode = HttpURLConnection.HTTP_OK;
 					
 						HttpURLConnection urlConn = null;
 						try
 						{
 							
 							String requestString = "http://feed.example/?feed=rss2";
 							urlConn = (HttpURLConnection)(new URL(requestString)).openConnection();
 				            // Connect timeout of 100000 ms, that is 100 seconds.
 				            urlConn.setConnectTimeout(100000);
 				            urlConn.connect();
 				            stateCode = urlConn.getResponseCode();
 				            if (stateCode != HttpURLConnection.HTTP_OK)
 				            {
 				                throw new IOException();
 				            }

 				            InputStream is = urlConn.getInputStream();
 				            String responseString = readStream(is);
 				            
 				            // Stored before parsing so that the handler finds a non-null string
 				            // once the message arrives.
 				            PhotoEdit.this.responseString = responseString;
 				            Document doc = SHCommonXmlUtility.parstXml(responseString);
 				            if(doc != null)
 				            {
 				            	Element cellNode;
 				            	// Each item element becomes one NormalAlertDO built from its
 				            	// title, description and content:encoded text.
 				            	NodeList items = doc.getElementsByTagName("item");
 				             	int size = items.getLength();
 				            	String title,content,pathFinder,urlPath,packageName;

 				            	
 				            	List<NormalAlertDO> list = new ArrayList<NormalAlertDO>();
 				            	for (int i = 0; i < size; i++)
 								{
 									cellNode = (Element) items.item(i);
 									
 									title = SHCommonXmlUtility.getXmlValue(cellNode, "title");
 									content = SHCommonXmlUtility.getXmlValue(cellNode, "description");

 									pathFinder = SHCommonXmlUtility.getXmlValue(cellNode, "content:encoded");
 									// filter the http link info.
 									int contentPos = content.indexOf("<span class");
 									// The description is cut at the first "<span class". Example:
 									// "Nice tool<span class=x>..." becomes "Nice tool"; without
 									// that marker it is kept whole.
 									if(contentPos != -1)
 									{
 										content = content.substring(0,contentPos);
 									}
 									
 									// The link runs from the store-link prefix up to the next
 									// double quote. With no prefix, or no quote after it,
 									// urlEndPos stays -1 and both urlPath and packageName are left
 									// empty.
 									int urlStartPos = pathFinder.indexOf("https://play.google.com/store/apps/");
 									int urlEndPos = -1;
 									// only look for the closing quote when a store link was found
 									if(urlStartPos != -1)
 									{
 										for(int j = urlStartPos;j < pathFinder.length();j++)
 										{
 											if( pathFinder.charAt(j) == '\"')
 											{
 												urlEndPos = j;
 												break;
 											}
 										}
 									}
 									urlPath = "";
 									packageName = "";
 									if(urlEndPos != -1)
 									{
 										urlPath = pathFinder.substring(urlStartPos,urlEndPos);
 										packageName = urlPath.substring(46);
 									}
 									NormalAlertDO appDO = new NormalAlertDO();
 									appDO.setAppName(title);
 									appDO.setAppDesc(content);
 									appDO.setAppLocalUrl(urlPath);
 									appDO.setAppPackageName(packageName);
 									list.add(appDO);
 								}
 				            	// Replaces the shared list from this thread. The main thread is
 				            	// signalled only when at least one item was parsed.
 				            	mRecommandList = list;
 				            	if(mRecommandList.size() > 0)
 				            	{
 		 		                	mHandler.sendEmptyMessage(0);  
 				            	}
 				            }	
 						}
 						catch (IOException e)
 						{
 						
 							e.printStackTrace();
 						}
 				        finally                            // to ensure that the connection gets disconnected
 				        { 				            
 				            urlConn.disconnect();
 				            }						
 						}
     				
     				}).start();
 			}
 			// Every eighth start, meaning the count mod 8 is 0 and the count is above zero, tries
 			// a recommendation and resets the count. Other starts increment it and register a
 			// launch with AppRater. Example: a count of 8 scans the list, 7 only increments. The
 			// zero test keeps a freshly cleared count from triggering.
 			int startTimes = Integer.parseInt(InstaFrameSpreadUtil.getStartTimes(this));
 			if(startTimes % 8 == 0 && startTimes > 0)
 			{
 				// A local list, because the feed thread may replace mRecommandList meanwhile.
 				List<NormalAlertDO> recommandList = InstaFrameSpreadUtil.getRecommandAppInfoList(this);
 				// Uses the list saved by an earlier refresh, not the one a running fetch may still
 				// be building. It stops at the first app whose package is not installed, so at
 				// most one popup appears.
 				for(int i=0;i<recommandList.size();i++)
 				{
 					NormalAlertDO normalAlert = recommandList.get(i);
 					if(!InstaFrameSpreadUtil.checkApkExist(this,normalAlert.getAppPackageName() ) )
 					{
 			        	popupRecommandWindow(normalAlert);
 			        	break;
 					}
 				}
 				InstaFrameSpreadUtil.clearStartTimes(this);
 			}
 			else
 			{
 				InstaFrameSpreadUtil.countAndSaveStartTimes(this);
 				AppRater.app_launched(PhotoEdit.this);
 			}
 			
        }
        else
        {// hide the ad
        	adsLayout.setVisibility(View.GONE);
        }        
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_editor, menu);
		return super.onCreateOptionsMenu(menu);

	}
	private LayoutInflater mInflater;
	AlertDialog mcpDialog;
	/**
	 * Finds every activity that accepts ACTION_SEND for image/jpeg and builds a package-targeted
	 * intent for each one whose package belongs to the requested service. Instagram gets
	 * instatmp.jpg and the others get othertmp.jpg, both in the app folder's .export directory. If
	 * no matching app is installed, a dialog offers its store page. Otherwise the result bitmap is
	 * written in the background and a handler opens the share chooser.
	 */
	private void shareToSNS(final String target)
	{
		final List<Intent> targetedShareIntents = new ArrayList<Intent>();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");
		List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(shareIntent , 0);
		// Record whether the requested service's package was among the resolvers; the checks below
		// use them to choose between the install prompt and sharing.
		boolean bInstagramDownloaded = false,bGooglePlusDownloaded = false,bFacebookDownloaded = false,bTwitterDownloaded = false;
		if (!resInfo.isEmpty()){
			for (ResolveInfo resolveInfo : resInfo) {
				String packageName = resolveInfo.activityInfo.packageName;
				
				Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
				targetedShareIntent.setType("image/jpeg"); // put here your mime type
				targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject to be shared");
				String f = "";
				// share to Instagram
				if (target.equals("Instagram") && packageName.equals("com.instagram.android") )
				{
					targetedShareIntent.setPackage(packageName);
					f = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+this.getApplicationContext().getString(R.string.app_name)+"/.export/instatmp.jpg";

					targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(f)));					
					targetedShareIntents.add(targetedShareIntent);
					bInstagramDownloaded = true;
				}
				else if ((target.equals("Facebook")) && packageName.equals("com.facebook.katana"))
				{
					targetedShareIntent.setPackage(packageName);
					f = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+this.getApplicationContext().getString(R.string.app_name)+"/.export/othertmp.jpg";

					targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(f)));
					targetedShareIntents.add(targetedShareIntent);
					bFacebookDownloaded = true;
				}
				else if ((target.equals("Google+")) && packageName.equals("com.google.android.apps.plus"))
				{
					targetedShareIntent.setPackage(packageName);
					f = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+this.getApplicationContext().getString(R.string.app_name)+"/.export/othertmp.jpg";

					targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(f)));
					targetedShareIntents.add(targetedShareIntent);
					bGooglePlusDownloaded = true;
				}
				else if ((target.equals("Twitter")) && packageName.equals("com.twitter.android"))
				{
					targetedShareIntent.setPackage(packageName);
					f = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+this.getApplicationContext().getString(R.string.app_name)+"/.export/othertmp.jpg";

					targetedShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(f)));
					targetedShareIntents.add(targetedShareIntent);
					bTwitterDownloaded = true;
				}						
			}
			
		}
		
		// "Other" matches none of these checks, so it always falls through to sharing.
		if (target.equals("Instagram") && !bInstagramDownloaded)
		{
			this.showDialog(this, "Please install Instagram first","http://market.android.com/details?id=com.instagram.android" );
		}
		else if(target.equals("Google+") && !bGooglePlusDownloaded)
		{
			this.showDialog(this, "Please install Google+ first","http://market.android.com/details?id=com.google.android.apps.plus" );

		}
		else if(target.equals("Facebook") && !bFacebookDownloaded)
		{
			this.showDialog(this, "Please install Facebook first","http://market.android.com/details?id=com.facebook.katana" );
		}
		else if(target.equals("Twitter") && !bTwitterDownloaded)
		{
			this.showDialog(this, "Please install Twitter first","http://market.android.com/details?id=com.twitter.android" );
		}
		else
		{


			@SuppressLint("HandlerLeak")
			final Handler handler = new Handler() {
				   @Override
				   public void handleMessage(Message msg) {

					   if(mcpDialog != null && mcpDialog.isShowing())
				    	{
				    		mcpDialog.dismiss();
				    	}
					   
					   if(!target.equals("Other"))
						{
							// For a named service the found flag above means at least one targeted
							// intent was added, so remove(0) has an element to take.
							Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0),"Select app to share");
						    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
						    startActivity(chooserIntent);
						}
						else
						{
							Intent intent = new Intent(Intent.ACTION_SEND);
							String f= Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PhotoEdit.this.getApplicationContext().getString(R.string.app_name)+"/.export/othertmp.jpg";
							intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(f)));
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(Intent.createChooser(intent, "Please Chose"));
						}

				            
				   }
				};
    	   	// Any earlier progress dialog is closed before a new one replaces it in mcpDialog,
    	   	// which the handler and the failure path later dismiss.
    	   	if(mcpDialog != null && mcpDialog.isShowing())
	    	{
	    		mcpDialog.dismiss();
	    	}
				
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    View view = mInflater.inflate(R.layout.extra_input, null);
			TextView tv = (TextView)view.findViewById(R.id.textview_message);
			tv.setText("Sharing");   	    	
			builder.setView(view);
	    	mcpDialog = builder.show();
	    	// Instagram needs a square image, so that branch pads the result; the other branch
	    	// writes it unchanged.
	    	if(target.equals("Instagram"))
			{
				AsyncTask<Object,Boolean,Object> task = new AsyncTask<Object,Boolean,Object>(){

					protected Object doInBackground(Object... params)
					{
						System.gc(); 
						
						String f = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PhotoEdit.this.getApplicationContext().getString(R.string.app_name)+"/.export/instatmp.jpg";
		            	File file= new File(f);
		            	if(!file.getParentFile().exists())
		                {
		                	file.getParentFile().mkdirs();   	            	
		                }

		            	if (file.exists())
		    	    		file.delete(); 
		    	    	try {  		    			
		    	    		MaskImageView iv = (MaskImageView)findViewById(R.id.edit_imageview);   		    			
		    	    		Bitmap curBitmap = iv.getCurResultBitmap();  	    
		    	    		int length = 0;
		    	    		// The square's side is the longer dimension, and the image is centred
		    	    		// on white. Example: 800x600 gives an 800x800 canvas with the image
		    	    		// drawn at dy = (800-600)/2 = 100; 600x800 gives dx = 100.
		    	    		if(curBitmap.getWidth() > curBitmap.getHeight())
		    	    		{
		    	    			length = curBitmap.getWidth();
		    	    		}	    	    		
		    	    		else
		    	    		{
		    	    			length = curBitmap.getHeight();
		    	    		}	    	    		
		    	    		Bitmap instaBitmap = Bitmap.createBitmap(length,length,Bitmap.Config.ARGB_8888);
		    	    		Canvas cv = new Canvas(instaBitmap);
		    	    		cv.drawColor(Color.WHITE);
		    	    		float dx ,dy;
		    	    		if(length == curBitmap.getWidth())
		    	    		{
		    	    			dx = 0.0f;
		    	    			dy = (length - curBitmap.getHeight())/2.0f;
		    	    			cv.drawBitmap(curBitmap, dx,dy, null);
		    	    		}
		    	    		else
		    	    		{
			    	    		dx = (length - curBitmap.getWidth())/2.0f;			    	    			
			    	    		dy = 0.0f;
			    	    		cv.drawBitmap(curBitmap, dx,dy, null);
		    	    		}

		    	    		boolean written = bitmapToFile(instaBitmap,f,Bitmap.CompressFormat.JPEG,100);
		    	    		// Only the temporary square bitmap is recycled here; the bitmap
		    	    		// returned by the view is left alone.
		    	    		if(instaBitmap != null && !instaBitmap.isRecycled())
		    	    		{
		    	    			instaBitmap.recycle();
		    	    		}
			    			// publishProgress carries the outcome to the UI thread: true sends a
			    			// message to the share handler, false closes the dialog and shows a
			    			// toast.
			    			publishProgress(written);
		    	    			
		    			}
		    	    	catch(Exception e)	
		    	    	{
		    	    		// Any exception while building or writing the image ends up here and
		    	    		// is reported as a failed share.
		    	    		publishProgress(false);
		    	    	}
						return null;							
					}
					 
					@Override
					protected void onProgressUpdate(Boolean... v)
					{
						if(v[0])
						{
							handler.sendMessage(new Message());
						}
						else
						{
							mcpDialog.dismiss();
							Toast.makeText(PhotoEdit.this.getApplicationContext(), "picture could not be shared", Toast.LENGTH_LONG).show();
						}
					}
				};
				task.execute(new Object());					
			}
			else
			{				    	
		    	AsyncTask<Object,Boolean,Object> task = new AsyncTask<Object,Boolean,Object>(){

					protected Object doInBackground(Object... params)
					{
						System.gc(); 
						
						String f = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PhotoEdit.this.getApplicationContext().getString(R.string.app_name)+"/.export/othertmp.jpg";
		            	File file= new File(f);
		            	if(!file.getParentFile().exists())
		                {
		                	file.getParentFile().mkdirs();   	            	
		                }

		            	if (file.exists())
		    	    		file.delete(); 
		    	    	try {  		    			
		    	    		MaskImageView iv = (MaskImageView)findViewById(R.id.edit_imageview);   		    			
		    	    		Bitmap curBitmap = iv.getCurResultBitmap();     		    
			    			// The non-Instagram path writes the view's result as is, and the
			    			// boolean from bitmapToFile decides success.
			    			publishProgress(bitmapToFile(curBitmap,f,Bitmap.CompressFormat.JPEG,100));
		    	    			
		    			}
		    	    	catch(Exception e)	
		    	    	{
		    	    		publishProgress(false);
		    	    	}
						return null;							
					}
					 
					@Override
					protected void onProgressUpdate(Boolean... v)
					{
						if(v[0])
						{
							handler.sendMessage(new Message());
						}
						else
						{
							mcpDialog.dismiss();
							Toast.makeText(PhotoEdit.this.getApplicationContext(), "picture could not be shared", Toast.LENGTH_LONG).show();
						}
					}
				};
				task.execute(new Object());					
			}			    
			
		}
	}
	/**
	 * The positive button, labelled Cancel, only closes the dialog. The negative button, labelled
	 * Download, opens the given address with ACTION_VIEW.
	 */
	private void showDialog(Context context,String message,final String url)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Download", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
		        startActivity(it); 
			}
		});
		builder.show();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home goes through goBack, so the unsaved-picture warning applies to it as well as to the
		// back key.
		switch (item.getItemId()) {
		case android.R.id.home:
			goBack();
			break;
		}
		
		// The other menu items are matched by their title text, so changing a title in the menu
		// resource changes which action runs. The method returns true for every item.
		if(item.getTitle().equals("Save"))
		{
			saveCurrentImage();
		}
		else if(item.getTitle().equals("Effect"))
		{
			goIntoEffectFilter();
		}
		else if(item.getTitle().equals("Instagram"))
		{
			// share to Instagram
			shareToSNS("Instagram");

		}
		else if(item.getTitle().equals("Google+"))
		{
			// share to Google+
			shareToSNS("Google+");	
		}
		else if(item.getTitle().equals("Facebook"))
		{
			// share to Facebook
			shareToSNS("Facebook");
		}
		else if(item.getTitle().equals("Twitter"))
		{
			// share to Twitter
			shareToSNS("Twitter");
		}
		else if(item.getTitle().equals("Other"))
		{
			// other
			shareToSNS("Other");			
		}		

		return true;

	}
	/**
	 * Writes the result bitmap to a fixed .filter.jpg in the app folder, registers it through
	 * saveMediaEntry, recycles the bitmap, then opens FilterActivity. The intent carries no
	 * extras, so the file is found only by that fixed name.
	 */
	public void goIntoEffectFilter()
	{
		
    	if(mcpDialog != null && mcpDialog.isShowing())
    	{
    		mcpDialog.dismiss();
    	}
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.extra_input2, null);		
		
		builder.setView(view);
    	mcpDialog = builder.show();
		
		AsyncTask<Object,String,Object> task = new AsyncTask<Object,String,Object>(){

			protected Object doInBackground(Object... params)
			{
				
				try
				{
					System.gc(); 

					String f = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PhotoEdit.this.getApplicationContext().getString(R.string.app_name);
		            f = f + "/.filter.jpg";
	            	File file= new File(f);
	            	if(!file.getParentFile().exists())
	                {
	                	file.getParentFile().mkdirs();   	            	
	                }
	            	// An existing file of that name is deleted first, so each run starts from a
	            	// fresh file.
	            	if (file.exists())
	    	    		file.delete(); 
	    	    	
	    			MaskImageView iv = (MaskImageView)findViewById(R.id.edit_imageview);   		    			
	    			Bitmap curBitmap = iv.getCurResultBitmap();     		    
	    			if(!bitmapToFile(curBitmap, f,Bitmap.CompressFormat.JPEG,100))
	    				throw new IOException("bitmapToFile error!");
		    			
					BaseImageService.saveMediaEntry(mActivity, f, null,null, 0, 0, null,"image/jpeg");							            	
					if(curBitmap != null && !curBitmap.isRecycled())
	    			{
	    				curBitmap.recycle();
	    	    		System.gc();
	    			}			    			
					publishProgress(f);

				}catch (IOException e) {
					e.printStackTrace();
					// An empty publishProgress signals failure; onProgressUpdate treats a
					// zero-length array as failure and a single path as success.
					publishProgress();
				}
				return null;
				
			}

			@Override
			protected void onProgressUpdate(String... f)
			{
		    	if(mcpDialog != null && mcpDialog.isShowing())
		    	{
		    		mcpDialog.dismiss();
		    	}
		    	if(f.length == 0)
		    		Toast.makeText(PhotoEdit.this.getApplicationContext(), "picture could not be prepared", Toast.LENGTH_LONG).show();

		    	 // A single published path starts FilterActivity once; an empty array starts
		    	 // nothing and only shows the toast.
		    	 for (String v : f) 
				     {
			    	 	Intent intent = new Intent(getApplicationContext(), FilterActivity.class);
				    	startActivity(intent);
				     }    			    	
					
				
			}
			
			
		};
		task.execute(new Object());		
	}
	/**
	 * Both the back key and the action bar's home button end up here.
	 */
	protected void goBack() {
		if(bSaved == false)
		{
			showAlertDialog();
		}
		else
		{
			finish();
		}
		
	}
	private void showAlertDialog()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);  
		dialog.setIcon(android.R.drawable.ic_dialog_info); 
		dialog.setTitle("Warn");
		dialog.setMessage("You have not saved the picture， Are you sure you want to return to the home page?");
		dialog.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int which) {   
		          dialog.dismiss();  
		          finish();
		     }  
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {  
		     public void onClick(DialogInterface dialog, int which) {   
		          dialog.dismiss();  
		     }  
		});
		dialog.show();		
	}
	/**
	 * Back is consumed here (returns true) so that it goes through the unsaved-picture check
	 * instead of closing the activity directly.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	
	@Override
	public void onShadowWidthChanged(int progress) {
		this.shadowPercent = progress;
		MaskImageView iv = (MaskImageView)findViewById(R.id.edit_imageview);
		iv.setMaskPercent(progress);
	}

	@Override
	public int getCurProgress() {
		return shadowPercent;
	}	

	
	/**
	 * Saves the result as a JPEG named with a millisecond timestamp (yyyyMMddHHmmssSSS) in the app
	 * folder, so successive saves get distinct files. It also registers the file with the media
	 * store and marks the picture as saved on success.
	 */
	private void saveCurrentImage()
	{
    	if(mcpDialog != null && mcpDialog.isShowing())
    	{
    		mcpDialog.dismiss();
    	}
		
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.extra_input, null);					
		builder.setView(view);
    	mcpDialog = builder.show();
		
		AsyncTask<Object,String,Object> task = new AsyncTask<Object,String,Object>(){

			protected Object doInBackground(Object... params)
			{
				
				try
				{
					System.gc(); 

					String f = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+PhotoEdit.this.getApplicationContext().getString(R.string.app_name);
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		            Date date = new Date();
		            f = f + "/" + df.format(date) + ".jpg";
	            	File file= new File(f);
	            	if(!file.getParentFile().exists())
	                {
	                	file.getParentFile().mkdirs();   	            	
	                }
	            	if (file.exists())
	    	    		file.delete(); 
	    	    	
	    			MaskImageView iv = (MaskImageView)findViewById(R.id.edit_imageview);   		    			
	    			Bitmap curBitmap = iv.getCurResultBitmap();     		    
	    			// A false result from bitmapToFile is turned into an IOException so that it
	    			// takes the same failure path as a write error.
	    			if(!bitmapToFile(curBitmap, f,Bitmap.CompressFormat.JPEG,100))
	    				throw new IOException("bitmapToFile error!");
		    			
					BaseImageService.saveMediaEntry(mActivity, f, null,null, 0, 0, null,"image/jpeg");							            	
					if(curBitmap != null && !curBitmap.isRecycled())
	    			{
	    				curBitmap.recycle();
	    	    		System.gc();
	    			}			    			
					publishProgress(f);

				}catch (IOException e) {
					e.printStackTrace();
					// No argument means failure: the dialog is closed and a "could not be saved"
					// toast shown, while bSaved stays false.
					publishProgress();
				}
				return null;
				
			}

			@Override
			protected void onProgressUpdate(String... f)
			{
		    	if(mcpDialog != null && mcpDialog.isShowing())
		    	{
		    		mcpDialog.dismiss();
		    	}
		    	if(f.length == 0)
		    		Toast.makeText(PhotoEdit.this.getApplicationContext(), "picture could not be saved", Toast.LENGTH_LONG).show();
		    	 for (String v : f) 
				     {
		    		 	// bSaved becomes true only here, once a path has been published, so goBack
		    		 	// then finishes without asking.
		    		 	bSaved = true;
		    		 	Toast.makeText(PhotoEdit.this.getApplicationContext(), "picture has saved to path:"+v, Toast.LENGTH_LONG ).show();	    
				     }    			    	
			}
			
			
		};
		task.execute(new Object());		
		
		
	}	

    /**
     * Returns false for a null bitmap or path without touching the disk. Otherwise it returns the
     * result of Bitmap.compress. FileNotFoundException is logged and rethrown, and the stream is
     * closed in finally, where a close failure also surfaces as an IOException.
     */
    public static boolean bitmapToFile(Bitmap bmp, String toPath,Bitmap.CompressFormat format,int quality) throws IOException
	{
		boolean r = false;
		if (bmp == null || toPath == null) 
		{
			return r;
		}
		else
		{		
			FileOutputStream out = null;	
			try 
			{
				out = new FileOutputStream(toPath);
				r = bmp.compress(format, quality, out);
			} 
			catch (FileNotFoundException e) 
			{
				Log.d("BaseImageService", "bitmapToFile error!");
				throw (e);
			}	
			finally
			{
				if(out != null)
				{
					out.close();
					out = null;
				}	
			}
		}
		return r;
	}

	@Override
	public void didReceiveResponse(String responseContent) {
		if(mRecommandList != null && mRecommandList.size() > 0)
		{
			long cur = System.currentTimeMillis();
			InstaFrameSpreadUtil.setLastUpdateTime(cur,this);
			InstaFrameSpreadUtil.saveRecommandAppInfoList(mRecommandList,this);
		}		
	}

	@Override
	public void didFailToReceiveResponse(String errorMessage) {
		
		
	}

	@Override
	public void didCancelUrlConnectiong() {
		
	}
	/**
	 * Written by the feed thread and read on the UI thread by didReceiveResponse after the handler
	 * message arrives.
	 */
	protected List<NormalAlertDO> mRecommandList;

	/**
	 * The Download button opens the recommendation's stored store link with ACTION_VIEW. Cancel
	 * only closes the dialog, and the start count has already been reset by the caller.
	 */
	protected void popupRecommandWindow(final NormalAlertDO normalAlert)
	{
		
		new AlertDialog.Builder(this)    
		.setTitle("Recommended new app")    
		.setMessage(normalAlert.getAppName() +"\n"+ normalAlert.getAppDesc())  
		.setNegativeButton("Download", new DialogInterface.OnClickListener() {	 

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(normalAlert.getAppLocalUrl())); 
		        startActivity(it); 
				
			}
			  
		 })   
		  
		.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}

		})

		.show();
	}
}
