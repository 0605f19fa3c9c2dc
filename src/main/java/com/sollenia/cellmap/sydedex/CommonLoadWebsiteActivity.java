package com.sollenia.cellmap.sydedex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the web page of the extra "url", or the app's site when there is none. Links open in the
 * same view.
 */
public class CommonLoadWebsiteActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		String url = getIntent().getStringExtra("url");
		webView.loadUrl(url != null ? url : "http://www.mapsite.example");
	}
}
