/*
 * Shows a screen whose right-hand view is made visible with a localized "send" label, above a web
 * view filled with a fixed string passed to loadData as UTF-8 HTML; the web view is destroyed
 * along with the activity.
 */
package com.renlato.android.junowallet.Setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class Info extends Activity {
	private WebView webView;

	@Override
	public void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		findViewById(R.id.right).setVisibility(View.VISIBLE);
		Localizer.setTextById(this, R.id.right, "send");
		webView = (WebView) findViewById(R.id.content);

		String infoText = new String("www.company.example");
		webView.loadData(infoText, "text/html", "utf-8");

	}
}
