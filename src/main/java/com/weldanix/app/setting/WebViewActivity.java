/*
 * Generic in-app browser screen: loads the URL from the "web_url" extra into a JavaScript-enabled
 * web view, sets the title from the "type" extra, and shows a load progress bar. For type 6 it
 * also shows a bottom bar whose back, forward and reload buttons, plus a key listener, drive page
 * history. updateNavButtons shades a button grey when its direction is unavailable; the web view
 * client and the button handlers call it. Page alerts become native dialogs that JsConfirmClick
 * confirms.
 */
package com.weldanix.app.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.StatusBarHelper;
import com.weldanix.app.weight.ToastUtils;

/**
 * 通用webView页面
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Tracks page load progress and is hidden once progress reaches 100.
	 */
	private ProgressBar progressBar;
	/**
	 * Both buttons are shaded by updateNavButtons for every type, but they only get click handlers
	 * for type 6.
	 */
	private View goBackButton;
	private View goForwardButton;
	private View reloadButton;
	private ImageView backIcon;
	/** webView **/
	WebView webView;

	/** 填充的全局View **/
	private LinearLayout globalLayout;
	/**
	 * Package-visible so ReloadClick can animate it; null if the layout has no iv_reload view.
	 */
	View reloadIcon;
	private TextView titleText;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		globalLayout = (LinearLayout) findViewById(R.id.global_view);
		new StatusBarHelper(this);

		webView = (WebView) this.findViewById(R.id.webview);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(getResources().getString(R.string.app_name));

		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		goBackButton = findViewById(R.id.go_back);
		goForwardButton = findViewById(R.id.go_forward);
		reloadButton = findViewById(R.id.reload);
		reloadIcon = findViewById(R.id.iv_reload);
		backIcon = (ImageView) findViewById(R.id.iv_back);

		// The back icon reuses the right-arrow drawable rotated 180 degrees so it points left;
		// filter true smooths the rotated bitmap.
		Bitmap srcBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.right_skip);

		Matrix matrix = new Matrix();
		matrix.postRotate(180);
		srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
				srcBitmap.getHeight(), matrix, true);
		backIcon.setImageBitmap(srcBitmap);
		
		FontUtils.setTextFont(this, titleText);

		WebSettings webSettings = webView.getSettings();
		// 如果访问的页面中要与Javascript交互，则webView必须设置支持Javascript
		webSettings.setJavaScriptEnabled(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		// 设置支持双指放大
		webSettings.setBuiltInZoomControls(true);
		// A wide viewport plus overview mode lays pages out at their declared width, then zooms
		// out to fit the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClientImpl());
		webView.setWebChromeClient(new WebChromeClientImpl());
		// 注册js接口
		webView.addJavascriptInterface(new JsInterface(this), "android");

		// A missing extra gives -1, which keeps the app name as the title; types 1 to 5 only
		// change the title.
		int type = getIntent().getIntExtra("type", -1);
		if (type == 1) {
			titleText.setText("查看提成");
		} else if (type == 2) {
			titleText.setText("推荐兼职");
		} else if (type == 3) {
			titleText.setText("关于我们");
		} else if (type == 4) {
			titleText.setText("用户协议");
		} else if (type == 5) {
			titleText.setText("版本更新");
		} else if (type == 6) {
			titleText.setText("活动");
		
			// 增加返回上一页的监听
			webView.setOnKeyListener(new WebKeyListener(this));
			// 活动页显示底部的导航按钮
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
			// Initial shading before any page loads: with no history yet, both buttons start grey.
			updateNavButtons();
			goBackButton.setOnClickListener(new BackClick(this));
			goForwardButton.setOnClickListener(new ForwardClick(this));
			reloadButton.setOnClickListener(new ReloadClick(this));
		}

		// The URL is loaded last, after the clients and listeners are attached, so callbacks from
		// the first page reach them.
		String url = getIntent().getStringExtra("web_url");
		webView.loadUrl(url);
	}

	/**
	 * Keeps navigation in this web view and refreshes the nav buttons whenever history may have
	 * changed.
	 */
	private final class WebViewClientImpl extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The base implementation returns false, so links load inside this web view.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			// History has just changed, so the button shading is refreshed before the base call.
			updateNavButtons();

			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			updateNavButtons();

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Turns automatic image loading back on if it is off, so images load once the page
			// finishes.
			if (!view.getSettings().getLoadsImagesAutomatically()) {
				view.getSettings().setLoadsImagesAutomatically(true);
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Shows the raw error as "code:description" in a toast.
			ToastUtils.showToast(errorCode + ":" + description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Package-visible so JsConfirmClick can hold it as its owner.
	 */
	final class WebChromeClientImpl extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// The bar stays visible below 100: for example, 60 shows it and 100 hides it.
			progressBar.setVisibility(newProgress >= 100 ? View.GONE
					: View.VISIBLE);

			super.onProgressChanged(view, newProgress);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) { // 此处为弹出框拦截
			// Returning true tells the web view the alert is handled here; the dialog can't be
			// cancelled, so OK is the only way out, which confirms the result.
			new AlertDialog.Builder(WebViewActivity.this).setMessage(message)
					.setPositiveButton(android.R.string.ok, new JsConfirmClick(this, result))
					.setCancelable(false).create().show();
			return true;
		}

	}

	/**
	 * 根据能否后退、前进切换按钮背景色
	 */
	final void updateNavButtons() {
		// Grey marks an unavailable direction and transparent one that works: on the first page
		// back is grey, and after a second page loads it turns transparent.
		int pressedColor = Color.rgb(224, 224, 224);
		int normalColor = Color.TRANSPARENT;
		goBackButton.setBackgroundColor(webView.canGoBack() ? normalColor
				: pressedColor);
		goForwardButton.setBackgroundColor(webView.canGoForward() ? normalColor
				: pressedColor);
	}

	/**
	 * Object registered for page scripts under the name "android"; it keeps the activity it was
	 * created with.
	 */
	final class JsInterface {

		private Activity activity;

		public JsInterface(Activity activity) {
			this.activity = activity;
		}

	}

}
