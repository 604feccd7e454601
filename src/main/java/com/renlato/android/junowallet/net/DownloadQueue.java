/*
 * Fetches one vendor card plus its logo and card image, then reports the finished card to a
 * WalletInfoCallback. fetchUrl or fetchItem builds a base-URL query and starts a RequestThread
 * that runs DataLoader.load. The reply reaches onMessage, which parses a VendorCard and queues its
 * images on an ImageDownloader with two queues. onProgress marks each image done, and
 * finishIfReady dismisses the optional dialog and passes the card, or null on failure, to the
 * listener. item and the two done flags hold the state of a single fetch at a time.
 */
package com.renlato.android.junowallet.net;

import android.app.ProgressDialog;
import android.content.Context;

import com.b.a.d;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.card.GiftCard;
import com.renlato.android.junowallet.card.VendorCard;
import com.renlato.android.junowallet.net.model.WalletAccount;
import com.renlato.android.junowallet.net.callbacks.MessageCallback;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;
import com.renlato.android.junowallet.net.callbacks.WalletInfoCallback;

public class DownloadQueue implements MessageCallback, ProgressCallback {
    private final String tag = getClass().getSimpleName();
    private Context context;
    private WalletInfoCallback listener;
    DataLoader dataLoader;
    private VendorCard item;
    private ImageDownloader imageDownloader;
    private ProgressDialog dialog;
    private Thread worker;
    private boolean showDialog = true;
    private boolean firstImageDone;
    private boolean secondImageDone;

    public DownloadQueue(Context context, WalletInfoCallback listener) {
        this.context = context;
        dataLoader = new DataLoader(context, this);
        // With two queues, consecutive enqueues go to alternating worker threads, so the logo and
        // the card image download in parallel.
        imageDownloader = new ImageDownloader(this, 2, this.context);
        this.listener = listener;
    }

    private boolean startRequest(String url, Context context) {

        if (showDialog)
            showProgressDialog(context);

        // The DataLoader's Handler was created on the thread that built this queue, so onMessage
        // comes back on that thread even though load is called from this worker.
        worker = new RequestThread(this, url);
        worker.start();
        return true;
    }

    // Download Handlers
    @Override
    public void onMessage(String response) {

        JunoUtil.logDebugNoOp("Response: " + response);

        // A failed request clears item and reports null to the listener at once, without queuing
        // any images.
        if (response == null) {
            item = null;
            finishIfReady();
            return;
        }

        item = new VendorCard();
        item.parseResponse(response);

        // object type 100 is a vendor card; image type 1 is the logo, 2 the card image
        firstImageDone = false;
        if (!JunoUtil.isBlank(item.getLogoUrl()))
            imageDownloader.enqueue(item.getLogoUrl(), 100, 1, item, -1);
        else
            firstImageDone = true;
        secondImageDone = false;
        if (!JunoUtil.isBlank(item.getImageUrl()))
            imageDownloader.enqueue(item.getImageUrl(), 100, 2, item, -1);
        else
            secondImageDone = true;

        // Both URLs blank: finish now. When images were queued, onProgress is posted through a
        // Handler on this same thread, so it cannot run until this method returns.
        if (firstImageDone && secondImageDone)
            finishIfReady();
    }

    @Override
    public void onProgress(int imageType, int position, boolean success) {
        // A failed image still counts as done, so the card is delivered without that image.
        if (!success)
            JunoUtil.logError("image download failed.", tag);
        if (imageType == 1)
            firstImageDone = true;
        else if (imageType == 2)
            secondImageDone = true;

        if (firstImageDone && secondImageDone)
            finishIfReady();
    }

    // Finish Handlers

    private void finishIfReady() {

        if (showDialog)
            dismissDialog();
        listener.onReceive(item);
    }

    /**
     * Stops the request thread if it is still running, then reports whatever item holds at that
     * moment.
     */
    final void cancel() {
        try {
            if (worker.isAlive())
                worker.stop();
        } catch (Exception e) {
            d.a(e);
        }
        finishIfReady();
    }

    // Progress dialog
    private void showProgressDialog(Context context) {

        // A context stored at construction takes precedence; the argument is used only when none
        // was stored.
        if (this.context == null)
            this.context = context;

        dialog = new ProgressDialog(this.context);
        dialog.setMessage(Localizer.getString("loading", this.context));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setButton(Localizer.getString("cancel", this.context), new LoaderCancelListener(this));
        dialog.show();
    }

    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            d.a(e);
        }
    }

    // Public fetchers

    public boolean fetchItem(GiftCard item, Context context) {
        // fetchItem never shows a dialog, and this setting also decides whether finishIfReady
        // dismisses one.
        showDialog = false;

        WalletAccount wa = new WalletAccount();
        wa.setName(item.getName());
        wa.setPid(item.getPid().toString());

        String url = String.format("%s?%s", Constants.getBaseUrl(), wa.buildQuery());
        JunoUtil.logDebugNoOp("Request: " + url);
        return startRequest(url, context);
    }

    public boolean fetchUrl(String url, boolean showProgressDialog, Context context) {

        // The flag stays until the next fetch, because finishIfReady reads it later to decide
        // whether to dismiss the dialog.
        showDialog = showProgressDialog;
        WalletAccount wa = new WalletAccount();
        // The given URL is not requested directly; it is sent as the Name value of a WalletAccount
        // query to the base URL.
        wa.setName(url);

        url = String.format("%s?%s", Constants.getBaseUrl(), wa.buildQuery());

        JunoUtil.logDebugNoOp("Request: " + url);
        return startRequest(url, context);
    }

}
