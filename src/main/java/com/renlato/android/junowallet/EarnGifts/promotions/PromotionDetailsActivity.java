/*
 * Shows one raffle promotion, picked by list position from the shared RewardsData store, and lets
 * the user view tickets, claim a prize, open product info or share the promotion for extra
 * tickets. onCreate binds and localizes the views, sets what is visible from the promotion's
 * winner or expired status, starts the ticket fetch and image load, and posts a delayed task.
 * Ticket-list and earn replies from PromotionRequest go through handleTicketResult, which updates
 * RewardsData and the ticket counter, while onResult reports a cash award. Sharing is a chain:
 * onShareTargetSelected records shareText and routes by package name, the share comes back through
 * onActivityResult code 101, showMessage or onShareIntentReady, and earnTicketsByShare then grants
 * a ticket whose reply lands in onPromotion. shareText and imageReady are the state these steps
 * share, and onDestroy clears the shared promotion data.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.promotions.api.NoticeCallback;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionCallback;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionListCallback;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.EarnedTicketDialog;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.PromotionRequests.RequestType;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.RaffleHelper;
import com.renlato.android.junowallet.EarnGifts.promotions.raffle.TicketIdsListener;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.SNS.FacebookOpenGraphController;
import com.renlato.android.junowallet.SNS.FacebookOpenGraphController.FacebookAction;
import com.renlato.android.junowallet.SNS.ShareEventListener;
import com.renlato.android.junowallet.SNS.ShareTargetListener;
import com.renlato.android.junowallet.SNS.ShareUtils;
import com.renlato.android.junowallet.SNS.ShareUtils.ShareAction;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.DialogListener;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.NoticeDialogFragment;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.imagecache.Callback;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;

import java.util.List;
import java.util.regex.Matcher;

public class PromotionDetailsActivity extends SherlockFragmentActivity implements
        View.OnClickListener, PromotionCallback, PromotionListCallback, NoticeCallback, TicketIdsListener, ShareEventListener, ShareTargetListener, Callback, DialogListener {
    private final String tag = getClass().getSimpleName();
    /**
     * Index into whichever RewardsData category list onCreate read from. It is passed on as
     * "promo_pos" so the ticket and friend screens can look up the same entry.
     */
    private int promoPosition = 0;
    private Button winnerButton;
    private Button claimButton;
    private TextView ticketsTextView;
    private TextView myTicketsCountTextView;
    private TextView titleTextView;
    private TextView dateTextView;
    private TextView descriptionTextView;
    private TextView detailsTextView;
    private TextView statusTextView;
    private LinearLayout myTicketsLayout;
    private ImageView promoImageView;
    private ImageLoader imageLoader;
    private RelativeLayout wantLayout;
    private TextView loveTextView;

    private RelativeLayout shareLayout;
    
    private RelativeLayout commentsLayout;
    RelativeLayout buttonLayout;

    private TextView shareTextView;
    private TextView commentsTextView;
    FacebookOpenGraphController facebookController;

    /**
     * Set only on the product-prize claim path and released by dismissProgress.
     */
    private ProgressDialog progressDialog;
    private RelativeLayout slideLayout;
    private Button productInfoButton;
    boolean pending = false;
    /**
     * Created while the activity is constructed on the main thread, so tasks posted by
     * scheduleRefresh run on the UI thread.
     */
    private Handler handler = new Handler();

    private Button shareInviteButton, selectButton;
    Button enterButton;
    TextView inviteDescTextView;
    LinearLayout shareBarLayout;

    Promotion promotion = null;
    /**
     * Becomes true once the image loader calls onComplete. Until then, sharing to a generic target
     * shows an error instead of sharing the bitmap.
     */
    private boolean imageReady;
    /**
     * Label of the last share-to-earn target, for example "<share>(TWITTER)". It is sent with
     * earnTicketsByShare, stored as the earned ticket's source, and cleared after every ticket
     * result.
     */
    private String shareText = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_details);

        if (getIntent() != null && getIntent().getExtras() != null) {
            // The extra named "raffleId" is used as a list position, not as an id. A missing extra
            // gives 0, the first entry of the chosen list.
            promoPosition = getIntent().getExtras().getInt("raffleId", 0);
            boolean isExpired = getIntent().getExtras().getBoolean("isExpired", false);
            // Expired promotions are looked up in the promotion categories list and live ones in
            // the featured list. The entry must be a Promotion, or the cast throws.
            if (isExpired) {
                if (RewardsData.getInstance().getPromotionCategories() != null) {
                    promotion = (Promotion) RewardsData.getInstance()
                            .getPromotionCategories().get(promoPosition);
                } else {
                    // finish() only schedules the close. The rest of onCreate still runs with
                    // promotion left null, so the promotion-specific block further down is
                    // skipped.
                    finish();
                }
            } else {
                if (RewardsData.getInstance().getFeaturedCategories() != null) {
                    promotion = (Promotion) RewardsData.getInstance()
                            .getFeaturedCategories().get(promoPosition);
                } else {
                    finish();
                }
            }
        }
        setupActionBar();
        facebookController = new FacebookOpenGraphController(this, this);
        facebookController.onCreate(this, savedInstanceState);
        // The loader calls back through setCallback, and onComplete is what arms image sharing.
        imageLoader = JunoUtil.createLoadingDialog(this);
        imageLoader.setCallback(this);
        titleTextView = (TextView) findViewById(R.id.titleTxtView);
        dateTextView = (TextView) findViewById(R.id.dateTxtView);
        detailsTextView = (TextView) findViewById(R.id.descDetailsTxtView);
        descriptionTextView = (TextView) findViewById(R.id.descTxtView);

        myTicketsCountTextView = (TextView) findViewById(R.id.myTicketsCountBtn);
        ticketsTextView = (TextView) findViewById(R.id.ticketsBtn);
        statusTextView = (TextView) findViewById(R.id.statusTxtView);
        inviteDescTextView = (TextView) findViewById(R.id.inviteDescTxtView);
        promoImageView = (ImageView) findViewById(R.id.imgView);

        // A marquee-ellipsized TextView scrolls only while selected, so long titles and dates can
        // move instead of staying cut off.
        titleTextView.setSelected(true);
        dateTextView.setSelected(true);

        claimButton = (Button) findViewById(R.id.claimBtn);
        winnerButton = (Button) findViewById(R.id.winnerBtn);
        productInfoButton = (Button) findViewById(R.id.productInfoBtn);
        myTicketsLayout = (LinearLayout) findViewById(R.id.myTicketsBtn);
        enterButton = (Button) findViewById(R.id.enterBtn);
        buttonLayout = (RelativeLayout) findViewById(R.id.btnLayout);

        selectButton = (Button) findViewById(R.id.selectBtn);
        shareInviteButton = (Button) findViewById(R.id.shareInviteBtn);
        // Each option button shows a bold title and, on the next line, a small grey description
        // rendered from HTML.
        String selectTitleHtml = "<b>" + Localizer.getString("raffle_by_select_title", this) + "</b> <br /><small><font color=\"#e0e0e0\">"
        		+ Localizer.getString("raffle_by_select_desc", this) + "</font></small>"; 
        String shareTitleHtml = "<b>" + Localizer.getString("raffle_by_share_title", this) + "</b> <br /><small><font color=\"#e0e0e0\">"
        		+ Localizer.getString("raffle_by_share_desc", this) + "</font></small>";
        selectButton.setText(Html.fromHtml(selectTitleHtml));
        // The share-to-earn option appears only when the stored preference is above 0. With the
        // default of 0 it stays hidden.
        if (AppPreferences.getEnableEarnRaffleByShare(0) > 0) {
            shareInviteButton.setVisibility(View.VISIBLE);
            shareInviteButton.setText(Html.fromHtml(shareTitleHtml));
        } else {
            shareInviteButton.setVisibility(View.GONE);
        }
        shareBarLayout = (LinearLayout) findViewById(R.id.shareBar);
        wantLayout = (RelativeLayout) findViewById(R.id.wantBtn);

        loveTextView = (TextView) findViewById(R.id.loveTxtView);
        wantLayout.setOnClickListener(new PromotionLikeClickListener(this));
        shareLayout = (RelativeLayout) findViewById(R.id.shareBtn);

        shareTextView = (TextView) findViewById(R.id.shareTxtView);
        shareTextView.setText(Localizer.getString("share"));
        shareLayout.setOnClickListener(new PromotionShareClickListener(this));

        commentsLayout = (RelativeLayout) findViewById(R.id.commentsBtn);

        commentsTextView = (TextView) findViewById(R.id.commmentsTxtView);
        commentsTextView.setText(Localizer.getString("facebook_comments"));
        commentsLayout.setOnClickListener(new PromotionPostClickListener(this));

        slideLayout = (RelativeLayout) findViewById(R.id.slideLayout);

        enterButton.setOnClickListener(new PromotionExpandClickListener(this));
        shareInviteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        productInfoButton.setOnClickListener(this);
        winnerButton.setOnClickListener(this);
        claimButton.setOnClickListener(this);
        myTicketsLayout.setOnClickListener(this);

        enterButton.setText(Localizer.getString("enter"));
        descriptionTextView.setText(Localizer.getString("description"));
        claimButton.setText(Localizer.getString("claim_prize"));
        winnerButton.setText(Localizer.getString("win_tickets"));
        ticketsTextView.setText(Localizer.getString("my_tickets"));
        productInfoButton.setText(Localizer.getString("product_info"));
        inviteDescTextView.setText(Localizer.getString("raffle_invite_desc"));

        // Everything below reads the promotion, so it runs only when onCreate found one.
        if (promotion != null) {
            fetchPromotionDetails();
            // Order matters: a winning promotion gets the winner layout even if its status is also
            // expired. The status check ignores case, so "EXPIRED" counts. Any other status is
            // treated as live, which shows slideLayout and hides the status, claim and winner
            // views.
            if (promotion.isWinner()) {
                slideLayout.setVisibility(View.GONE);
                statusTextView.setText(getString(R.string.raffles_winner));
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setEnabled(true);
                claimButton.setVisibility(View.VISIBLE);
                winnerButton.setVisibility(View.VISIBLE);
            } else if (promotion.getStatus().compareToIgnoreCase("expired") == 0) {
                slideLayout.setVisibility(View.GONE);
                statusTextView.setVisibility(View.VISIBLE);
                statusTextView.setText(getString(R.string.raffles_expired));
                statusTextView.setEnabled(false);
                claimButton.setVisibility(View.GONE);
                winnerButton.setVisibility(View.VISIBLE);
            } else {
                slideLayout.setVisibility(View.VISIBLE);
                statusTextView.setVisibility(View.GONE);
                claimButton.setVisibility(View.GONE);
                winnerButton.setVisibility(View.GONE);
            }

            // The product button needs a non-null, non-empty URL. "" hides it.
            if (promotion.getProductUrl() != null && promotion.getProductUrl().compareTo("") != 0) {
                productInfoButton.setVisibility(View.VISIBLE);
            } else {
                productInfoButton.setVisibility(View.GONE);
            }
            titleTextView.setText(promotion.getName());
            // For id 42 this gives the localized "promotion" word followed by ": #42", a blank
            // line, then the description.
            String detailsStr =  Localizer.getString("promotion") + ": #"+ promotion.getId() + "\n\n" + promotion.getDescription();
            detailsTextView.setText(detailsStr);
            // The end date is shown as stored, with "(PST)" appended directly after it.
            dateTextView.setText("End: " + promotion.getEndDate() + "(PST)");

            myTicketsCountTextView.setText(String.valueOf(promotion.getTicketCount()));
            String image = promotion.getImageUrl();

            // A blank URL shows the placeholder at once. Otherwise the cached loader shows the
            // same placeholder, sized by the two dimensions, until the image arrives.
            if (!JunoUtil.isBlank(image)) {
                imageLoader.loadImageCached(image, promoImageView, R.drawable.place_holder_promo,
                        getResources().getDimension(R.dimen.raffle_promo_placeholder_width),
                        getResources().getDimension(R.dimen.raffle_promo_placeholder_height));
            } else {
                promoImageView.setImageDrawable(getResources().getDrawable(R.drawable.place_holder_promo));
            }
            
            // Posted last, after every view is bound and filled.
            scheduleRefresh();
        }
    }

    private void scheduleRefresh() {
		// Posts a single PromotionPostRunnable, holding this activity, to run one second (1000 ms)
		// later.
		handler.postDelayed(new PromotionPostRunnable(this), 1000);		
	}
    
    private void fetchPromotionDetails() {
        // Asks the server for this promotion's tickets. The reply arrives as a GET_TICKET result,
        // which stores the list in RewardsData.
        new PromotionRequest(this).fetchTickets(promotion.getId(), false);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        // The custom title bar must be attached before tv_title can be found through findViewById;
        // in the reverse order the lookup would return null.
        actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);

        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText(Localizer.getString("promotion_details"));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.claimBtn:
                // A positive claim timeout blocks the claim: only a notice dialog is shown, and
                // the return prevents any request.
                if (promotion.getClaimTimeout() > 0) {
                    DialogFragment notifier = NoticeDialogFragment
                            .newDialog(Localizer.getString("failed"),
                                    Localizer.getString("claim_timeout_message"), android.R.drawable.ic_dialog_info,
                                    Localizer.getString("ok"));
                    if (!isFinishing()) {
                        notifier.show(getSupportFragmentManager(), "failure_dialog");
                    }
                    return;
                }
                // An empty string or "0.00" means a product prize, anything else a cash prize.
                // Only the product path opens a progress dialog. It is closed by dismissProgress
                // on error, on an empty winner list or in onTicketIdsCollected.
                if (promotion.getCashPrize().compareTo("") != 0 && promotion.getCashPrize().compareTo("0.00") != 0) {// cash prize
                    new PromotionRequest(this).claimCashPrize(promotion.getId());
                } else {
                    progressDialog = JunoUtil.createProgressDialog(this, "",
							Localizer.getString("loading", this));
                    new PromotionRequest(this).claimProductPrize(promotion.getId(), false);
                }
                break;
            case R.id.selectBtn:
                intent = new Intent(this, FriendSelectorActivity.class);
                intent.putExtra("promo_pos", promoPosition);
                // The expired flag passed on is recomputed from the promotion's status, not copied
                // from the extra this activity received.
                intent.putExtra("isExpired", "expired".compareToIgnoreCase(promotion.getStatus()) == 0 ? true : false);
                // Request code 100 is matched in onActivityResult to refresh the ticket count.
                startActivityForResult(intent, 100);
                break;
            case R.id.shareInviteBtn:
                // The chooser reports the picked app to onShareTargetSelected with the EARN_RAFFLE
                // action.
                ShareUtils.showShareChooser(this, this, shareInviteButton, ShareAction.EARN_RAFFLE);
                break;
            case R.id.winnerBtn:
                // The winner and my-tickets buttons open the same screen. They differ only by the
                // localized label in "tickets_type".
                intent = new Intent(this, TicketListActivity.class);
                intent.putExtra("tickets_type", Localizer.getString("win_tickets"));
                intent.putExtra("promo_pos", promoPosition);
                intent.putExtra("isExpired", "expired".compareToIgnoreCase(promotion.getStatus()) == 0 ? true : false);
                startActivity(intent);
                break;
            case R.id.myTicketsBtn:
                intent = new Intent(this, TicketListActivity.class);
                intent.putExtra("tickets_type", Localizer.getString("my_tickets"));
                intent.putExtra("promo_pos", promoPosition);
                intent.putExtra("isExpired", "expired".compareToIgnoreCase(promotion.getStatus()) == 0 ? true : false);
                startActivity(intent);
                break;
            case R.id.productInfoBtn:
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(promotion.getProductUrl())));
                break;
        }

    }

    /**
     * Closes the product-claim dialog only while it is showing and the activity is not finishing.
     * The reference is cleared only when the dismiss happens. Any exception from the dismiss is
     * logged, not thrown.
     */
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            LogUtil.error(tag, "" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        facebookController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
         facebookController.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        // Forwarded first, for every request code, so the Facebook controller sees all results,
        // including 100 and 101.
        facebookController.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // 0 is RESULT_CANCELED, so a cancelled request 1 shows the toast.
                if (resultCode == 0) {
                    Toast.makeText(this, "No Valid Url", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case 100: // friend selector
                // The counter shows the size of the shared ticket list. If that list is empty, the
                // old count stays.
                if (!RewardsData.getInstance().isPromotionItemsEmpty()) {
                    myTicketsCountTextView.setText(String.valueOf(RewardsData.getInstance().getPromotionItems().size()));
                }
                break;
            case 101: // share intent
            	System.out.println("Result Code: " + resultCode);
            	// shareText has the form "<share>(<LABEL>)" with the app label upper-cased, which
            	// is why both markers are upper-cased before matching. Targets matching
            	// either marker earn a ticket only when the share activity returned RESULT_OK.
            	// Every other target earns one whatever the result code was. This case then runs
            	// on into default, which only breaks.
            	if (!JunoUtil.isBlank(shareText)) {
            		if (shareText.contains(getString(R.string.meta_twitter).toUpperCase()) || shareText.contains(getString(R.string.meta_googleplus).toUpperCase())) {
            			if (resultCode == RESULT_OK) {// reward these targets only when the share was confirmed
                    		new PromotionRequest(this).earnTicketsByShare(shareText, promotion.getId());
                    	}
            		} else {
            			new PromotionRequest(this).earnTicketsByShare(shareText, promotion.getId());
            		}
            	}
            default:
                break;
        }

    }

    @Override
    public void onPromotions(ResultCode resultCode, List<Ticket> listTickets, String errorMessage) {
        // A ticket list reply is handled as GET_TICKET.
        handleTicketResult(resultCode, null, listTickets, errorMessage, RequestType.GET_TICKET);
    }

    @Override
    public void onPromotion(ResultCode resultCode, Ticket winnerTicket, String errorMessage) {
        // A single earned ticket is handled as EARN_TICKETS.
        handleTicketResult(resultCode, winnerTicket, null, errorMessage, RequestType.EARN_TICKETS);
    }

    /**
     * Both error branches behave the same for every request type and close any open claim dialog.
     * Only a success branches on type. shareText is cleared at the end whatever the outcome,
     * including replies to the initial ticket fetch.
     */
    private void handleTicketResult(ResultCode resultCode, Ticket winnerTicket, List<Ticket> listTickets, String errorMessage, RequestType type) {
        switch (resultCode) {
            case NETWORK_ERROR:
                dismissProgress();
                if (JunoUtil.isBlank(errorMessage)) {
                    // A network error without a server message falls back to the localized
                    // connection hint.
                    errorMessage = Localizer.getString("check_internet", this);
                }
                if (!isFinishing()) {
                    JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), errorMessage);
                }
                break;
            case RESPONSE_SUCCESS:
                switch(type) {
                	case GET_TICKET:
                		// A null list leaves the stored tickets unchanged.
                		if (listTickets != null) {
                			RewardsData.getInstance().setPromotionItems(listTickets);
                		}
                		break;
	                case GET_WINNER_TICKETS:
	                	// Ticket ids are collected only for a non-empty winner list. That result
	                	// arrives in onTicketIdsCollected.
	                	if (listTickets != null && !listTickets.isEmpty()) {
	                		RewardsData.getInstance().setFeaturedPromotions(listTickets);
	                		RaffleHelper.collectTicketIds(this);
	                	} else {
	                		dismissProgress();
	                	}
	                	break;
	                case EARN_TICKETS:
	                    // The counter is rebuilt from the shared list after the add. With 2 stored
	                    // tickets the new one makes 3, which is shown and also saved on the
	                    // promotion object.
	                    if (winnerTicket != null) {
	                    	winnerTicket.setSource(shareText);
	                        RewardsData.getInstance().addPromotionItem(winnerTicket);
	                        int count = RewardsData.getInstance().getPromotionItems().size();
	                        myTicketsCountTextView.setText(String.valueOf(count));
	                        promotion.setTicketCount(count);
	                    }
	
	                    // The earned-ticket dialog is shown even when the reply carried no ticket.
	                    EarnedTicketDialog tvdialog = new EarnedTicketDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
	                    android.view.WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
	                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
	                            WindowManager.LayoutParams.FLAG_DIM_BEHIND, PixelFormat.RGBA_8888);
	                    // Dims the screen behind the dialog by 70%.
	                    layoutParams.dimAmount = 0.7f;
	                    tvdialog.getWindow().setAttributes(layoutParams);
	                    if (!isFinishing()) {
	                        tvdialog.show();
	                    }
	                    break;
	                default:
	                    break;
	            }
                break;
            default:
                // Every code other than success and network error lands here, with the
                // "server_down" text when no message came back.
                dismissProgress();
                if (JunoUtil.isBlank(errorMessage)) {
                    errorMessage = Localizer.getString("server_down");
                }
                if (!isFinishing()) {
                    JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), errorMessage);
                }
                break;
        }
        // Clearing here keeps a later reply from reusing an old share label as a ticket source or
        // resending it.
        shareText = "";
    }

    @Override
    public void onSecondaryPromotions(ResultCode resultCode, List<Ticket> ticketList, String errorMessage) {
        handleTicketResult(resultCode, null, ticketList, errorMessage, RequestType.GET_WINNER_TICKETS);
    }

    @Override
    public void onTicketIdsCollected(List<String> ticketIds, String couponCode) {
        // The product-claim dialog always closes here. The shipping screen opens only when at
        // least one ticket id was collected.
        dismissProgress();
        if (ticketIds != null && !ticketIds.isEmpty()) {
            RaffleHelper.openShippingDetails(this, couponCode, promotion.getId(), promotion.getName());
        }
    }
    
    @Override
	public void onResult(ResultCode resultCode, String errorMessage) {
		switch (resultCode) {
            case NETWORK_ERROR:
                if (JunoUtil.isBlank(errorMessage)) {
                    errorMessage = Localizer.getString("check_internet", this);
                }
                if (!isFinishing()) {
                    JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), errorMessage);
                }
                break;
            case RESPONSE_SUCCESS:
                if (JunoUtil.isBlank(errorMessage)) {
                	// The regex escapes "$" because it is an end anchor in patterns.
                	// quoteReplacement makes any "$" or backslash in the amount text literal, or
                	// replaceAll would read it as a group reference.
                	errorMessage = Localizer.getString("jc_prize_rewarded_desc")
                			.replaceAll("\\$KEY_JC_AMOUNT\\$", Matcher.quoteReplacement(JunoUtil.prefixDollarSign(promotion.getCashPrize()) + " JunoCredits"));
                }
                if (!isFinishing()) {
                    JunoUtil.showAlertDialog(this, Localizer.getString("jc_prize_rewarded_title", this), errorMessage);
                }
                break;
            default:
                if (JunoUtil.isBlank(errorMessage)) {
                    errorMessage = Localizer.getString("server_down");
                }
                if (!isFinishing()) {
                    JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), errorMessage);
                }
                break;
        }
	}

    @Override
    public void onDialogInputToggle(DialogFragment dialog, DialogInterface dialogInterface, String tag, boolean checkBoxValue) {
    }

    @Override
    public void onDialogInput(final DialogFragment dialog, DialogInterface dialogInterface, String tag) {
        // Input from the notice dialogs is not used; the dialog is just closed.
        dialog.dismiss();
    }

    @Override
    public void onDialogButton(DialogFragment dialog, DialogInterface dialogInterface) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (promotion != null) {
            BitmapUtils.deleteCachedImage(getApplicationContext(), promotion.getName());
        }
        facebookController.onDestroy();
        RewardsData.getInstance().clearPromotions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
         facebookController.onSaveInstanceState(outState);
    }

    @Override
    public void setState(FacebookAction action) {
        switch (action) {
            case POST_OPEN_GRAPH:
                facebookController.postOpenGraphAction(this,
                        promotion.getImageUrl() ,
                        promotion.getName(),
                        Localizer.getString("rewards_promo_desc"),
                        "promotion", "junowallet_app:promotion",
                        "junowallet_app:love");
                break;
            case POST_STATUS:
            	// The promotion name goes into the message in place of the $KEY_PROMOTION_NAME$
            	// placeholder, with the same escaping as the cash message.
            	String promoMsg = Localizer.getString("share_promo_msg").replaceAll(
						"\\$KEY_PROMOTION_NAME\\$",
						Matcher.quoteReplacement(promotion.getName()));
                facebookController.postStatus(this,
                        promotion.getImageUrl(),
                        promotion.getName(),
                        promoMsg, 
                        AppPreferences.getUserInviteUrl(""));
                break;
            case READ_GRAPH_OBJECT:
                facebookController.readGraphObject(this,
                        promotion.getImageUrl() ,
                        promotion.getName(),
                        Localizer.getString("rewards_promo_desc"), "",
                        "junowallet_app:promotion");
                break;
            default:
                break;
        }
    }


    @Override
    public void showError(String errorMessage) {
        try {
            DialogFragment notifier = NoticeDialogFragment.newDialog(
                    Localizer.getString("failed"), errorMessage,
                    android.R.drawable.ic_dialog_alert,
                    Localizer.getString("dismiss"));
            if (!isFinishing()) {
                notifier.show(getSupportFragmentManager(),
                        "failure_dialog");
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void showMessage(String successMessage, String type) {
        // A success of type "share" with a pending share label earns a ticket instead of showing a
        // message. This is how a Facebook share from onShareTargetSelected is rewarded.
        if (type.compareToIgnoreCase("share") ==0 && !JunoUtil.isBlank(shareText)) {
        	new PromotionRequest(this).earnTicketsByShare(shareText, promotion.getId());
        	return;
        }
        try {
            DialogFragment notifier = NoticeDialogFragment.newDialog(
                    Localizer.getString("success"), successMessage,
                    android.R.drawable.ic_dialog_info,
                    Localizer.getString("ok"));
            if (!isFinishing()) {
                notifier.show(getSupportFragmentManager(),
                        "success_dialog");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showCommentCount(String count) {
        commentsTextView.setText(count + " " + Localizer.getString("facebook_comments"));
    }

	@SuppressLint("DefaultLocale")
	@Override
	public void onShareTargetSelected(ResolveInfo target, ShareAction action) {
		// A null target does nothing.
		if (target != null) {
			// Only share-to-earn shares record a label. A Twitter target, for example, gives the
			// localized "share" word followed by "(TWITTER)", the upper-cased form the code 101
			// check matches.
			if (action == ShareAction.EARN_RAFFLE) {
				String appLabel = target.loadLabel(getPackageManager()).toString();
				shareText = Localizer.getString("share", this) + "(" + appLabel.toUpperCase() + ")";
			}			
			// Routing is by substring of the package name and the first match wins: Facebook, then
			// Twitter or WhatsApp with the short message, then Skype, then everything else as an
			// image share.
			if (target.activityInfo.packageName.contains(getString(R.string.meta_fb)))  {
				String shareMsg = Localizer.getString("share_promo_msg").replaceAll(
						"\\$KEY_PROMOTION_NAME\\$",
						Matcher.quoteReplacement(promotion.getName()));
				facebookController.sharePromotion(this, promotion.getImageUrl(),
						promotion.getName(), shareMsg,
						AppPreferences.getUserInviteUrl(""));
			} else if (target.activityInfo.packageName.contains(getString(R.string.meta_twitter))
					|| target.activityInfo.packageName.contains(getString(R.string.meta_whatsapp))) {
				String shareMsg = Localizer.getString("share_promo_msg_tw").replaceAll(
						"\\$KEY_PROMOTION_NAME\\$",
						Matcher.quoteReplacement(promotion.getName()));
				ShareUtils.shareText(target, this, AppPreferences.getUserInviteUrl(""), shareMsg);
			} else if (target.activityInfo.packageName.contains(getString(R.string.meta_skype))) {
				String shareMsg = Localizer.getString("share_promo_msg").replaceAll(
						"\\$KEY_PROMOTION_NAME\\$",
						Matcher.quoteReplacement(promotion.getName()));
				ShareUtils.shareViaIntent(target, this, AppPreferences.getUserInviteUrl(""), shareMsg, Localizer.getString("share_promo_title"), promotion.getImageUrl());
			} else {
				String shareMsg = Localizer.getString("share_promo_msg").replaceAll(
						"\\$KEY_PROMOTION_NAME\\$",
						Matcher.quoteReplacement(promotion.getName()));
				// The generic path needs the loaded image. The bitmap is taken from the view's
				// drawing cache, and ShareUtils reports the ready intent to onShareIntentReady.
				if (imageReady) {
					promoImageView.setDrawingCacheEnabled(true);
					Bitmap promoBitmap = promoImageView.getDrawingCache();
					ShareUtils.shareBitmap(target, this, AppPreferences.getUserInviteUrl(""), shareMsg, Localizer.getString("share_promo_title"), promoBitmap, promotion.getName(), this);
				} else {
					DialogFragment notifier = NoticeDialogFragment.newDialog(
	                        Localizer.getString("failed"), getString(R.string.promo_image_downloaded),
	                        android.R.drawable.ic_dialog_alert, Localizer.getString("dismiss")
	                );
	            if (!isFinishing()) {
	                notifier.show(getSupportFragmentManager(),
	                        "failure_dialog");
	            }
				}
			}
		}
	}

	@Override
	public void onShareIntentReady(Intent shareIntent, Uri imageUri) {
		// Closes the progress dialog held by JunoUtil, not the claim dialog field.
		JunoUtil.dismissProgressDialog();
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		// Request code 101 routes the share's result to onActivityResult, where the share ticket
		// is requested.
		startActivityForResult(shareIntent, 101);
	}

	@Override
	public void onComplete() {
		// Called by the image loader once loading finishes. From then on, sharing the bitmap is
		// allowed.
		imageReady = true;
	}
}
