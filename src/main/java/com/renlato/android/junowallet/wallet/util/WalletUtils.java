package com.renlato.android.junowallet.wallet.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Setting.PassCode;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.evnerio.render.Pdf417Renderer;

import java.util.Date;

public class WalletUtils {

    /**
     * Milliseconds from the stored UTC session time to the lock date, negative once the lock date
     * has passed. Any exception while parsing yields 999999999 ms, about 11.6 days.
     */
    public static long getTimeDifference(String lockedDate) {
        long millisDiff;
        try {

            Date lockedDateValue = JunoUtil.parseUsDateTime(lockedDate);
            String utcSessionTime = AppPreferences.getSessionTime("-1");
            Date currentDate = JunoUtil.parseUtcDateTime(utcSessionTime);

            millisDiff = lockedDateValue.getTime() - currentDate.getTime();
        }
        catch (Exception e) {
            LogUtil.error("Wallet Utils time Calculate", "" + e.getMessage());
            millisDiff = 999999999;
        }

        return millisDiff;
    }

    /**
     * Show a lock-down dialog.
     * Pass: Locked date as a US date time string
     * @return dialog object:
     */
    public static LockCountdownDialog showLockDialog(Context context, String lockDate) {
        long millisDiff = getTimeDifference(lockDate);

        LockCountdownDialog dialog = new LockCountdownDialog(context,
                android.R.style.Theme_Translucent_NoTitleBar, millisDiff);
        WindowManager.LayoutParams w = dialog.getWindow().getAttributes();
        // Assigning replaces every existing window flag with dim-behind alone.
        w.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        w.format = PixelFormat.RGBA_8888;
        w.dimAmount = 0.77f; // dim factor
        dialog.getWindow().setAttributes(w);

        try {
            // show() can throw if the activity is finishing. The dialog is returned either way.
            dialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return dialog;
    }

    /**
     * Make sure we have a passcode. If not, prompt the user.
     * @return true if there already was one
     */
    public static boolean ensurePasscodeSet(Activity activity) {
        boolean selected = true;
        if (!AppPreferences.getPasscodeEnabled(false)) {
            String title = Localizer.getString("passcode_missing_title", activity);
            String message = Localizer.getString("passcode_missing_msg", activity);
            new AlertDialog.Builder(activity).setIcon(R.drawable.info_circle_mini).setTitle(title).setMessage(message)
                    .setPositiveButton(Localizer.getString("ok", activity), new PasscodeSetupListener(activity))
                    .setNegativeButton(Localizer.getString("cancel", activity), new EmptyClickListener())
                    .create().show();
            selected = false;
        }
        return selected;
    }

    /**
     * Make sure we have a passcode, and that it was recently used
     * @return true if the last passcode check is recent enough
     */
    public static boolean isPasscodeRecent(Activity activity) {
        boolean selected = false;
        if (ensurePasscodeSet(activity)) {
            int passTime = AppPreferences.getPasscodeCheckTime(0);

            // this is in seconds, so if in test mode use 10 seconds
            // and for production, use 10 minutes
            long allowedTime = AppPreferences.getTestMode(false) ? 10 : 10 * 60;

            // see how far the last pass-check is in seconds (now-then)
            int elapsed = JunoUtil.currentUnixTime() - passTime;
            // An elapsed time equal to the limit still counts as recent. A stored time of 0 always
            // counts as stale.
            if (elapsed > allowedTime) {
                Intent passIntent = new Intent(activity, PassCode.class);
                passIntent.putExtra("reqType", 2);
                activity.startActivityForResult(passIntent, 1000);
            } else {
                selected = true;
            }
        }
        return selected;
    }

    /**
     * Helper method for creating a Android Barcode using the ZXing libs
     * @param code - The code to turn into barcode
     * @param bcType - The type of barcode
     * @param background - The view to display the barcode. Used to figure out the barcode size.
     * @return the barcode in bitmap format, or null if it could not be created
     */
    public static Bitmap createBarcodeImage(String code, String bcType, View background) {
        Bitmap bmp = null;
        BarcodeFormat format = null;
        if ("BARCODE_CODE128".equals(bcType)) {
            format = BarcodeFormat.CODE_128;
        } else if ("BARCODE_PDF417TRUNC".equals(bcType)) {
            try {
                // Scale example: a 700 px view and a 300 px render give a factor of 2. If scaling
                // throws, bmp still holds the unscaled render and that is returned.
                bmp = (new Pdf417Renderer(code, 8, 5, 1, 3, false)).render();

                // Scale the image by how many whole times the view is wider than it.
                double imgWidthPercent = background.getWidth() / bmp.getWidth();
                double targetScale = imgWidthPercent;
                // Calc x/y target sizes, keep inside parent bounds
                int sizeX = (int) (bmp.getWidth() * targetScale);
                int sizeY = (int) (bmp.getHeight()* targetScale);
                bmp = Bitmap.createScaledBitmap(bmp, sizeX, sizeY, false);
            } catch (Exception e) {
                LogUtil.error("WalletUtils", "createBarcodeImage: Exception: " + e.getMessage());
            }
            return bmp;
        } else if (JunoUtil.isBlank(bcType)) {
            format = BarcodeFormat.CODE_128; // lenient default
        }
        else {
            // Unknown types return null without logging.
            return null;
        }
        try {
            // 30 px per character, clamped to 300..450, with a fixed height of 50. For example, 8
            // chars -> 240 -> 300, and 20 chars -> 600 -> 450. ZXing widens the matrix if the code
            // needs more.
            int totalSize = code.length() * 30;

            int minSize = 300, maxSize = 450;
            if (totalSize < minSize)
                totalSize = minSize;

            if (totalSize > maxSize)
                totalSize = maxSize;

            BitMatrix bitMatrix = new MultiFormatWriter().encode(code, format, totalSize, 50);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            int[] pixels = new int[width * height];
            int rowOffset = 0;
            int bit_color;
            for (int y = 0; y < height; y++) {
                rowOffset = y * width;
                for (int x = 0; x < width; x++) {
                    bit_color = bitMatrix.get(x, y) ? Color.BLACK
                            : Color.WHITE;
                    // Row-major: index y*width+x, matching setPixels with a stride of width.
                    pixels[rowOffset + x] = bit_color;
                }
            }
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, width, 0, 0, width, height);

        } catch (Exception e) {
            LogUtil.error("WalletUtils", "" + e.getMessage());
        }
        return bmp;
    }

}
