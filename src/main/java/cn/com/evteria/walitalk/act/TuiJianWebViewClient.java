/*
 * Web view client for the recommendation page. It dismisses the progress dialog when a page
 * finishes and loads each clicked link in the same web view.
 */
package cn.com.evteria.walitalk.act;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class TuiJianWebViewClient extends WebViewClient {

	final SActTuiJian tuiJianActivity;

	TuiJianWebViewClient(SActTuiJian activity) {
		this.tuiJianActivity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		tuiJianActivity.progressDialog.dismiss();
		super.onPageFinished(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return super.shouldOverrideUrlLoading(view, url);
	}

}
