/*
 * Builds a dialog whose WebView shows the app name as a heading and the icon credit as a
 * paragraph, both read from string resources when the dialog is created.
 */
package com.ralronex.android.easyshopping;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the application's name and the icon's author in a WebView.
 */
public class AboutDialog extends Dialog {

	public AboutDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout has to be set before the webview is looked up below, or findViewById finds
		// nothing.
		setContentView(R.layout.about_dialog);
		setTitle(R.string.about_dialog_title);

		Context context = getContext();
		String aboutText = "<html><body><h2>" + context.getString(R.string.app_name) + "</h2><p>"
			+ context.getString(R.string.app_icon_author) + "</p></body></html>";
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.loadData(aboutText, "text/html", "utf-8");
	}
}
