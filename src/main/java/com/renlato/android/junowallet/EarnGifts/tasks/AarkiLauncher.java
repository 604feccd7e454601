/*
 * Reads the stored credit and user identifier, and then either launches an offer screen or shows a
 * no-service dialog. The constructor does all the work: with a non-negative credit it shows a
 * toast with the token value and calls loadAarkiOffers right away. loadAarkiOffers checks the user
 * id, gathers device id, country and app version into a passthrough map, and passes them to an
 * external call along with the app's server key. Every failure inside loadAarkiOffers is caught
 * and logged, so the constructor never throws from that path.
 */
package com.renlato.android.junowallet.EarnGifts.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.util.HashMap;
import java.util.Map;

public class AarkiLauncher {
    private int reward;
    /**
     * Must be an Activity, because the constructor and loadAarkiOffers both cast it to Activity.
     */
    private Context context;
    /**
     * Replaced in the constructor by the stored identifier, which falls back to "-1";
     * loadAarkiOffers may prefix it in place.
     */
    private String userId = ""; //$NON-NLS-1$
    private final String simpleName = this.getClass().getSimpleName();
    private JunoWalletApp app;

    public AarkiLauncher(Context cxt) {

        this.context = cxt;
        // A default of 0 means a missing credit still counts as available, since the check below
        // accepts zero.
        reward = AppPreferences.getAarkiCredit(0);
        userId = AppPreferences.getUserIdentifier("-1"); //$NON-NLS-1$

        // Throws a ClassCastException if the context passed in is not an Activity.
        app = (JunoWalletApp) ((Activity) context).getApplication();

        // Zero or more goes ahead with the offers, and only a negative credit shows the dialog.
        if (reward >= 0) {
            showTokenValue();
            loadAarkiOffers();
        } else {
            String serviceMsg = Localizer.getString("no_service_now", cxt); //$NON-NLS-1$
            AlertDialog creditInfoDlg = new AlertDialog.Builder(cxt) //
                    .setIcon(R.drawable.info_circle_mini)//
                    .setTitle("") //$NON-NLS-1$
                    .setMessage(serviceMsg)//
                    .setPositiveButton(Localizer.getString("ok", cxt), //$NON-NLS-1$
                            new DismissClickListener(this))
                    .create();

            // Showing a dialog on a finishing activity would fail, so the dialog is skipped in
            // that case.
            if (!((Activity) context).isFinishing() && (creditInfoDlg != null)) {
                creditInfoDlg.show();
            }

        }


    }

    private void showTokenValue() {
        // Builds "1 <token> = <formatted reward> <junocredits>" from localized strings and the
        // credit read in the constructor.
        String tokenValueMsg =
                String.format("1 %s = %s %s", Localizer.getString("token", context), //$NON-NLS-1$ //$NON-NLS-2$
                        JunoUtil.formatIntCentsWithDollar(reward), Localizer.getString("junocredits", context)); //$NON-NLS-1$
        JunoUtil.showToastMessage(context, Localizer.getString("token_value", context), //$NON-NLS-1$
                tokenValueMsg);
    }


    public void loadAarkiOffers() {

        try {
            // A blank id logs an error and returns without launching anything; the "-1" default is
            // not blank, so it gets past this check.
            if (JunoUtil.isBlank(userId)) {
                JunoUtil.logError("invalid user id: " + userId, this.simpleName); //$NON-NLS-1$
                return;
            }

            // Long ids are still sent, only marked: a 20-character id becomes "InvalidID: "
            // followed by the same 20 characters.
            if (userId.length() > 16) {
                userId = "InvalidID: " + userId; //$NON-NLS-1$
            }


            String appVersion;
            try {
                appVersion =
                        app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // A fixed placeholder version keeps the passthrough map complete when package info
                // can't be found.
                appVersion = "x.x.x"; //$NON-NLS-1$
            }

            Map<String, String> passthroughData = new HashMap<String, String>();

            passthroughData.put("device_id", JunoUtil.getDeviceIdOrDefault()); //$NON-NLS-1$

            // The country goes in only when the lookup gives a non-blank value, so the key may be
            // missing from the map.
            if (!JunoUtil.isBlank(JunoUtil.getCountryNameFromLocation(context))) {
                passthroughData.put("country", JunoUtil.getCountryNameFromLocation(context)); //$NON-NLS-1$
            }
            passthroughData.put("app_version", appVersion); //$NON-NLS-1$
            // With no server key, a placeholder key is stored and an exception is thrown, which
            // the catch below absorbs. This call then launches nothing, but later calls see the
            // stored key as non-null.
            if (app.getServerKey() == null) {
                app.setServerKey("YOUR_AARKI_PLACEMENT_ID"); //$NON-NLS-1$
                throw new NullPointerException("Aarki Placement Id is Null"); //$NON-NLS-1$
            }

            com.aarki.a_2.a((Activity) context, app.getServerKey(), passthroughData, null);

        } catch (Exception e) {

            // Concatenating with "" turns a null exception message into the text "null" before it
            // is logged.
            LogUtil.debug(this.simpleName, "" + e.getMessage()); //$NON-NLS-1$
            com.b.a.d.a(e);
        }
    }
}
