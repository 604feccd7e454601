/*
 * Shows one checkbox that reflects the push library's push-enabled preference and writes each
 * change back to it at once.
 */
package com.renlato.android.junowallet.push;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renlato.android.junowallet.Util.localization.Localizer;
import com.urbanairship.push.PushManager;

/**
 * Push notifications on/off, opened from Settings.
 */
public class MyPushPreferencesActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox pushBox = new CheckBox(this);
        pushBox.setText(Localizer.getString("notifications", this));
        // The initial state is set before the listener is attached, so loading it does not write
        // the preference back.
        pushBox.setChecked(PushManager.shared().getPreferences().isPushEnabled());
        pushBox.setOnCheckedChangeListener(this);
        setContentView(pushBox);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        PushManager.shared().getPreferences().setPushEnabled(isChecked);
    }
}
