/*
 * Hosts one WebView for pages that native calls open. Each constructor builds the WebView hidden
 * and records the newest instance in static fields. startUrl, switchUrl and endUrl post their work
 * to that instance so it runs on its UI thread. startUrl shows the web view, sets up the
 * activity's title bar from the title and width, and loads the URL. switchUrl loads another URL
 * and shows the title again only if it still has text, while endUrl stops loading and hides both.
 * A view must be constructed before any static call, since they all go through mInstance and wv.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.nd.tribe.TribeApplication;

public class WebViewActivity extends RelativeLayout
{
	/**
	 * Set at the end of initView, so the most recently constructed view serves all static calls.
	 */
	private static WebViewActivity mInstance = null;
	private static WebSettings ws = null;
	private static WebView wv = null;
	private static final int ORANGE = 0xffdf8326;
	/**
	 * Title bar height is read on the first startUrl and reused, so titled pages regain it after
	 * an untitled page resizes the bar to oy; a first read of 60 stays 60 even after setHeight(0),
	 * and a read of 0 is retried on the next call.
	 */
	private static int mTitleHeight = 0;

	public WebViewActivity(Context context)
	{
		super(context);
		initView();
	}

	public WebViewActivity(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
	}
	
	protected void initView()
	{
		Log.i("WebViewActivity initView", "begin"); 

		wv = new WebView(getContext());
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ws = wv.getSettings();

		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);

		wv.setWebViewClient(new WebViewClient() 
		{
			// Loads every link inside this view rather than handing it elsewhere; returning true
			// marks the URL as handled.
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				view.loadUrl(url);
				return true;
			}
		});

		wv.setWebChromeClient(new WebChromeClient()
		{
			// Shows the page's alert() text in a dialog that only OK can close, so the page waits
			// until result is confirmed; returning true replaces WebView's own dialog.
			public boolean onJsAlert(WebView view, String url,
					String message, JsResult result) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("提示");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			};

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setTitle("带选择的对话框");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								result.confirm();
							}
						});
				builder.setNeutralButton(android.R.string.cancel,
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								result.cancel();
							}
						});
				builder.setCancelable(false);
				builder.create();
				builder.show();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
			}

			@Override
			public void onReceivedTitle(WebView view, String title) 
			{
				super.onReceivedTitle(view, title);
			}
		});

		addView(	wv, 
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, 
						RelativeLayout.LayoutParams.FILL_PARENT));

		// Starts hidden; startUrl and switchUrl show it and endUrl hides it again.
		wv.setVisibility(View.INVISIBLE);
		
		mInstance = this;
	}

	public static void  startUrl(String url,String  title,int ox,int oy,int width,int height)
	{
		// Read on the calling thread before posting, so the cached height is the bar's size when
		// the first call arrives.
		TextView tv = TribeApplication.mMainActivity.findViewById(cn.com.nd.tribe.R.id.title);
		if (mTitleHeight == 0)
		{
			mTitleHeight = tv.getHeight();
		}

		mInstance.post( new Runnable() 
		{
			public void run() 
			{
				// web view
				if (wv.getVisibility() == View.INVISIBLE)
				{
					wv.setVisibility(View.VISIBLE);
				}
				
				// title
				TextView tv = TribeApplication.mMainActivity.findViewById(cn.com.nd.tribe.R.id.title);
				tv.setVisibility(View.INVISIBLE);

				// A non-empty title shows the orange bar at the given width and the cached height;
				// an empty one keeps the bar hidden and sets its height to oy.
				if (!title.equals(""))
				{
					if (tv.getVisibility() == View.INVISIBLE)
					{
						tv.setVisibility(View.VISIBLE);
					}
					tv.setBackgroundColor(ORANGE);
					tv.setText(title);
					tv.setWidth(width);
					tv.setHeight(mTitleHeight);
				}
				else
				{
					tv.setHeight(oy);
					tv.setVisibility(View.INVISIBLE);
				}
				
				
				wv.requestFocus();
				wv.loadUrl(url);
			}
		});
	}
	
	public static void endUrl()
	{
		mInstance.post( new Runnable() 
		{
			@Override
			public void run() 
			{
				// web view
				if (wv.getVisibility() == View.VISIBLE)
				{
					wv.stopLoading();
					wv.setVisibility(View.INVISIBLE);
				}
				
				// title
				TextView tv = TribeApplication.mMainActivity.findViewById(cn.com.nd.tribe.R.id.title);
				// Clearing the text stops a later switchUrl from showing the old title again.
				if (tv.getVisibility() == View.VISIBLE)
				{
					tv.setVisibility(View.INVISIBLE);
					tv.setText("");
				}
			}
		});
	}
	
	public static void switchUrl(String url)
	{
		mInstance.post( new Runnable() 
		{
			@Override
			public void run()
			{
				// web view
				if (wv.getVisibility() == View.INVISIBLE)
				{
					wv.setVisibility(View.VISIBLE);
				}
				
				// title
				TextView tv = TribeApplication.mMainActivity.findViewById(cn.com.nd.tribe.R.id.title);
				// Only a bar that still holds text, left by a titled startUrl and not cleared by
				// endUrl, is shown again.
				if ((tv.getVisibility() == View.INVISIBLE) && (tv.getText().length() != 0))
				{
					tv.setVisibility(View.VISIBLE);
				}

				wv.requestFocus();
				wv.loadUrl(url);
			}
		});
	}
}
