/*
 * Shows one promotion ticket: its number, title, how it was gained and, for some ticket kinds, its
 * owner. onCreate picks the promotion and the ticket from lists held by the RewardsData singleton,
 * using positions and flags from the intent, and then fills the labels. setRewardDetail fills the
 * gained value from the ticket itself for counts 3 and 4. For any other count it issues a
 * PromotionRequest with this activity as its ItemCallback, and onItem then shows the friend's
 * name, invite code and picture, or an alert on error. The image loader is created in onCreate,
 * flushed in onPause and closed in onDestroy.
 */
package com.renlato.android.junowallet.EarnGifts.promotions;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Promotion;
import com.renlato.android.junowallet.EarnGifts.promotions.adapter.Ticket;
import com.renlato.android.junowallet.EarnGifts.promotions.api.PromotionRequest;
import com.renlato.android.junowallet.EarnGifts.rewardingtv.data.RewardsData;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types.ResultCode;
import com.renlato.android.junowallet.net.callbacks.ItemCallback;
import com.renlato.android.junowallet.friend.FriendItem;

/******************************************************
 * Activity for showing the details of a promotion ticket.
 */

public class TicketDetailActivity extends SherlockFragmentActivity implements ItemCallback {


	// ticket member variables
	private Promotion ticketItem;
	private Ticket ticket;

	private ImageView profileImage;
	private ImageLoader imageLoader;
	private int ticketPos;
	private int promoPos;
	private String ticketsType;
	private boolean isWinTicket = false;

	// Ui references
	private TextView ticketNoValue, ticketDateValue, ticketInfoValue, ticketGainedValue;
	private TextView ownerNameView, ownerInviteCodeView;
	private TextView ticketNoLabel, ticketDateLabel, ticketInfoLabel, ticketGainedLabel, promoLabel, promoValue;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ticket_info);
		if(getIntent() != null && getIntent().getExtras() != null){
			ticketsType = getIntent().getExtras().getString("tickets_type");
			// Missing positions default to 0, the first entry of each list.
			promoPos = getIntent().getExtras().getInt("promo_pos", 0);
			ticketPos = getIntent().getExtras().getInt("ticket_pos", 0);
			boolean isEnded = getIntent().getExtras().getBoolean("isExpired", false);
			
			// isExpired picks the list. Ended promotions come from the promotion categories and
			// others from the featured categories, both indexed by promo_pos.
			if(isEnded){
				if(RewardsData.getInstance().getPromotionCategories() != null){
					ticketItem = (Promotion) RewardsData.getInstance().getPromotionCategories().get(promoPos);
				}else{
					// finish() does not leave onCreate, so the code below still runs. That is why
					// later steps test ticketItem and ticket for null.
					finish();
				}
			}else{
				if(RewardsData.getInstance().getFeaturedCategories() != null){
					ticketItem = (Promotion) RewardsData.getInstance().getFeaturedCategories().get(promoPos);
				}else{
					finish();
				}
			}
			// The tickets_type text decides the ticket kind. If it equals the localized win_ticket
			// string, the ticket comes from the featured promotions and is a win ticket; any other
			// text reads it from the promotion items.
			if(ticketsType.compareTo(Localizer.getString("win_ticket")) == 0){
				ticket = RewardsData.getInstance().getFeaturedPromotions() != null ? (Ticket) RewardsData.getInstance().getFeaturedPromotions().get(ticketPos) : null;
				isWinTicket = true;
			}else{
				ticket = RewardsData.getInstance().getPromotionItems() != null ? (Ticket) RewardsData.getInstance().getPromotionItems().get(ticketPos) : null;
				isWinTicket = false;
			}
			if(ticket == null){
				finish();
			}
		}
		

		// setupActionBar uses ticketsType as the title, so it must run after the extras are read.
		setupActionBar();

		// get the bitmap manager
		imageLoader = JunoUtil.initialize(this);

		/* initialize ui refs */
		ticketNoLabel = (TextView) findViewById(R.id.ticketNoTxtView);
		ticketDateLabel = (TextView) findViewById(R.id.ticketDateTxtView);
		ticketNoValue = (TextView) findViewById(R.id.ticketNoValueTxtView);
		ticketDateValue = (TextView) findViewById(R.id.ticketDateValTxtView);
		
		ticketGainedLabel = (TextView) findViewById(R.id.ticketGainedTxtView);
		ticketGainedValue = (TextView) findViewById(R.id.ticketGainedValTxtView);
		
		promoLabel = (TextView) findViewById(R.id.promoTxtView);
		promoValue = (TextView) findViewById(R.id.promoValTxtView);
		
		
		ticketInfoLabel = (TextView) findViewById(R.id.ticketInfoTxtView);
		ticketInfoValue = (TextView) findViewById(R.id.ticketInfoValTxtView);
		
		ownerNameView = (TextView) findViewById(R.id.ticketOwnerDetailsNameTxtView);
		ownerInviteCodeView = (TextView) findViewById(R.id.ticketOwnerDetailsInviteCodeTxtView);
		//set them selected
		ownerNameView.setSelected(true);
		ownerInviteCodeView.setSelected(true);
		
		profileImage = (ImageView) findViewById(R.id.profileImageView);
		
		ticketNoLabel.setText(Localizer.getString("ticket_number"));
		ticketDateLabel.setText(Localizer.getString("date_issued"));
		ticketInfoLabel.setText(Localizer.getString("ticket_info_title"));
		ticketInfoValue.setText(Localizer.getString("ticket_info_desc"));
		
		// Both must be checked because either may still be null here after finish() was called
		// above.
		if(ticketItem != null && ticket != null){
			
			ticketNoValue.setText(ticket.getTicketId());

			// The ticket title is shown in the date slot, falling back to Unknown when it is null
			// or empty.
			String ticketTitle = "Unknown";
			if(ticket.getTitle() != null && ticket.getTitle().compareTo("") != 0){
				ticketTitle = ticket.getTitle();
			}
			
			ticketDateValue.setText(ticketTitle);
			if(isWinTicket){
				promoValue.setVisibility(View.VISIBLE);
				promoLabel.setVisibility(View.VISIBLE);
				promoLabel.setText(Localizer.getString("promotion"));
				
				// Promotion name and subtitle are shown on two lines.
				String endStr = ticketItem.getName() +"\n"+ ticketItem.getSubtitle(); 
				promoValue.setText(endStr);
				
				ticketGainedLabel.setText(Localizer.getString("winner"));
				
				
			}else{
				promoValue.setVisibility(View.GONE);
				promoLabel.setVisibility(View.GONE);
				// The count picks the gained label. A count of 0 gives raffle_invite_dir2, 4 gives
				// raffle_invite_dir3, and any other value such as 1, 2 or 3 gives
				// raffle_invite_dir1.
				String str_reward = ticket.getCount() == 0 ? Localizer.getString("raffle_invite_dir2") : ticket.getCount() == 4 ? Localizer.getString("raffle_invite_dir3") : Localizer.getString("raffle_invite_dir1"); 
				ticketGainedLabel.setText(str_reward);
			}

			setRewardDetail();
		}
		
		
		
	}

	
	/***
	 * Set the reward details of the ticket.
	 */
	private void setRewardDetail() {
		
		// The same count picks the value. For 3, it shows the tag_reward_code text, a space and
		// the description. For 4, it shows the tag_task_name text, a space and the status. Every
		// other count, including 0, needs the owner fetched through a request.
		switch (ticket.getCount()) {
		case 3:
			String str = new StringBuilder(getString(R.string.tag_reward_code)).toString() + " " + ticket.getDescription();
			ticketGainedValue.setText(str);
			break;

		case 4:
			String tag_name = new StringBuilder(getString(R.string.tag_task_name)).toString() + " " + ticket.getStatus();
			ticketGainedValue.setText(tag_name);
			break;
		default:
			// the owner details arrive in onItem
			PromotionRequest uiRequest = new PromotionRequest(this);
			// The request is made with the ticket's image URL. The gained value and owner views
			// keep their layout text until onItem fills them.
			uiRequest.request(ticket.getImageUrl());
			break;
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Flushing on every pause and closing only in onDestroy keeps the cache open between pause
		// and resume.
		imageLoader.setPauseWork(false);
		imageLoader.flushCache();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}
	
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);
		TextView title = ((TextView) findViewById(R.id.tv_title));
        title.setText(ticketsType);
	}

	@Override
	public void onItem(ResultCode code, FriendItem friend, String msg) {

		// On success with a friend, both the gained value and the owner name show the friend's
		// name. A null friend leaves every view unchanged.
		switch (code) {
		case RESPONSE_SUCCESS:
			if(friend != null){
				
				String str = friend.getName();
				ticketGainedValue.setText(str);

				ownerInviteCodeView.setText(friend.getInviteCode());
				ownerNameView.setText(friend.getName());
				String imUrl = friend.getImageUrl();
				// A blank picture URL shows the placeholder directly. Otherwise the loader fills
				// profileImage, with the placeholder as its fallback, at raffle_placeholder_size
				// in both width and height.
				if(!JunoUtil.isBlank(imUrl)){
					imageLoader.loadImageInMemory(imUrl, profileImage, R.drawable.generic_placeholder, getResources().getDimension(R.dimen.raffle_placeholder_size), getResources().getDimension(R.dimen.raffle_placeholder_size));
				}else{
					profileImage.setImageDrawable(getResources().getDrawable(R.drawable.generic_placeholder));
				}
			}
			
			break;

			case NETWORK_ERROR:

				// An empty message is replaced by check_internet for network errors and by
				// server_down for every other non-success code.
				if(JunoUtil.isBlank(msg)){
					msg = Localizer.getString("check_internet", this); 
				}

				// No alert is shown once the activity is finishing, since this callback can arrive
				// after the user has left the screen.
				if(!isFinishing()){
					JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
				}

				break;
			default:
				if(JunoUtil.isBlank(msg)){
					msg = Localizer.getString("server_down");
				}
				if(!isFinishing()){
					JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), msg);
				}
				break;
			}

	}
	
	
}
