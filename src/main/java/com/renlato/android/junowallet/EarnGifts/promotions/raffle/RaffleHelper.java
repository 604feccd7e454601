/*
 * Static helpers for raffle flows: collecting ticket ids on a worker thread, opening the shipping
 * details screen, mailing a winner claim, building a signed claim URL, checking a phone number,
 * and storing shipping details. The shipping getters and saveShippingDetails share one private
 * preference file, shipping_details, under the same four keys. Values saved there are what the
 * getters later return.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.renlato.android.junowallet.EarnGifts.promotions.PromotionsShippingDetailsActivity;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.HashMap;
import java.util.regex.Matcher;

/**
 * Helper class to do common Raffle specific work.
 */

public class RaffleHelper {
    /**
     * Each call starts a new TicketIdCollector thread. The listener runs on that thread, not the
     * caller's, so UI work in it must be moved to the main thread.
     */
    public static void collectTicketIds(final TicketIdsListener listener) {
            Thread collector = new TicketIdCollector(listener);
            collector.start();
    }

    public static void openShippingDetails(final Context context, final String ticketId, final String publisherId, final String rewardTitle) {
        Intent intent = new Intent(context, PromotionsShippingDetailsActivity.class);
        intent.putExtra("ticket_id", ticketId);
        // The publisher id travels under the promo_id key.
        intent.putExtra("promo_id", publisherId);
        intent.putExtra("promo_name", rewardTitle);
        context.startActivity(intent);
    }

    public static void emailWinnerClaim(Context context, String ticketId, String promoId, String promoTitle, String claimUrl) {
        try {
            String subject = context.getString(R.string.raffle_subject) + "(" + promoId + ", " + ticketId + ")";
            // Quoting makes dollar signs and backslashes in the title literal, because the title
            // is used as a replaceAll replacement below.
            String successCode = Matcher.quoteReplacement(promoTitle);
            // This value goes into the body when the package info lookup fails.
            String version = "x.x.x";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception ex) {
                //ignore
            }
            // Each $KEY_...$ placeholder in the claim_msg template is swapped for its value. The
            // dollar signs are escaped because they are regex anchors.
            String body = context.getString(R.string.claim_msg)
                    .replaceAll("\\$KEY_PROMO_ID\\$", promoId)
                    .replaceAll("\\$KEY_PROMO_TITLE\\$", successCode)
                    .replaceAll("\\$KEY_WIN_TICKET_ID\\$", ticketId)
                    .replaceAll("\\$KEY_CLAIM_URL\\$", claimUrl)
                    .replaceAll("\\$KEY_APP_NAME\\$", "Android(RewardApp)")
                    .replaceAll("\\$KEY_APP_VERSION\\$", version);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"promotions@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.setType("text/plain");

            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            JunoUtil.showAlert(context, null, context.getString(R.string.no_email_client_msg));
        }
    }

    public static String buildClaimUrl(HashMap<String, String> params) {
        // The signature is computed before sign is added, so it covers only the caller's
        // parameters. The caller's map is changed in place.
        String checksum = JunoUtil.generateSignature(params, "JW");
        if (!JunoUtil.isNullOrEmpty(checksum)) {
            params.put("sign", checksum);
        }
        String paramString = JunoUtil.buildQueryString(params);
        String url = Constants.getBaseUrl() + "raffles/winner_claim" + "?" + paramString;
        return url;
    }

    /**
     * Returns true only for a string of exactly ten characters, and the content of the string is
     * not inspected. A null argument throws NullPointerException.
     */
    public static boolean isValidPhoneNumber(String contact) {

        boolean valid = true;

        if (contact.length () == 0) {
            valid = false;
        } else if (contact.length () != 10) {
            valid = false;
        }

        return valid;
    }

    public static String getShippingName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("shipping_details", 0);
        return prefs.getString("shipping_name", "");
    }

    public static String getShippingAddress(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("shipping_details", 0);
        return prefs.getString("shipping_address", "");
    }

    public static String getShippingEmail(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("shipping_details", 0);
        return prefs.getString("shipping_email", "");
    }

    public static String getShippingCountry(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("shipping_details", 0);
        // When no country was saved, the default is worked out from JunoUtil's country code on
        // each call.
        return prefs.getString("shipping_country", JunoUtil.getCountryName(JunoUtil.getCountryCode()));
    }

    public static void saveShippingDetails(Context context, String name, String address, String country, String email) {
        SharedPreferences prefs = context.getSharedPreferences("shipping_details", 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("shipping_name", name);
        editor.putString("shipping_address", address);
        editor.putString("shipping_country", country);
        editor.putString("shipping_email", email);
        // commit writes synchronously on the calling thread and stores all four keys together.
        editor.commit();
    }
}
