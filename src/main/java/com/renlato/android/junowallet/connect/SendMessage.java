/*
 * Drives one screen that sends another user a points gift (mode 0), a message (mode 1) or a friend
 * invitation (mode 2), with the mode chosen by the "mode" intent extra. onCreate reads the extras,
 * fills in the friend and venues from UserAccountCache and GiftStore, and shows or hides sections
 * for the mode. The friend, venue and amount pickers are separate activities whose results return
 * through onActivityResult under fixed request and result codes. showVenue, showVenues and
 * setPoints share the venueIds, pointsText, maxPoints and giftPoints fields that the send click
 * validates and hands to ApiClient. The reply comes back through onGiftsLoaded, which shows the
 * outcome and adjusts cached balances.
 */
package com.renlato.android.junowallet.connect;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.JunoCreditHistoryList;
import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.GiftStore;
import com.renlato.android.junowallet.EarnGifts.model.UserAccountCache;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;

public class SendMessage extends SherlockFragmentActivity implements View.OnClickListener, GiftListCallback {

	private TextView yourPointsView;
	/**
	 * Used both as the starting value of the remaining-characters counter and as the hard input
	 * limit on the message field.
	 */
	final int maxMessageLength = 140;
	TextView msgLengthView;
	ScrollView scrollView;
	private TextView venueView;
	private TextView venueDescView;
	private InputMethodManager inputMethodManager;
	private TextView pointsView;
	EditText messageInput;
	private final TextWatcher textWatcher = new MessageTextWatcher(this);
	/**
	 * Saved and restored across recreation along with editMode; the points click resets it to 0.
	 */
	private int selectedTag;
	private boolean editMode;
	private int mode;
	private String userId = null;
	private String venueId = null;
	private boolean showVenue;
	private FriendEntry friend = null;
	/**
	 * Set only from the friend passed in the intent, so after a successful gift only that user's
	 * cached balance is raised.
	 */
	private FriendEntry giftee = null;
	private GiftRecord venue = null;
	/**
	 * Comma-joined venue ids sent with the request, for example "12,15", or a single id for one
	 * venue.
	 */
	private String venueIds = null;
	/**
	 * Amounts to send, kept parallel to venueIds: one value for a single venue, or comma-joined
	 * per-venue amounts such as "40,60".
	 */
	private String pointsText = null;
	/**
	 * Sum of the chosen venues' current balances; setPoints refuses any amount above it.
	 */
	private int maxPoints = 0;
	private int giftPoints = 0;
	/**
	 * True only while exactly one venue is shown, because only showVenue turns it on.
	 */
	private boolean pointsEnabled = false;
	private ProgressDialog progressDialog;
	/**
	 * Created last in onCreate with this activity as its callback, so replies land in
	 * onGiftsLoaded.
	 */
	private ApiClient giftPresenter;

    @Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		this.setContentView( R.layout.send_message );
		this.initActionBar();
		Localizer.setTextById( this, R.id.givejp_desc, "gift_junopoints_to_your_friends" );
		Localizer.setTextById( this, R.id.givejp_friend, "select_friend" );
		Localizer.setTextById( this, R.id.tv_regarding, "regarding" );
		Localizer.setTextById( this, R.id.givejp_venue, "select_venue" );
		Localizer.setTextById( this, R.id.tv_your_points_for_the_venue, "your_points_for_the_venue" );
		Localizer.setTextById( this, R.id.tv_how_much_will_you_gift, "how_much_will_you_gift" );
		Localizer.setTextById( this, R.id.tv_message, "message" );
		Localizer.setTextById( this, R.id.tv_send, "send" );
		this.msgLengthView = ( TextView ) this.findViewById( R.id.tv_msg_length );
		// The counter starts at the full 140 characters.
		this.msgLengthView.setText( JunoUtil.formatIntPlain( this.maxMessageLength ) );
		Localizer.setHintById( this, R.id.givejp_message, "enter_message" );

		this.scrollView = ( ScrollView ) this.findViewById( R.id.scroll_section );
		this.venueView = ( TextView ) this.findViewById( R.id.givejp_venue );
		this.venueDescView = ( TextView ) this.findViewById( R.id.givejp_venue_desc );
		this.yourPointsView = ( TextView ) this.findViewById( R.id.givejp_your_points );
		this.pointsView = ( TextView ) this.findViewById( R.id.givejp_gift_points );
		this.messageInput = ( EditText ) this.findViewById( R.id.givejp_message );
		this.messageInput.addTextChangedListener( this.textWatcher );
		JunoUtil.setMaxLength( this.messageInput, this.maxMessageLength );
		this.messageInput.setOnTouchListener( new SendMessageTouchListener( this ) );

		String showVenueVal = "";

		Intent intent = this.getIntent();
		if ( ( intent != null ) && ( intent.getExtras() != null ) ) {
			this.mode = intent.getExtras().getInt( "mode" );
			this.userId = intent.getExtras().getString( "userID" );
			this.venueId = intent.getExtras().getString( "venueID" );
			showVenueVal = intent.getExtras().getString( "showVenue" );
		}
		// The amount field starts disabled; only a single resolved venue turns it on again.
		this.setPointsEnabled( false );
		this.showVenue = !JunoUtil.containsTextIgnoreCase( showVenueVal, "false" );
		this.showVenue = false;
		// A preset user locks the friend picker: the row gets a flat, unclickable look, and
		// onClick also ignores it while userId is set.
		if ( !JunoUtil.isBlank( this.userId ) ) {
			this.friend = UserAccountCache.getById( this.userId );
			this.giftee = this.friend;
			this.findViewById( R.id.givejp_select_friend_section ).setClickable( false );
			this.findViewById( R.id.givejp_select_friend_section )
					.setBackgroundResource( R.drawable.list_flat_default );
			this.findViewById( R.id.who_expander ).setVisibility( View.GONE );
		}
		// If the cache has no entry for the id, friend stays null and the row keeps its
		// placeholder text.
		if ( this.friend != null ) {
			this.showFriend( this.friend );
		}
		if ( !JunoUtil.isBlank( this.venueId ) ) {
			// The extra may list several ids, as in "12,15". One id goes to showVenue, more go to
			// showVenues, and parts that don't parse become -1, which showVenues skips.
			String[] venues = this.venueId.split( "," );
			if ( venues.length == 1 ) {
				this.venue = GiftStore.findByVenueId( this.venueId );
				this.findViewById( R.id.givejp_select_venue_section ).setClickable( false );
				if ( this.venue != null ) {
					// Copying the balance into rank makes showVenue prefill the amount with the
					// whole balance; a balance of 250 shows 250 in the amount field.
					this.venue.setRank( this.venue.getCurrBalance() );
					this.showVenue( this.venue );
				}
			} else if ( venues.length > 1 ) {
				int[] venueIds = new int[venues.length];
				for ( int i = 0; i < venues.length; ++i ) {
					venueIds[i] = JunoUtil.parseIntOrDefault( venues[i], -1 );
				}
				this.showVenues( venueIds );
			}
		}
		this.setClickListeners();

		if ( savedInstanceState == null ) {
			this.selectedTag = 0;
			this.editMode = false;
		} else {
			this.selectedTag = savedInstanceState.getInt( "mSelectedTag" );
			this.editMode = savedInstanceState.getBoolean( "mEditMode" );
			// Points are restored only after the venues are shown, so maxPoints already holds the
			// venue balance. They are restored only while the points field is enabled, which
			// leaves a multi-venue list and the no-venue case untouched.
			if ( this.pointsEnabled ) {
				this.setPoints( savedInstanceState.getString( "points" ) );
			}
		}
		this.inputMethodManager = ( InputMethodManager ) this.getSystemService( Context.INPUT_METHOD_SERVICE );
		// Each mode sets its own title and sections; any other value keeps the layout as inflated.
		switch ( this.mode ) {
			case 0 :
				Localizer.setTextById( this, R.id.tv_title, "junopoints_gift" );
				this.findViewById( R.id.givejp_regarding_section ).setVisibility( View.GONE );
				this.findViewById( R.id.givejp_point_section ).setVisibility( View.VISIBLE );
				break;
			case 1 :
				Localizer.setTextById( this, R.id.tv_title, "message" );
				if ( this.showVenue ) {
					this.findViewById( R.id.givejp_regarding_section ).setVisibility( View.VISIBLE );
					this.findViewById( R.id.givejp_select_venue_section ).setVisibility( View.VISIBLE );
				} else {
					this.findViewById( R.id.givejp_regarding_section ).setVisibility( View.GONE );
					this.findViewById( R.id.givejp_select_venue_section ).setVisibility( View.GONE );
				}
				this.findViewById( R.id.givejp_point_section ).setVisibility( View.GONE );
				( ( TextView ) this.findViewById( R.id.givejp_desc ) ).setText( Localizer.getString("send_message_to_your_friends", this ) );
				break;
			case 2 :
				Localizer.setTextById( this, R.id.tv_title, "message" );
				this.findViewById( R.id.givejp_regarding_section ).setVisibility( View.GONE );
				this.findViewById( R.id.givejp_select_venue_section ).setVisibility( View.GONE );
				this.findViewById( R.id.givejp_point_section ).setVisibility( View.GONE );
				Localizer.setRawTextById( this, R.id.givejp_desc, "Invite this user as a friend" );
				break;
		}
		giftPresenter = new ApiClient(this);
	}

	/**
	 * Replaces the bar with a custom title view; onCreate later overwrites the title for the
	 * active mode.
	 */
	private void initActionBar() {
		final ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled( false );
		actionBar.setIcon( android.R.color.transparent );
		actionBar.setDisplayShowHomeEnabled( false );
		actionBar.setDisplayShowTitleEnabled( false );
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
		actionBar.setCustomView( R.layout.titlebar_mysteryoffers_section );
		Localizer.setTextById( this, R.id.tv_title, "message" );
	}

	@Override
	public void onResume() {
		super.onResume();
		// A points gift whose preset recipient matches the stored own user id is refused, and the
		// dialog's button finishes the screen.
		if ( ( this.mode == 0 ) && ( !JunoUtil.isBlank( this.userId ) )) {
			if ( JunoUtil.equalsNullSafe( AppPreferences.getUserIdentifier("-1"), this.userId )) {
				final AlertDialog dialog = new AlertDialog.Builder( this )
						.setIcon( R.drawable.info_circle_mini )
						.setTitle( "Invalid Giftee" )
						.setMessage( "Gift to yourself is invalid transaction." )
						.setPositiveButton(Localizer.getString("ok", this), new FinishOnClickListener( this ))
						.create();
				dialog.show();
			}
		}
		// Keeps the soft keyboard hidden each time the screen comes back to the front.
		this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
	}

	@Override
	public void onSaveInstanceState( Bundle savedInstanceState ) {
		super.onSaveInstanceState( savedInstanceState );
		savedInstanceState.putInt( "mSelectedTag", this.selectedTag );
		savedInstanceState.putBoolean( "mEditMode", this.editMode );
		// onCreate reads back only the tag, the edit flag and the points from this bundle.
		savedInstanceState.putString("message", this.getMessage());
		savedInstanceState.putString("points", this.getPoints());
	}

	// This snippet shows how to calculate the conversion
	// between dp and px for a device
	public int dpToPx( int dp ) {
		// densityDpi is divided by the 160 dpi baseline, so 10 dp on a 480 dpi screen gives 30 px,
		// with any fraction cut off.
		final float scale = this.getResources().getDisplayMetrics().densityDpi;
		return ( int ) ( dp * ( scale / 160F ) );
	}

	/**
	 * Adds each view's top offset while walking up the parents, so the result is the distance from
	 * top_layout; top_layout's own offset is not added, and a null view gives 0.
	 */
	int getViewTop( final View startView ) {
		int ret = 0;
		if ( ( startView != null ) ) {
			View currView = startView;
			while ( ( currView != null ) && ( currView.getId() != R.id.top_layout) ) {
				ret += currView.getTop();
				currView = ( View ) currView.getParent();
			}
		}
		return ret;
	}

	/**
	 * sets the onClickListeners
	 */
	private void setClickListeners() {
		// Every tappable part of the form goes through onClick, which tells them apart by view id.
		this.findViewById( R.id.givejp_send ).setOnClickListener( this );
		this.findViewById( R.id.givejp_select_friend_section ).setOnClickListener( this );
		this.findViewById( R.id.givejp_select_venue_section ).setOnClickListener( this );
		this.findViewById( R.id.givejp_gift_points ).setOnClickListener( this );
		this.findViewById( R.id.givejp_message ).setOnClickListener( this );
	}

	private boolean validateFriend() {
		boolean ret = ( this.friend != null );
		if (!ret) {
			JunoUtil.showAlertDialog( this, Localizer.getString("incomplete", this), Localizer.getString("select_user_for_msg", this) );
		}
		return ret;
	}

	private boolean validateVenues() {
		// Both the id list and the amount text must be non-blank, so a cleared venue selection
		// fails here even if old totals remain.
		boolean ret = ( !JunoUtil.isBlank( this.venueIds ) && !JunoUtil.isBlank( this.pointsText ) );
		if (!ret) {
			JunoUtil.showAlertDialog( this, Localizer.getString("incomplete", this), "Please select venues." );
		}
		return ret;
	}

	private boolean validatePoints() {
		// For several venues this is the sum of their prefilled amounts, so one non-zero venue is
		// enough to pass.
		boolean ret = ( this.giftPoints > 0 );
		if (!ret) {
			JunoUtil.showAlertDialog( this, Localizer.getString("incomplete", this), "Please edit valid gift points." );
		}
		return ret;
	}

	private boolean validateMessage() {
		boolean ret = !JunoUtil.isBlank( this.getMessage() );
		if (!ret) {
			JunoUtil.showAlertDialog( this, Localizer.getString("incomplete", this), Localizer.getString("no_empty_msg", this) );
		}
		return ret;
	}

	private boolean validateForm() {
		boolean ret = false;
		switch (this.mode) {
			case 0:
				// The && chain stops at the first failing check, so only one alert appears at a
				// time.
				ret = validateFriend() && validateVenues() && validatePoints();
				break;
			case 1:
				ret = validateFriend() && validateMessage();
				break;
			case 2:
				ret = validateFriend();
				break;
			default:
				ret = true;
				break;
		}
		return ret;
	}

	public void onClick( View v ) {
		switch ( v.getId() ) {
			case R.id.givejp_select_friend_section :
				if ( JunoUtil.isBlank( this.userId ) ) {
					// The friend list is opened only when no user was preset; its answer arrives
					// under 7001 with result 7002.
					Intent intent = new Intent( this, UsersMessages.class );
					intent.putExtra( "mode", 1 );
					this.startActivityForResult( intent, 7001 );
				}
				break;
			case R.id.givejp_select_venue_section :
				if ( JunoUtil.isBlank( this.venueId ) ) {
					Intent intent = new Intent( this, JunoCreditHistoryList.class );
					// The venue list gets mode 2 for plain messages and mode 1 otherwise, and
					// answers under 7003 with result 7004.
					if ( this.mode == 1 ) {
						intent.putExtra( "mode", 2 );
					} else {
						intent.putExtra( "mode", 1 );
					}
					this.startActivityForResult( intent, 7003 );
				}
				break;
			case R.id.givejp_gift_points :
				// The amount editor opens only for a single venue, seeded with the current field
				// text.
				if ( this.pointsEnabled ) {
					this.selectedTag = 0;
					// The typed amount comes back with result code 9001 and goes through setPoints.
					Intent intent = new Intent( this, EditMessage.class );
					intent.putExtra( "msg", this.getPoints() );
					this.startActivityForResult( intent, 9000 );
				}
				break;
			case R.id.givejp_send :
				// The request goes out before the progress dialog is created; onGiftsLoaded
				// dismisses it again.
				if (this.validateForm()) {
					switch (this.mode) {
						case 0:
							// pointsText goes out as is, so several venues send their comma-joined
							// per-venue amounts.
							giftPresenter.giftYou(friend.getUserId(), this.venueIds, this.pointsText, this.getMessage());
							break;
						case 1:
							giftPresenter.sendMessage(friend.getUserId(), this.venueIds, this.getMessage());
							break;
						case 2:
							giftPresenter.sendFriendRequest(friend.getUserId(), this.getMessage(), "");
							break;
					}
					this.progressDialog = JunoUtil.createProgressDialog( this, null, Localizer.getString("loading", this) );
				}
				break;
		}
	}

	private void dismissProgress() {
		// Clearing the field makes later calls do nothing. An IllegalArgumentException from
		// dismiss, as when the dialog's window is already gone, is swallowed so the result can
		// still be shown.
		try {
			if (this.progressDialog != null) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		}
		catch(IllegalArgumentException ex) {
			; // ignored
		}
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> giftRecords) {
		this.dismissProgress();
		int code = 0;
		String msg = "";
		String title = "";
		// Only the first record is read, and only an exact "Success" status counts; a null or
		// empty list is a failure.
		if ((giftRecords != null) && (giftRecords.size() > 0)) {
			GiftRecord rec = giftRecords.get(0);
			String status = rec.getStatus();
			msg = rec.getMessage();
			boolean isSuccess = (!JunoUtil.isBlank(status)) && status.equals("Success");
			code = isSuccess ? 1 : 0;
		}
		title = (code == 1) ? Localizer.getString("success", this) : Localizer.getString("failed", this);
		// A non-blank server message is shown as is and skips the local balance updates below.
		if ( !JunoUtil.isBlank( msg ) ) {
			// keep the server's message.
		} else {
			if (code == 1) { //Success
				switch ( this.mode ) {
					case 0 :
						msg = "Your gift is sent successfully.";
						if ( this.venue != null ) {
							// The venue balance drops by the gifted amount and is clamped at zero;
							// a 300 balance gifting 120 becomes 180.
							int newBalance = this.venue.getCurrBalance() - this.giftPoints;
							if ( newBalance < 0 ) {
								newBalance = 0;
							}
							this.venue.setCurrBalance( JunoUtil.formatIntPlain( newBalance ) );
						}
						if ( this.giftee != null ) {
							// An unparseable giftee balance counts as 0, so the new balance is
							// just the gifted amount.
							int newBalance = JunoUtil.parseIntOrDefault( this.giftee.getBalance(), 0 ).intValue();
							newBalance += this.giftPoints;
							this.giftee.setBalance( JunoUtil.formatIntPlain( newBalance ) );
						}
						break;
					case 1 :
						msg = Localizer.getString("msg_sent_ok", this);
						break;
					case 2 :
						msg = "An invitation message has been sent to this user. To be mutual friends, this user should accept your invitation.";
						break;
				}
			}
			else {
				// Any failure without a server message is reported with the connectivity text.
				msg = Localizer.getString("check_internet", this);
			}
		}
		// show the result message.
		final AlertDialog dialog = new AlertDialog.Builder( this )
				.setIcon( R.drawable.info_circle_mini )
				.setTitle( title )
				.setMessage( msg )
				.setPositiveButton(Localizer.getString("ok", this), new FinishOnDismissListener( this ))
				.create();
		try {
		    // The dialog is skipped when the activity is already finishing, and any error while
		    // showing it is ignored.
		    if (!this.isFinishing()) {
		        if (dialog != null) {
		            dialog.show();
		        }
		    }
		} 
		catch (Exception ex) {
			; // ignored
		}
	}

	/**
	 * The background signals the state: white when the amount can be edited, gray when it can't.
	 */
	private void setPointsEnabled( boolean enable ) {
		this.pointsEnabled = enable;
		this.pointsView.setClickable( this.pointsEnabled );
		this.pointsView.setFocusable( this.pointsEnabled );
		if ( this.pointsEnabled ) {
			this.pointsView.setBackgroundResource( R.drawable.white_button );
		} else {
			this.pointsView.setBackgroundResource( R.drawable.gray_button_off );
		}
	}

	/**
	 * Replaces the whole selection with this venue. Its rank becomes the prefilled amount and its
	 * balance the ceiling that setPoints enforces.
	 */
	private void showVenue( GiftRecord venue ) {
		if ( venue != null ) {
			this.venueView.setTextColor( this.getResources().getColorStateList( R.color.blue_text ) );
			this.venueView.setText( venue.getName() );
			this.venueDescView.setVisibility( View.VISIBLE );
			this.venueDescView.setText( venue.getAddress() );
			this.venueIds = venue.getVenueId();
			this.maxPoints = venue.getCurrBalance();
			this.giftPoints = venue.getRank();
			this.pointsText = JunoUtil.formatIntPlain( this.giftPoints );
			this.yourPointsView.setText( JunoUtil.formatIntPlain( this.maxPoints ) );
			this.pointsView.setText( this.pointsText );
			this.setPointsEnabled( true );
		}
	}

	/**
	 * Rebuilds all selection totals from zero. For ids 12 and 15 with balances 100 and 200 and
	 * ranks 40 and 60, maxPoints is 300, giftPoints 100, venueIds "12,15" and pointsText "40,60".
	 */
	private void showVenues( int[] venueIds ) {
		String venueStr = "";
		this.maxPoints = 0;
		this.giftPoints = 0;
		this.venueIds = "";
		this.pointsText = "";
		int count = 0;
		GiftRecord venue = null;
		for ( int i = 0; i < venueIds.length; ++i ) {
			int venueId = venueIds[i];
			if ( venueId >= 0 ) {
				// The count includes every non-negative id, even one GiftStore doesn't find, so
				// the label can exceed the number of names listed.
				++count;
				venue = GiftStore.findByVenueId( JunoUtil.formatIntPlain( venueId ) );
				if ( venue != null ) {
					venueStr += String.format( "%s%s", ( venueStr.length() > 0 ) ? ", " : "", venue.getName() );
					this.maxPoints += venue.getCurrBalance();
					this.giftPoints += venue.getRank();
					this.venueIds += String.format( "%s%s", ( this.venueIds.length() > 0 ) ? "," : "", venue.getVenueId() );
					this.pointsText += String.format( "%s%s", ( this.pointsText.length() > 0 ) ? "," : "", JunoUtil.formatIntPlain( venue.getRank() ) );
				}
			}
		}
		this.venueView.setText( String.format( "%d venues", count ) );
		this.venueDescView.setText( venueStr );
		this.pointsView.setClickable( false );
		this.pointsView.setFocusable( false );
		this.yourPointsView.setText( JunoUtil.formatIntPlain( this.maxPoints ) );
		this.pointsView.setText( JunoUtil.formatIntPlain( this.giftPoints ) );
		// The amount stays read-only with several venues; only their prefilled ranks are sent.
		this.setPointsEnabled( false );
	}

	private void showFriend( FriendEntry friend ) {
		if ( friend != null ) {
			final TextView giftFriend = ( TextView ) this.findViewById( R.id.givejp_friend );
			final ImageView giftPhoto = ( ImageView ) this.findViewById( R.id.givejp_photo );
			giftFriend.setText( friend.getName() );
			// Without an image the layout's default photo stays in place.
			if ( friend.hasImage() ) {
				giftPhoto.setImageBitmap( friend.getImage() );
			}
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		switch ( requestCode ) {
			case 7001 :
				if ( resultCode == 7002 ) {
					// The returned value is used as a user id for the cache lookup; giftee is not
					// changed by this choice.
					String friendIndex = data.getExtras().getString( "friendIndex" );
					this.friend = UserAccountCache.getById(friendIndex);
					this.showFriend( this.friend );
				}
				break;
			case 7003 :
				if ( resultCode == 7004 ) {
					// Points are disabled first; only the single-venue branch turns them on again
					// through showVenue.
					this.setPointsEnabled( false );
					int[] venueIndex = data.getExtras().getIntArray( "venueIndex" );
					if ( ( venueIndex != null ) && ( venueIndex.length > 0 )) {
						GiftRecord record = null;
						this.venueView.setTextColor( this.getResources().getColorStateList( R.color.blue_text ) );
						this.venueDescView.setVisibility( View.VISIBLE );
						if ( venueIndex.length <= 1 ) {
							record = GiftStore.findByVenueId( JunoUtil.formatIntPlain( venueIndex[0] ) );
							this.showVenue( record );
						} else {
							this.showVenues( venueIndex );
						}
					} else {
						this.venueView.setText( Localizer.getString("select_venue", this) );
						this.venueView.setTextColor( this.getResources().getColorStateList( R.color.solid_dark_margenta ) );
						this.yourPointsView.setText( "?" );
						this.pointsView.setText( "" );
						this.venueIds = "";
						this.pointsText = "";
						this.venueDescView.setVisibility( View.GONE );
					}
				}
				break;
			case 9000 :
				if ( resultCode == 9001 ) {
					// The edited amount passes through the same balance check as a restored one.
					this.setPoints( data.getExtras().getString( "message" ) );
				}
				break;
		}
	}

	/**
	 * Reads the amount back from the view, so it reflects exactly what setPoints last displayed.
	 */
	public String getPoints() {
		return JunoUtil.trimString( this.pointsView.getText().toString() );
	}

	public String getMessage() {
		return JunoUtil.trimString( this.messageInput.getText().toString() );
	}

	public void setPoints( String points ) {
		// Text that doesn't parse counts as 0. With a ceiling of 250, "300" raises an alert and
		// leaves the previous amount, while "abc" stores 0 and later fails validatePoints.
		int pts = JunoUtil.parseIntOrDefault( points, 0 ).intValue();
		if ( pts > this.maxPoints ) {
			JunoUtil.showAlertDialog( this, "Invalid Points", "Please gift within your JunoPoints balance." );
		} else {
			this.giftPoints = pts;
			this.pointsText = JunoUtil.formatIntPlain( this.giftPoints );
			// The view shows the text as given, while pointsText holds the normalized number that
			// is sent.
			this.pointsView.setText( points );
		}
	}

	public void hideKeyboard( View view ) {
		// Uses the given view's window token, so the view must be attached for the keyboard to
		// close.
		this.inputMethodManager.hideSoftInputFromWindow( view.getWindowToken(), 0 );
	}

}
