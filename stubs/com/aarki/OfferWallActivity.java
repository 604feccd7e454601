// Stand-in for the Aarki offer wall screen (the service can't be had): names the placement and user it was opened for.
package com.aarki;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferWallActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Aarki offer wall\nplacement " + getIntent().getStringExtra("placement") + ", user " + a_2.userId + "\n"
				+ getIntent().getSerializableExtra("passthrough"));
		setContentView(text);
	}
}
