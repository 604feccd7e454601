/*
 * Shows one stored wallet card full screen, chosen by group and card index from the launching
 * intent, with its number as a generated barcode or as grouped digits. onCreate looks up the card
 * and its vendor details, then lays out either the card image or a logo and name. It starts a
 * clock refreshed through refreshHandler and BarcodeClockTask, and then picks barcode or number
 * display from the vendor's barcode mode. generateBarcode leaves its image in barcodeBitmap, which
 * onCreate reads only when generation returns true. Tapping the barcode or the number button opens
 * a copy dialog, and onDestroy removes the pending clock callbacks.
 */
package com.renlato.android.junowallet.wallet.cardview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.card.CardStore;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.card.VendorCard;
import com.evnerio.render.Pdf417Renderer;

public class BarcodeView extends Activity implements View.OnClickListener {

    /**
     * Simple class name, used as the log tag when barcode generation fails.
     */
    private final String tag = this.getClass().getSimpleName();

    private View           cardImage;
    TextView               timeText;
    private ImageView    barcodeImage;
    private TextView        numberA,  numberB;
    private View        barcodeSection, numberSection, descSection, spaceView, defaultSettingView;
    private ImageView      logoView;
    private TextView        nameView;
    /**
     * Written by generateBarcode. It holds a usable image only after that method returns true.
     */
    private Bitmap       barcodeBitmap;
    Handler                refreshHandler;
    GiftCard               walletCard;

    // Updates the clock
    private Runnable       refreshTask = new BarcodeClockTask(this);

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing the callbacks keeps a queued clock update from running after the views below
        // are cleared.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshTask);
        }

        // Give the gc a hand
        cardImage = null;
        timeText = null;
        barcodeImage = null;
        numberA = numberB = null;
        barcodeSection = numberSection = descSection = null;
        spaceView = null;
        defaultSettingView = null;
        logoView = null;
        nameView = null;
        barcodeBitmap = null;
        refreshHandler = null;
        walletCard = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.barcode);
        Localizer.setTextById(this, R.id.barcode_app_name, "name_junowallet");
        Localizer.setTextById(this, R.id.sponsored, "sponsored_by");

        // Without extras, the lookup uses group 0 and card -1. With extras present, a missing key
        // reads as 0 from Bundle.getInt.
        int groupIndex = 0;
        int cardIndex  = -1;

        if (getIntent()!= null && getIntent().getExtras() != null) {
            groupIndex = getIntent().getExtras().getInt("myGroupIdx");
            cardIndex  = getIntent().getExtras().getInt("myCardIdx");
        }

        // getDetail may return null. barcodeMode then stays null, and the check further down
        // routes that case to logFatalAndExit.
        walletCard = CardStore.getItem(groupIndex, cardIndex, this);
        VendorCard vendorCard  = walletCard.getDetail();
        String barcodeMode = null;
        if (vendorCard != null) {
            barcodeMode = vendorCard.getBarcodeMode();
        }

        // Store references to controls
        cardImage = findViewById(R.id.barcode_card_image);
        timeText = (TextView) findViewById(R.id.barcode_time);
        barcodeImage = (ImageView) findViewById(R.id.barcode_img);
        barcodeSection = findViewById(R.id.barcode_section);
        numberA = (TextView) findViewById(R.id.barcode_number_a);
        numberB = (TextView) findViewById(R.id.barcode_number_b);
        numberSection = findViewById(R.id.barcode_number_section);
        descSection = findViewById(R.id.gb_desc_section);
        spaceView = findViewById(R.id.barcode_space);
        defaultSettingView = findViewById(R.id.barcode_default_setting);
        logoView = (ImageView) findViewById(R.id.barcode_logo);
        nameView = (TextView) findViewById(R.id.barcode_name);
        setClickListeners();

        Resources res = getResources();
        ColorStateList textColour = res.getColorStateList(R.color.solid_white);

        // Styling
        String style = "black";
        // With style fixed to "black", the last branch applies, and solid_black colours the clock,
        // the app name and the card name.
        if (style.equals("white")) {
            textColour = res.getColorStateList(R.color.solid_white);
        } else if (style.equals("gray")) {
            textColour = res.getColorStateList(R.color.solid_gray);
        } else if (style.equals("blue")) {
            textColour = res.getColorStateList(R.color.solid_blue);
        } else if (style.equals("red")) {
            textColour = res.getColorStateList(R.color.solid_red);
        } else if (style.equals("black")) {
            textColour = res.getColorStateList(R.color.solid_black);
        }

        // Without a card image, the spacer is removed and a rounded-corner logo plus the card's
        // own name stand in for the image. With an image, the default logo and name block is
        // hidden. The blue card background is set in both cases.
        if (vendorCard != null) {
            if (vendorCard.getCardImage(this) == null) {
                spaceView.setVisibility(View.GONE);
                logoView.setImageBitmap(BitmapUtils.roundCorners(vendorCard.getLogoOrDefault(this), 7));
                nameView.setText(walletCard.getName());
                nameView.setTextColor(textColour);
            } else {
                // Hide the default card logo/name
                defaultSettingView.setVisibility(View.GONE);
            }
            cardImage.setBackgroundResource(R.drawable.card_image_blue);
        }
        else {
            // This should never happen.
            JunoUtil.logFatalAndExit("null vendor card and no gift-behind.");
        }

        // The clock shows the current local date-time immediately. BarcodeClockTask handles the
        // later updates.
        timeText.setText(JunoUtil.currentLocalDateTime());
        timeText.setTextColor(textColour);

        // Start refreshing the clock after one second
        refreshHandler = new Handler();
        refreshHandler.removeCallbacks(refreshTask);
        // The first clock refresh runs one second after the initial text is set.
        refreshHandler.postDelayed(refreshTask, 1000);

        TextView appName = (TextView) findViewById(R.id.barcode_app_name);
        appName.setTextColor(textColour);

        // Show the number as a barcode when a barcode mode is set and it can be generated.
        String code = walletCard.getDisplayNumber();
        // These locals shadow the numberA and numberB TextView fields, hence this.numberA and
        // this.numberB below. Both hold the same grouped form of the display number, while the
        // barcode encodes the raw code.
        String numberA = JunoUtil.formatCardNumberGroups (code);
        String numberB = numberA;
        // A blank mode never reaches generateBarcode, so only the number section is shown.
        // descSection is hidden in both branches.
        if (JunoUtil.isBlank(barcodeMode)) {
            barcodeSection.setVisibility(View.GONE);
            Localizer.setTextById(this, R.id.copy_desc, "touch_to_copy_paste");
            descSection.setVisibility(View.GONE);
            numberSection.setVisibility(View.VISIBLE);
            this.numberB.setText(numberB);
        } else {
            descSection.setVisibility(View.GONE);
            Localizer.setTextById(this, R.id.copy_desc, "touch_to_copy_paste");

            // On failure, such as an unknown mode or content the format cannot encode, the number
            // section is shown exactly as for a blank mode.
            if (generateBarcode(code, barcodeMode)) {
                barcodeSection.setVisibility(View.VISIBLE);
                numberSection.setVisibility(View.GONE);
                barcodeImage.setImageBitmap(barcodeBitmap);
                this.numberA.setText(numberA);
            }
            else {
                // fallback
                barcodeSection.setVisibility(View.GONE);
                numberSection.setVisibility(View.VISIBLE);
                this.numberB.setText(numberB);
            }
        }
    }

    /**
     * Add onClick listeners to various items
     * that need one
     */
    private void setClickListeners() {
        findViewById(R.id.barcode_cancel).setOnClickListener(this);
        findViewById(R.id.barcode_section).setOnClickListener(this);
        findViewById(R.id.barcode_number_button).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        // The barcode image and the number button both open the same copy dialog. Other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.barcode_cancel:
                this.finish();
                break;
            case R.id.barcode_section:
            case R.id.barcode_number_button:
                showCopyDialog();
                break;
            default:
        }
    }

    /**
     * Display a dialog asking to copy the code under
     * the barcode to the clipboard.
     */
    private void showCopyDialog() {
        String title = Localizer.getString("copy_number_title", this);
        String message = Localizer.getString("copy_number_msg", this);
        // OK and Cancel are handled by BarcodeCopyListener and BarcodeDismissListener, each given
        // this activity.
        new AlertDialog.Builder(this).setIcon(R.drawable.info_circle_mini).setTitle(title).setMessage(message)
                .setPositiveButton(Localizer.getString("ok", this), new BarcodeCopyListener(this))
                .setNegativeButton(Localizer.getString("cancel", this), new BarcodeDismissListener(this))
                .create().show();
    }

    /**
     * Renders code into barcodeBitmap and reports whether that worked. CODE128 uses ZXing's Code
     * 128 writer, and so does a blank type. PDF417TRUNC uses Pdf417Renderer with fixed parameters.
     * Any other type returns false without touching barcodeBitmap.
     */
    public boolean generateBarcode(String code, String codeType) {
        BarcodeFormat format = null;
        if (codeType.equals("BARCODE_CODE128")) {
            format = BarcodeFormat.CODE_128;
        } else if(codeType.equals("BARCODE_PDF417TRUNC")) {
            try {
                // Any exception from the renderer counts as failure.
                barcodeBitmap = (new Pdf417Renderer(code, 8, 3, 4, 3, true)).render();
                return true;
            } catch (Exception e) {
                Log.v("juno", "createBarcodeImage: Exception");
                return false;
            }
        } else if (JunoUtil.isBlank(codeType)) {
            format = BarcodeFormat.CODE_128; // lenient default
        }
        else {
            return false;
        }
        try {
            // Width grows by 30 px per character, clamped to 300 to 450, with a fixed height of
            // 50. For example, 8 characters give 240, raised to 300; 12 give 360; 20 give 600, cut
            // to 450.
            int totalSize = code.length() * 30;

            int minSize = 300;
            int maxSize = 450;

            if(totalSize < minSize)
                totalSize = minSize;

            if(totalSize > maxSize)
                totalSize =maxSize;

            BitMatrix bitMatrix = new MultiFormatWriter().encode(code, format, totalSize, 50);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();

            // Pixels are filled row by row at index y * width + x, matching the stride later
            // passed to setPixels. Set bits and clear bits get two fixed ARGB values.
            int[] pixels = new int[width * height];
            int rowOffset = 0;
            int bit_color;
            for (int y = 0; y < height; y++) {
                rowOffset = y * width;
                for (int x = 0; x < width; x++) {
                    bit_color = bitMatrix.get(x, y) ? -16777216 : -1;
                    pixels[rowOffset + x] = bit_color;
                }
            }
            barcodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            barcodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            JunoUtil.logError(e.toString(), tag);
            return false;
        }
        return true;
    }
}
