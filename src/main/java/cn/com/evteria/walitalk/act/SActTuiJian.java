/*
 * Shows a recommendation web page inside the shared activity layout. initLayout adds a full-size
 * WebView, shows a progress dialog, loads the page with the stored CID appended, and attaches a
 * web client and download listener built with this activity. The back key walks back through the
 * page history before leaving the screen.
 */
package cn.com.evteria.walitalk.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout.LayoutParams;

import cn.com.evteria.walitalk.R;

import unnamed.UserPrefs;

public class SActTuiJian extends SActBase {

	@Override
	protected void clearContentViews() {
		super.clearContentViews();
	}

	/**
	 * Package-private, so the helper classes given this activity can reach the dialog.
	 */
	ProgressDialog progressDialog;
	private WebView webView = null;

	@Override
	protected void initLayout(boolean isInit) {
		// Always passes false to the base layout, whatever isInit is.
		super.initLayout(false);

		// 初始化webview
		webView = new WebView(this);
		webView.setVerticalScrollBarEnabled(false);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		this.contentLayout.addView(webView, layoutParams);

		// 装载推荐页面
		progressDialog = ProgressDialog.show(this, "",
				getResources().getString(R.string.wait), true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// The request carries the value stored under "CID"; if no value is stored, string
		// concatenation adds the text "null" to the query.
		webView.loadUrl("https://recommend.example/?f=recomm&cv=ANDROIDTALK_v1.0"
				+ "&cid="
				+ UserPrefs.getInstance().getString("CID"));
		webView.setWebViewClient(new TuiJianWebViewClient(this));
		webView.setDownloadListener(new RecommendDownloadListener(this));

	}

	@Override
	protected void onHidden() {
		super.onHidden();
	}

	@Override
	public void onContentReady() {
		super.onContentReady();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only when a WebView exists and has history; otherwise the base class
		// handles the key.
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
