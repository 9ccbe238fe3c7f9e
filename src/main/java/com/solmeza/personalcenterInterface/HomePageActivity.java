/*
 * Shows a web page chosen from the more-services list. It puts the "name" extra in the title bar
 * and loads the "url" extra in a WebView with JavaScript enabled.
 */
package com.solmeza.personalcenterInterface;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.zhlc.R;

/**
 * A web page of the more-services list: its title in the bar and its page, opened with "name"
 * and "url".
 */
public class HomePageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);
		Bundle bundle = getIntent().getExtras();
		TextView backButton = (TextView) findViewById(R.id.backButton);
		backButton.setTypeface(Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf"));
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.backText1)).setText(bundle.getString("name"));
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Setting a plain WebViewClient keeps link clicks inside this WebView instead of handing
		// them to an outside browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(bundle.getString("url"));
	}
}
