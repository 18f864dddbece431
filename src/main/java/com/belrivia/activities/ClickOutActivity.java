/*
 * In-app browser that opens the "url" extra in a WebView below a dark toolbar holding a shortened
 * "title" and a Done label that finishes the activity. onCreate requires the "url" extra and
 * finishes if it is absent or anything throws. getIntentData must run before createLayout, which
 * builds the toolbar first and then the web view. A followed link stays in the same WebView unless
 * its scheme belongs to an outside app, in which case it is sent out with an ACTION_VIEW intent.
 * Back steps through the WebView history before closing.
 */
package com.belrivia.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ClickOutActivity extends Activity {

    private String url;
    private String title;

    private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			if (this.getIntent().hasExtra("url")) {
				getIntentData();
				createLayout();
			}else{
				finish();
			}
		} catch (Exception e) {
			finish();
		}
	}

	private void getIntentData(){
		url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        
        // A title longer than 15 characters keeps its first 14 and gains "...", so a 20-character
        // title shows as 17 characters. A null title is left as is.
        if(title != null && title.length() > 15) {
        	title = title.substring(0, 14) + "...";
        }
	}
	
	private void createLayout(){
		LinearLayout mainLinearLayout = new LinearLayout(getApplicationContext());
        mainLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
        addToolbar(mainLinearLayout);
        // A failure while building the web view is swallowed, leaving a layout that holds only the
        // toolbar.
        try { 
        	addWebViewToLayout(mainLinearLayout);
        } catch (Exception e) {
        }
        
        setContentView(mainLinearLayout);
	}

	private void addToolbar(LinearLayout mainLinearLayout) {
		try {
        	RelativeLayout toolBar = new RelativeLayout(this);
        	int dp = 60;
        	// 60 dp is converted to pixels for the current density, for example 180 px at a
        	// density of 3.0.
        	int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        	RelativeLayout.LayoutParams toolBarparams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,  height);
        	toolBar.setLayoutParams(toolBarparams);
        	toolBar.setBackgroundColor(Color.DKGRAY);
        	toolBar.setVisibility(View.VISIBLE);
        	toolBar.setGravity(Gravity.CENTER);
        	
        	TextView titleText = createTitle();
        	TextView done = createDone(titleText);
        
    	
        	
        	//New done view based on the title layout params
        
        	toolBar.addView(done);
        	// Done is added before the title, so the title is drawn on top of it where they
        	// overlap.
        	toolBar.addView(titleText);
        	
        	mainLinearLayout.addView(toolBar);
        } catch(Exception e) {
        }
	}
	
	private TextView createTitle(){
		TextView titleText = new TextView(this);
		if(titleText != null){
			titleText.setText(title);
			titleText.setGravity(Gravity.CENTER);
		}
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	// The title is stretched between both parent edges with centred gravity, so its text sits
    	// in the middle of the toolbar.
    	titleParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    	titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
    	titleParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
    	titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	titleParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    	titleText.setLayoutParams(titleParams);
    	titleText.setTextColor(Color.WHITE);
    	titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		
		return titleText;
	}

	private TextView createDone(TextView titleText){
		TextView done = new TextView(this);
    	done.setText("Done");
    	RelativeLayout.LayoutParams doneparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	doneparams.addRule(RelativeLayout.ALIGN_BASELINE, titleText.getId());
    	doneparams.addRule(RelativeLayout.ALIGN_BOTTOM, titleText.getId());
    	// Done is pinned to the right and end edges; setMargins takes pixels, so the 20 is not
    	// scaled for density.
    	doneparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    	doneparams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
    	doneparams.setMargins(0, 0, 20, 0);
    	done.setGravity(Gravity.RIGHT);
    	done.setLayoutParams(doneparams);
    	done.setTextColor(Color.WHITE);
    	done.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    	done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
    	
    	return done;
	}
	
	private void addWebViewToLayout(LinearLayout mainLinearLayout) throws UnsupportedEncodingException {
		webView = new WebView(this);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		setWebViewProperties();
	        
		mainLinearLayout.addView(webView);
		
		// The url extra is expected to be URL-encoded and is decoded as UTF-8 before loading. An
		// UnsupportedEncodingException goes up to createLayout, which swallows it.
		url = URLDecoder.decode(url, "UTF-8");
		webView.loadUrl(url);
	}
	
	private void setWebViewProperties(){
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        	  // From API 17 on, media in the page may start without a tap.
        	  webSettings.setMediaPlaybackRequiresUserGesture(false);
         }
    
        webView.setWebViewClient(new WebViewClient() {
        	@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		 // Returning true in both branches means this client handles every navigation
        		 // itself. Intent schemes go to openIntent, and every other url is loaded again in
        		 // the same view.
        		 if(isIntentAction(url)){ 
        			 openIntent(url);
		            }else{
		                view.loadUrl(url);
		            }
		            return true;
            }
        });
	}
	
	private boolean isIntentAction(String url){
		// The test is a case-sensitive prefix match on the raw url, so "tel:123" goes to
		// openIntent while "TEL:123" stays in the web view.
		if(url.startsWith("tel:")  
	            || url.startsWith("sms:")  
	            || url.startsWith("smsto:")  
	            || url.startsWith("mailto:")  
	            || url.startsWith("mms:")  
	            || url.startsWith("mmsto:") 
	            || url.startsWith("fb:") 
	            || url.startsWith("twitter:") 
	            || url.startsWith("maps:")){
			return true;
	    } else {
	    	return false;
	    }
	}
	
	private void openIntent(String url){
		try {
			 // If no installed app handles the scheme, startActivity throws and the exception is
			 // swallowed, leaving the page unchanged.
			 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		     startActivity(intent);
		}catch(Exception e){
		}
	}
	
	@Override
	public void onBackPressed() {
		// webView is null if creating it failed; back then closes the activity.
		if(webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}


	
}
