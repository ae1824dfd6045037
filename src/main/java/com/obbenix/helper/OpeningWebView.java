/*
 * Shows a web page inside a given WebView as soon as the object is built. The constructor enables
 * JavaScript and automatic image loading. openlink then loads about:blank, clears the cache, and
 * loads the target link once that blank page finishes. Links followed afterwards open inside the
 * same WebView.
 */
package com.obbenix.helper;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Class that opens a website in a WebView.
 */
public class OpeningWebView {
	Activity activity;
	String link;
	WebView webview;
boolean loadUrL=true;

/**
 * Constructor of class OpeningWebView
 */
public OpeningWebView(Activity activity, String link, WebView webview) {
	this.activity = activity;
	this.link = link;
	this.webview = webview;
	loadData();
}
private void loadData() {

	webview.getSettings().setJavaScriptEnabled(true);
	webview.getSettings().setLoadsImagesAutomatically(true);
	webview.setWebViewClient(new WebViewClient());
	
	openlink(link,0);
	webview.setVisibility(View.VISIBLE);
	}

public void openlink(final String link,int screenIndex){
	loadUrL = true;
	try {
		
		WebViewClient webClient = new WebViewClient() {
			      
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
				view.loadUrl(url);
				return true;
				
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {

				// loadUrL lets only the first finished page trigger loading the link; without it,
				// the link's own onPageFinished would load it again endlessly.
				if (loadUrL) {
					loadUrL = false;
					webview.loadUrl(link);
				}
			}

		};
		webview.setWebViewClient(webClient);

		webview.loadUrl("about:blank");
		webview.clearCache(true);
	} catch (Exception e) {
		
		e.printStackTrace();
	}
}
}
