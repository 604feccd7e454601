/*
 * Runs a gift card balance check for a screen whose Context must implement BalanceCallback,
 * because every result is reported by casting that context. check stores the context and card in
 * static fields that the dialog listeners also read. It then either offers a phone call, shows a
 * blocked notice, or, for restricted cards, starts a WebLoader behind a progress dialog. A reply
 * passed to handleResponse or onResponse has its amount cut out, is saved in cents and is reported
 * through onResult. With silent set, no dialog or toast appears.
 */
package com.renlato.android.junowallet.balance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.card.VendorCard;

import java.util.regex.Pattern;

public class BalanceChecker {
    /**
     * Static state for one check at a time; a new check overwrites the context and card that the
     * dialog listeners read later.
     */
    static Context context;
    static GiftCard account;
    /**
     * When true, every dialog and toast is skipped, including the error dialog whose OK button is
     * the only failure report apart from cancellation.
     */
    public static boolean silent;
    /**
     * Public flags read by handleResponse, offline before cancelled; check clears both before each
     * new request.
     */
    public static boolean offline;
    public static boolean cancelled;
    public static String lastBalance;
    static WebLoader refresher;
    /**
     * When true, the raw response is shown in a dialog and the source text and markers are logged.
     */
    private static boolean debug = false;
    /**
     * Created only when not silent, and kept so handleResponse can close it.
     */
    private static ProgressDialog progressDialog;

    /**
     * Restricted cards go straight to the web request. Otherwise the access type picks the path:
     * 1, 2, 3, 101 and 102 offer a call, and any other value, listed or not, shows the same
     * blocked notice unless silent. Neither the call path nor the notice path calls onResult.
     */
    public static void check(Context context_, GiftCard account_, boolean silent_) {
        context = context_;
        account = account_;
        silent = silent_;

        // Reset before branching so flags left by an earlier check cannot steer this check's
        // response handling.
        offline = false;
        cancelled = false;

        if (account.getDetail().isRestricted()) {
            startBalanceRequest();
            return;
        }

        switch (account.getDetail().getAccessType()) {
            case 2:
            case 1: 
            case 3: 
            case 101:   
            case 102: 
                showCallDialog();
                break;    
            case 100:
            case 103:
            case 300:
                if (!silent) {
                    JunoUtil.showAlertDialog(context, Localizer.getString("check_bal_store", context),
                        Localizer.getString("balance_blocked_msg", context));
                }
                break;
            default:
                if (!silent) {
                    JunoUtil.showAlertDialog(context, Localizer.getString("check_bal_store", context),
                        Localizer.getString("balance_blocked_msg", context));
                }
                break;
        }
    }

    /**
     * Uses the context and card stored by check, so check must run first; the loader is kept in
     * refresher for the progress dialog's cancel button.
     */
    public static void startBalanceRequest() {
        showProgress();
        refresher = new WebLoader(context, account);
        refresher.load();
    }

    /**
     * The message is the localized text followed by the card's phone number, and the Call button
     * dials that number through CallClickListener.
     */
    public static void showCallDialog() {
        if (!silent) {
            String msg = Localizer.getString("balance_by_call_msg", context)+ " " +
                account.getDetail().getPhone();
  
            AlertDialog dlg = new AlertDialog.Builder(context).setIcon(R.drawable.call)
                .setTitle(Localizer.getString("balance_by_call_title", context))
                .setMessage( msg )
                .setNegativeButton(Localizer.getString("cancel", context), new CancelClickListener() ) 
                .setPositiveButton(Localizer.getString("call", context), new CallClickListener() ) 
                .create();
            dlg.show();
        }
    }

    public static void onResponse(String balance) {
        handleResponse(balance, false);
    }

    /**
     * Closes the progress dialog first. An offline flag then shows a connection error, a cancelled
     * flag reports false at once, and otherwise the response is parsed. simpeNumberResponse true
     * means the whole response is the amount, not a page to search with the card's markers.
     */
    public static void handleResponse(String response, boolean simpeNumberResponse) {
        dismissProgress();

        if (offline) {
            showError("", Localizer.getString("check_internet", context));
        }
        else if (cancelled) {
            ((BalanceCallback)context).onResult(false);
        }
        else {
            if (debug) {
                JunoUtil.showAlertDialog(context, Localizer.getString("balance", context), response);
            }
            processBalance(response, simpeNumberResponse);
        }
    }

    private static void showProgress() {
        if (!silent) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage( Localizer.getString("checking_balance_", context));
            progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
            progressDialog.setButton(Localizer.getString("cancel", context), new RetryClickListener());
            progressDialog.show();
        }
    }

    /**
     * A failing dismiss is ignored, for example when silent mode never created a dialog.
     */
    private static void dismissProgress() {
        try {
            progressDialog.dismiss();
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns the text between the first rangeBegin and the next rangeEnd, keeping only digits and
     * dots. Both markers act as regular expressions, so callers quote them. Example: "Bal
     * <b>$12.50</b> ok" with "<b>" and "</b>" splits to "$12.50" and returns "12.50". Because
     * split drops trailing empty pieces, a marker at the very end of its text yields null.
     */
    private static String extractBetween(String srcStr, String rangeBegin, String rangeEnd) {

        if (JunoUtil.isBlank( srcStr ) || rangeBegin == null || rangeEnd == null ) 
            return null;

        String[] tokens = srcStr.split(rangeBegin);
        if (tokens.length >= 2) {
            tokens = tokens[1].split(rangeEnd);
            if (tokens.length >= 2) {
                String s = tokens[0];
                // A segment longer than 256 characters counts as a failed match.
                if (s.length() > 256) {
                    return null;      
                }
                return s.replaceAll("[^\\d\\.]", "");
            }
        }

        return null;
    }

    private static String extractAmount(String srcStr, VendorCard vendor) {
        // Quoting makes the vendor's markers match literally inside the regex-based split.
        String rangeBegin = Pattern.quote( vendor.getRangeBegin() );
        String rangeEnd = Pattern.quote( vendor.getRangeEnd() );

        if (debug) Log.v("Juno", "====[srcStr]===================================\n" );
        if (debug) Log.v("Juno", srcStr);
                
        if (debug) Log.v("Juno", "====[rangeBegin]===============================\n" );
        if (debug) Log.v("Juno", rangeBegin );
                
        if (debug) Log.v("Juno", "====[rangeEnd]=================================\n" );
        if (debug) Log.v("Juno", rangeEnd );
                
        String amount = extractBetween(srcStr, rangeBegin, rangeEnd);
        // A failed match still passes null on to normalizeVendorAmount, and processBalance judges
        // success from what that returns.
        return JunoUtil.normalizeVendorAmount( amount, vendor.getName() );
    }

    /**
     * A blank amount and a failed save both show the same failure dialog, whose OK button reports
     * false. On success the dollar string, such as "12.50", is saved through dollarsToCents, shown
     * in a toast unless silent, and onResult(true) is called.
     */
    private static void processBalance(String response, boolean simpleNumberResponse) {
        boolean ok = false;
        String balance = null;

        if (simpleNumberResponse) {
            // Keeps only digits and dots, so "$1,234.56" becomes "1234.56" and a reply with no
            // digits becomes blank.
            balance = response.replaceAll("[^\\d\\.]", "");
        }
        else {
            balance = extractAmount( response, account.getDetail() );
        }

        String title = Localizer.getString("balance_fail_title", context);
        String msg = Localizer.getString("balance_fail_msg", context);

        ok = !JunoUtil.isBlank( balance ); 

        if(!ok) {
            showError(title, msg);       
        }

        if (ok) {
            try {
                // Any exception from the conversion or the save turns the result into a failure.
                account.saveWithId( JunoUtil.dollarsToCents( balance ), context );
            } catch (Exception e) {
                ok = false;
            }

            if(!ok){
                showError(title, msg);        
            }
        }

        if(ok){
            if (!silent) {
                String label = Localizer.getString("current_balance", context);
                String title2 = "\n   " + label + " $" + balance + "   \n";
                JunoUtil.showToast(context, title2);
            }

            ((BalanceCallback)context).onResult(ok);
        }
    }

    /**
     * Does nothing when silent, so in that mode the OK listener's failure report never fires; a
     * failure while showing the dialog is ignored.
     */
    private static void showError(String title, String msg) {
        if (!silent) {
            AlertDialog dlg = new AlertDialog.Builder(context).setIcon(R.drawable.info_circle_mini)
                .setTitle( title )
                .setMessage( msg )
                .setPositiveButton( Localizer.getString("ok", context), new OkClickListener() ) 
                .create();
            try {
                dlg.show();
            }
            catch (Exception e) {
            }
        }
    }
}
