/*
 * Shows a web page in an embedded WebView under a toolbar with back, forward, reload, home and
 * close buttons. onCreate reads the caller's extras, builds two query URLs from them, calls
 * initView to bind the views and listeners, then picks the page to load from the integer flag. The
 * WebViewClient keeps http and https links inside the view and hands every other scheme to an
 * outside activity, writing an "isFirst" mark of 1 into the "qqweb" preferences that the next
 * onCreate resets to -1. ToolbarChromeClient drives the refresh-button spin and the title text
 * from page progress and title callbacks.
 */
package com.game.syball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.soltalia.utl.ResourceUtils;

@SuppressLint("NewApi")
public class MyWebViewActivity extends Activity {
	private WebView mWebView;
	private Context mContext;

	private Button mBackBtn;
	private Button mGoBtn;
	private Button mRefreshBtn;
	private Button mHomeBtn;
	private Button mCloseBtn;
	private TextView mWebTitle;
	Animation rotaAnimation;

	private SharedPreferences sharedPreferences;
	/**
	 * -1 means no mark is set; 1 is written only when a non-web link is handed off, and onCreate
	 * puts it back to -1.
	 */
	private int isFirst = -1;

	private String url;

	private String userName;
	private String gname;
	private String rmb;
	private String gid;
	private String role;
	private String type1;
	private String type2;
	private String type3;
	private String type4;
	private String type5;
	/**
	 * Chooses the start page in onCreate and the home target: 4 loads paramUrl, 0 loads a binding
	 * URL, and any other value loads url. Bundle.getInt returns 0 when the key is missing, so a
	 * caller that sends no flag gets the binding page.
	 */
	private int flag;
	/**
	 * Unlike url, this carries the caller's rmb, gid, role and type values, so it is the page used
	 * for the flag 4 case.
	 */
	private String paramUrl;
	
	private void initView() {
		mContext = this;
		mWebView = findViewById(ResourceUtils.getId(this, "mywebview"));
		mBackBtn = findViewById(ResourceUtils.getId(this, "bt_back"));
		mGoBtn = findViewById(ResourceUtils.getId(this, "bt_goto"));
		mRefreshBtn = findViewById(ResourceUtils.getId(this, "bt_refresh"));
		mHomeBtn = findViewById(ResourceUtils.getId(this, "bt_home"));
		mCloseBtn = findViewById(ResourceUtils.getId(this, "bt_close"));
		mWebTitle = findViewById(ResourceUtils.getId(this, "tv_web_adress"));
		
		// The animation is loaded once and restarted on each progress callback, so it must exist
		// before the ToolbarChromeClient below receives any events.
		rotaAnimation = AnimationUtils.loadAnimation(this, ResourceUtils.getAnimId(this, "pj_loading_anim"));
		// A linear interpolator keeps the spin at an even speed with no ease-in or ease-out
		// between repeats.
		rotaAnimation.setInterpolator(new LinearInterpolator());

		// set a web client which handle some message about the webview.
		mWebView.setWebViewClient(new WebViewClient() {

			// override the func which used to load a new url: click or using js.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL that begins with "http" stays in this view, and that test already
				// matches https. Schemes such as tel: or market: go to whatever activity handles
				// them.
				if (!url.startsWith("http") && !url.startsWith("https")) {
					// launch activity to handle other link such as tel.
					Intent intent = new Intent();
					intent.setData(Uri.parse(url));
					// A new task flag starts the handler in its own task rather than stacking it
					// on top of this page.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 保存是否第一次的标记
					sharedPreferences = mContext.getSharedPreferences("qqweb",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("isFirst", 1);
					editor.commit();
					startActivity(intent);
				} else {
					// Loading here and returning true below keeps every web navigation inside this
					// WebView instead of letting the system open a browser.
					view.loadUrl(url);
				}
				return true;

			}
		});

		// for show tne title of the html page, and some func of the webview.
		mWebView.setWebChromeClient(new ToolbarChromeClient());

		// set the web view's some properties.
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 显示调整缩放
		mWebView.getSettings().setSupportZoom(true);

		mWebView.getSettings().setBuiltInZoomControls(true);

		// A wide viewport with overview mode starts the page zoomed out to fit the screen width,
		// and the zoom settings above let the user pinch back in.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDefaultFontSize(18);

		// set the onclick listener to the the id
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.goBack();

			}
		});

		mGoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebView.goForward();

			}
		});

		mRefreshBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mWebView.reload();

			}
		});

		mHomeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For flag 0, onCreate has already replaced url with the binding URL, so home goes
				// back to the binding page and not the default portal page.
				mWebView.loadUrl(flag == 4 ? paramUrl : url);

			}
		});

		mCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
	}

	public class ToolbarChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Only 100 stops the spin; every lower value restarts the animation, which happens
			// many times while one page loads.
			if (newProgress == 100) {
				mRefreshBtn.clearAnimation();
			} else {
				mRefreshBtn.startAnimation(rotaAnimation);
			}

			// The back and forward buttons only ever switch to their "on" drawables here and are
			// never set back, so they stay lit once history has allowed them.
			if (mWebView.canGoBack()) {
				mBackBtn.setBackgroundResource(ResourceUtils.getDrawableId(MyWebViewActivity.this, "back_on"));
			}

			if (mWebView.canGoForward()) {
				mGoBtn.setBackgroundResource(ResourceUtils.getDrawableId(MyWebViewActivity.this, "go_on"));
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			mWebTitle.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * 判断是否竖屏
	 * 
	 * @return boolean
	 * */
	private boolean isOrientationPort() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 判断是否横屏
	 * 
	 * @return boolean
	 * */
	private boolean isOrientationLand() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 加载网页
	 * 
	 * @param nowurl
	 * */
	private void loadurl(String nowurl) {
		// The page is requested with loadUrl and then reloaded right away, so it is fetched twice
		// in a row.
		mWebView.loadUrl(nowurl);
		mWebView.reload();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The title gets 6 ems in portrait and 10 in landscape. This callback only runs for
		// configuration changes the activity declares it handles itself; otherwise the activity is
		// recreated and onCreate runs again.
		if (isOrientationPort()) {
			mWebTitle.setEms(6);
		}
		if (isOrientationLand()) {
			mWebTitle.setEms(10);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtils.getLayoutId(this, "webviewtitle"));

		Bundle extras = getIntent().getExtras();

		userName = extras.getString("username");
		gname = extras.getString("gname");
		// The two-argument getString returns the default when the key is absent, so a caller that
		// passes only a username still gets rmb "100", gid "1", role "0" and type values "0".
		rmb = extras.getString("rmb", "100");
		gid = extras.getString("gid", "1");
		role = extras.getString("role", "0");
		type1 = extras.getString("type1", "0");
		type2 = extras.getString("type2", "0");
		type3 = extras.getString("type3", "0");
		type4 = extras.getString("type4", "0");
		type5 = extras.getString("type5", "0");
		sharedPreferences = getSharedPreferences("qqweb", Context.MODE_PRIVATE);
		isFirst = sharedPreferences.getInt("isFirst", -1);

		if (gname == null) {
			gname = "qmgj";
		}

		// Read after the defaults but before the URLs, because both URLs embed flag.
		flag = extras.getInt("flag");

		// This URL always sends the fixed values rmb=100, gid=1, role=0 and type1 to type5 = 0 and
		// ignores what the caller passed. Only userName is Uri-encoded, so a name "a b" is sent as
		// "a%20b", while gname goes in as it stands.
		url = "http://www.game-portal.example/appsdk.html?username=" + Uri.encode(userName) + "&gname=" + gname
				+ "&flag=" + flag + "&rmb=100&gid=1&role=0&type1=0&type2=0"
				+ "&type3=0&type4=0&type5=0";
		// Here userName and role are encoded while rmb, gid and the type values are inserted raw.
		// For example rmb "6" with gid "2" gives "&rmb=6&gid=2".
		paramUrl = "http://www.game-portal.example/appsdk.html?username=" + Uri.encode(userName) + "&gname="
				+ gname + "&flag=" + flag + "&rmb=" + rmb + "&gid=" + gid
				+ "&role=" + Uri.encode(role) + "&type1=" + type1 + "&type2=" + type2
				+ "&type3=" + type3 + "&type4=" + type4 + "&type5=" + type5;
		// initView runs after url, paramUrl and flag are set, because the home button reads them
		// when it is clicked.
		initView();

		// Clears the mark set when a non-web link was handed off, so it holds for only one return
		// to this screen.
		if (isFirst == 1) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("isFirst", -1);
			editor.commit();
		}
		if (flag == 4) {
			// 跳转支付页面
			loadurl(paramUrl);
		} else if (flag == 0) {
			// 跳转绑定页面
			url = "http://api.game-portal.example/index.php?c=sdk&a=bund&username="
					+ Uri.encode(userName) + "&gname=" + gname + "&flag=" + flag
					+ "&rmb=100&gid=1&role=0&type1=0&type2=0&type3=0" + "&type4=0&type5=0";
			System.out.println(url);
			loadurl(url);
		} else {
			loadurl(url);
		}
	}

}
