package com.renlato.android.junowallet.SNS;

import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;

/**
 * Shows the Facebook login state on the account screen: the stored name and "logout" while the
 * session is open, else no name and "login".
 */
class AccountLoginRefresher implements Runnable {

    final AccountFB activity;

    AccountLoginRefresher(final AccountFB activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        TextView title = (TextView) activity.findViewById(R.id.sns_account_title);
        if (FacebookController.isSessionOpen()) {
            title.setText("Logged in as " + AppPreferences.getFbLoginName(""));
            Localizer.setTextById(activity, R.id.sns_login_text, "logout");
        } else {
            title.setText(null);
            Localizer.setTextById(activity, R.id.sns_login_text, "login");
        }
    }
}
