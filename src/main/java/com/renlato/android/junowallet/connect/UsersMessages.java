/*
 * Shows one scrolling list of people or messages chosen by the mode in the launching intent:
 * friends, followers, following, leaderboards, user search, pending invitations or the message
 * inbox. onCreate reads the mode and user ID, sets titles and bars, and calls reloadList, which
 * sends the ApiClient request for that mode and the current page. onGiftsLoaded takes the mode's
 * field from the reply, appends parsed FriendEntry rows to _items and UserAccountCache, decides
 * whether another page exists, and calls updateList to rebuild the adapter. The _loading flag
 * allows one request at a time: reloadList clears it and onGiftsLoaded sets it again.
 */
package com.renlato.android.junowallet.connect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.UserAccountCache;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.PagedListAdapter;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.ImageDownloader;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UsersMessages extends SherlockActivity implements
		View.OnClickListener, ProgressCallback, GiftListCallback {

	/**
	 * Tag passed to JunoUtil.logError when an image download reports failure.
	 */
	private final String logTag = this.getClass().getSimpleName();

	private ApiClient _messageService;
	private ListView _list;
	private InputMethodManager _imm;
	private EditText _etSearchPhrase;
	/**
	 * Replaced with a new UserListAdapter by updateList after each loaded page.
	 */
	private UserListAdapter _adapter;

	ImageDownloader _imageLoader;

	/**
	 * Rows from all pages loaded so far; recreated when page 1 arrives and null until the first
	 * reply.
	 */
	private ArrayList<FriendEntry> _items;

	/**
	 * True while a new request may be sent; reloadList clears it before calling ApiClient and
	 * onGiftsLoaded sets it back, so a second reload before a reply does nothing.
	 */
	private boolean _loading;
	/**
	 * Next page to request, starting at 1; set to -1 once a reply shows there are no more pages,
	 * which also hides the adapter's load-more row.
	 */
	private int _page;
	private String _userID;
	private String _selectedUserID;
	/**
	 * While true, rows do not queue photo downloads and onProgress skips list refreshes.
	 */
	Boolean _imagesPaused;
	/**
	 * Highest message ID already read when the activity was created; messages above it get the new
	 * marker. _maxMessageId tracks the highest ID seen and is saved after each message page.
	 */
	private int _lastReadMessageId;
	private int _maxMessageId;

	/**
	 * Mode codes 5 to 12; modes 0 to 4 appear as bare numbers in the switches below.
	 */
	private final int MESSAGE_MODE = 5;
	private final int REFERRALS_MODE = 6;
	private final int INSTALLS_MODE = 7;
	private final int FANS_MODE = 8;
	private final int LEADERS_OVERALL_MODE = 9;
	private final int ENTER_SEARCH_PHRASE_MODE = 10;
	private final int FOLLOWERS_MODE = 11;
	private final int FOLLOWING_MODE = 12;

	/**
	 * Period indexes map to API labels in getPeriodLabel and to the highlighted button in
	 * selectPeriod.
	 */
	private final int PERIOD_TODAY = 0;
	private final int PERIOD_WEEK = 1;
	private final int PERIOD_MONTH = 2;
	private final int PERIOD_ALL = 3;
	private int _periodIndex = 0;

	/**
	 * Current sort key of _items, so tapping the same header twice does not sort again.
	 */
	private int _sortMode = 0;
	private final int SORT_NONE = 0;
	private final int SORT_BY_NAME = 1;
	private final int SORT_BY_POINTS = 2;

	private int _mode;
	private String _searchPhrase = "";

	/**
	 * Scroll position restored by updateList with setSelectionFromTop; reset to the top on
	 * creation and on a period change.
	 */
	protected int _index = 0;
	protected int _top = 0;
	
	/**
	 * Source of temporary IDs for rows without a valid user ID; never reset, so the IDs keep
	 * growing across pages and reloads.
	 */
	private int _itemCounter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_board);

		// Runs first; it sets tv_title to "community", which the next statement overwrites with
		// the friends title, and each mode below may overwrite it again.
		setupActionBar();

		// for Friends Select Mode
		Localizer.setTextById(this, R.id.tv_title, "friends");
		
		// set the labels for periods selector
		Localizer.setTextById(this, R.id.tv_today, "lb_today");
		Localizer.setTextById(this, R.id.tv_week, "lb_week");
		Localizer.setTextById(this, R.id.tv_month, "lb_month");
		Localizer.setTextById(this, R.id.tv_all, "lb_all");
		Localizer.setTextById(this, R.id.tv_a_z, "a_z");
		Localizer.setTextById(this, R.id.tv_points, "points");
		Localizer.setHintById(this, R.id.user_board_search_box, "enter_name_email");

		// load last read message ID number
		_lastReadMessageId = AppPreferences.getLastMessageId(-1);
		// Starts the running maximum at the stored value, so the saved ID never moves backwards
		// when a page holds only older messages.
		_maxMessageId = _lastReadMessageId;

		Intent incoming = this.getIntent();
		_userID = null;
		if (incoming != null && incoming.getExtras() != null) {
			// Bundle.getInt returns 0 for a missing key, so an intent with extras but no mode
			// opens the friends list.
			_mode = incoming.getExtras().getInt("mode");
			_userID = incoming.getExtras().getString("userId");
		} else {
			_mode = 0;
		}

		// Falls back to the stored user identifier when the intent gave no userId or a blank one.
		if (JunoUtil.isBlank(_userID)) {
			_userID = AppPreferences.getUserIdentifier("-1");
		}

		bindClickListeners();

		_index = 0;
		_top = 0;

		_list = (ListView) this.findViewById(R.id.user_board_list);
		
		_imagesPaused = false;
		_messageService = new ApiClient(this);
		_imageLoader = new ImageDownloader(this, 3, this);

		// The first request asks for page 1, and _loading starts true so the first reloadList call
		// goes through.
		_page = 1;
		_loading = true;

		// The period bar is hidden by default and shown only by the four leaderboard modes.
		findViewById(R.id.lb_bottom_bar_section).setVisibility(View.GONE);
		// _periodIndex already equals PERIOD_TODAY, so this only highlights the Today button and
		// returns false without reloading; the mode switch below makes the first request.
		selectPeriod(PERIOD_TODAY);

		// Each branch sets the title and bars for its mode; every mode except the two search modes
		// starts loading at once, while search waits for a submitted phrase.
		switch (_mode) {
		case 0: // Friends list
			this.reloadList();
			break;

		case 1: // Users list
			((TextView) findViewById(R.id.tv_title)).setText(Localizer.getString("select_user_title", this));
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		case 2: // Leaders list
			((TextView) findViewById(R.id.tv_title)).setText(Localizer.getString("leaders", this));
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		case 3: // user search
		case ENTER_SEARCH_PHRASE_MODE:
			((TextView) findViewById(R.id.tv_title)).setText(Localizer.getString("find_a_person", this));
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			// show the search row at the top of the page
			findViewById(R.id.user_board_search_section).setVisibility(View.VISIBLE);
			findViewById(R.id.right).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.right))
					.setImageResource(R.drawable.ic_search);

			// The input manager is fetched only in the search modes; hideKeyboard depends on it.
			_imm = (InputMethodManager) this
					.getSystemService(INPUT_METHOD_SERVICE);

			_etSearchPhrase = (EditText) findViewById(R.id.user_board_search_box);
			_etSearchPhrase.setOnKeyListener(new EnterKeyListener(this));
			// The soft keyboard shows a search action in place of Enter.
			_etSearchPhrase.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
			_etSearchPhrase
					.setOnEditorActionListener(new EditorSubmitListener(this));
			break;

		case 4: // Pending Invitations list
			((TextView) findViewById(R.id.tv_title)).setText(Localizer.getString("pending_invitations", this));
			this.reloadList();
			break;

		case MESSAGE_MODE: // Messages List Mode
			((TextView) findViewById(R.id.tv_title)).setText(Localizer.getString("messages", this));
			// show the compose button at the top of the page
			findViewById(R.id.right).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.right))
					.setImageResource(R.drawable.ic_menu_write);

			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		case REFERRALS_MODE: // Referrals leaderboard
			((TextView) findViewById(R.id.tv_title)).setText(String.format(
					"%s: %s", 
					Localizer.getString("leader_board", this), 
					Localizer.getString("lb_invites", this)));
			
			// load my referral code
			findViewById(R.id.sub_title).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.user_board_subtitle)).setText(String
					.format("%s: %s", 
							Localizer.getString("your_invite_code", this),
							AppPreferences.getMyInviteCode("")));

			// Leaderboard modes show the period selector instead of the normal bottom bar.
			findViewById(R.id.lb_bottom_bar_section).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		case INSTALLS_MODE: // Installs leaderboard					
			((TextView) findViewById(R.id.tv_title)).setText(String.format(
					"%s: %s",
					Localizer.getString("leader_board", this), 
					Localizer.getString("tasks", this)));
			
			findViewById(R.id.lb_bottom_bar_section).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		case FANS_MODE: // Fans leaderboard
			((TextView) findViewById(R.id.tv_title)).setText(String.format(
					"%s: %s", 
					Localizer.getString("leader_board", this), 
					Localizer.getString("lb_fans", this)));
			
			findViewById(R.id.lb_bottom_bar_section).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		case LEADERS_OVERALL_MODE: // Overall leaders leaderboard
			((TextView) findViewById(R.id.tv_title)).setText(String.format(
					"%s: %s",
					Localizer.getString("leader_board", this),
					Localizer.getString("lb_overall", this)));
			
			findViewById(R.id.lb_bottom_bar_section).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		case FOLLOWERS_MODE: // Followers
			((TextView) findViewById(R.id.tv_title))
					.setText(Localizer.getString("followers", this));
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		case FOLLOWING_MODE: // Following
			((TextView) findViewById(R.id.tv_title))
					.setText(Localizer.getString("following", this));
			findViewById(R.id.bottom_bar_section).setVisibility(View.GONE);
			this.reloadList();
			break;

		}

		// Gives the list an empty adapter before any page arrives; updateList installs a populated
		// one later.
		ArrayList<FriendEntry> blankData = new ArrayList<FriendEntry>();
		_adapter = new UserListAdapter(this, 0, blankData);
		if (_page < 0) _adapter.setShowLoadMore(false);
		_list.setAdapter(_adapter);
	}

	public void reloadList() {

		// Ignores the call while a request is outstanding, so repeated onLoadMore calls cannot
		// send duplicate requests for the same page.
		if (!_loading) return;

		_loading = false;
		// Each mode maps to one ApiClient call; friends and pending invitations share the
		// followers request and users shares the following request, while onGiftsLoaded reads a
		// different reply field for each.
		switch (_mode) {
		case 0: // Friends list
		case 4: // Pending Invitations list
		case FOLLOWERS_MODE: // Followers
			_messageService.getFollowers(_page, _userID);
			break;
		case FOLLOWING_MODE: // Following
		case 1: // Users list
			_messageService.getFollowing(_page, _userID);
			break;
		case 2: // Leaders list
			_messageService.getTopUsers(_page);
			break;
		case ENTER_SEARCH_PHRASE_MODE:
		case 3: // user search
			_messageService.searchUsers(_page, _searchPhrase);
			break;

		case MESSAGE_MODE: // Messages List Mode
			_messageService.getMessages(_page, "1");
			break;

		case REFERRALS_MODE: // Referrals leaderboard
			// The four leaderboard modes differ only in the board name; the period label comes
			// from the selected period button.
			_messageService.getJcLeaderboard(_page, "Referrals", getPeriodLabel());
			break;

		case INSTALLS_MODE: // Installs leaderboard
			_messageService.getJcLeaderboard(_page, "Installs", getPeriodLabel());
			break;

		case FANS_MODE: // Fans leaderboard
			_messageService.getJcLeaderboard(_page, "Fans", getPeriodLabel());
			break;

		case LEADERS_OVERALL_MODE: // all-time leaders
			_messageService.getJcLeaderboard(_page, "Overall", getPeriodLabel());
			break;
		}
	}

	/**
	 * Turns _periodIndex into the label sent with leaderboard requests, e.g. index 2 gives
	 * "Month"; any value outside 0 to 3 falls back to "All".
	 */
	private String getPeriodLabel() {
		String res = "";
		switch (_periodIndex) {
		case PERIOD_TODAY:
			res = "Today";
			break;
		case PERIOD_WEEK:
			res = "Week";
			break;
		case PERIOD_MONTH:
			res = "Month";
			break;
		case PERIOD_ALL:
			res = "All";
			break;
		default:
			res = "All";
		}
		return res;
	}

	/**
	 * Delegate for handling remote service call progress notifications
	 */
	@Override
	public void onProgress(int notificationType, int position, boolean value) {
		// A failed download is only logged.
		if (!value) {
			JunoUtil.logError("image download failed", logTag);			
		}

		if (value) {
			if (_adapter == null) return;
			if (_imagesPaused) {
				return;
			}
			
			// Example: with rows 3 to 9 on screen, a finished download for position 12 causes no
			// redraw.
			int firstVisible = _list.getFirstVisiblePosition();
			int lastVisible = _list.getLastVisiblePosition();
			// only update the screen if the data change belongs
			// to one of the currently visible items
			if (position >= firstVisible && position <= lastVisible) {
				_adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> data) {
		// Reopens the gate first, even if the reply is then rejected, so a failed reply does not
		// block later reloads; _page is left unchanged, so the same page is asked for again.
		_loading = true;
		boolean more = false;

		// A first page replaces the accumulated rows; the shared user cache is cleared too, except
		// in follower and following modes.
		if (_page == 1) {
			if (_mode != FOLLOWERS_MODE && _mode != FOLLOWING_MODE) {
				UserAccountCache.init();
			}
			_items = new ArrayList<FriendEntry>();
		}

		// When isVenueSuccess rejects the reply nothing else changes: no page advance and no list
		// update.
		if (JunoUtil.isVenueSuccess(this, data)) {
			// Update the re-usable cache of user images/info

			String data_set = null;
			// Picks the reply field holding this mode's rows; only the first record of the reply
			// is read.
			switch (_mode) {
			case 0: // friends
			case FOLLOWERS_MODE:
				data_set = data.get(0).getFollowers();
				break;
			case 1: // users
			case FOLLOWING_MODE:
				data_set = data.get(0).getUsers();
				break;
			case 2: // leaders
			case REFERRALS_MODE: // Referrals leaderboard
			case INSTALLS_MODE: // Installs leaderboard
			case FANS_MODE: // Fans leaderboard
			case LEADERS_OVERALL_MODE: // leaders (overall) leaderboard
				data_set = data.get(0).getLeaders();
				break;
			case 3:
			case ENTER_SEARCH_PHRASE_MODE: // user search results
				data_set = data.get(0).getResults();
				break;
			case MESSAGE_MODE: // messages
				data_set = data.get(0).getMessages();
				break;
			case 4: // pending invitations
				data_set = data.get(0).getInvitations();
				break;
			}

			// A blank field leaves more false, so the list is marked complete.
			if (!JunoUtil.isBlank(data_set)) {
				ArrayList<HashMap<String, String>> array = JunoUtil.parseJsonListOfMaps(data_set);
				for(int i = 0; i < array.size(); i++)  {

					FriendEntry fe = new FriendEntry(array.get(i));
					// Rows without a name are not added to _items, yet they still count in
					// array.size() for the page-size check below.
					if (JunoUtil.isBlank(fe.getName())) continue;
					
					// generate a temporary ID for each record without a valid user ID
					if (!fe.hasValidUserId()) {
						// Example: with _itemCounter at 4, the next two rows lacking an ID get
						// flags 5 and 6; openProfile later skips such rows.
						fe.setUserIdFlag(++_itemCounter);
					}
					
					_items.add(fe);

					// build static memory cache
					switch (_mode) {
					case MESSAGE_MODE: // message center
						// update the highest message ID seen
						int messageId = JunoUtil.parseIntOrDefault(fe.getMessageId(), 0);
						if (messageId > _maxMessageId) {
							_maxMessageId = messageId;
						}

						UserAccountCache.addMessage(fe);
						UserAccountCache.addInvited(fe);
						break;
					default:
						UserAccountCache.addInvited(fe);
					}
				}

				// Another page is assumed when the reply is full: at least 20 rows for messages,
				// three leaderboards and mode 3, exactly 25 for the rest; e.g. 25 friends moves
				// _page to 2, while 24 sets it to -1.
				switch (_mode) {
				case MESSAGE_MODE: // message center
				case REFERRALS_MODE: // Referrals leaderboard
				case INSTALLS_MODE: // Installs leaderboard
				case FANS_MODE: // Fans leaderboard
					more = (array.size() >= 20);
					break;
				case 3: // user search results
					more = (array.size() >= 20);
					break;
				default:
					more = (array.size() == 25);
				}
			}

			// The overall leaderboard is always a single page.
			if (_mode == LEADERS_OVERALL_MODE) {
				more = false;
			}
			
			// -1 marks the end; updateList then hides the adapter's load-more row.
			if (!more) {
				_page = -1;
			} else {
				_page++;
			}

			// update the last read message ID
			if (_mode == MESSAGE_MODE) {
				// Stores the highest ID seen so far; _lastReadMessageId is not changed here, so
				// the new markers on this screen still use the value read at creation.
				AppPreferences.setLastMessageId(_maxMessageId);
			}

			updateList();
		}
	}
	
	public void updateList() {
		TextView emptyList = (TextView) findViewById(R.id.user_board_empty_list);
		// Resets both views, then shows the localized empty message in place of the list when
		// there are no rows.
		emptyList.setVisibility(View.INVISIBLE);
		_list.setVisibility(View.VISIBLE);

		ArrayList<FriendEntry> items = _items;
		if (items == null || items.size() <= 0) {
			emptyList.setVisibility(View.VISIBLE);
			emptyList.setText(Localizer.getString("empty_list_ok", this));
			_list.setVisibility(View.INVISIBLE);
		} else {
			// A fresh adapter is built over _items on every call rather than notifying the old
			// one; load-more is hidden once _page is -1.
			_adapter = new UserListAdapter(this, 0, items);
			if (_page < 0) _adapter.setShowLoadMore(false);
			_list.setAdapter(_adapter);

			// Restores the saved scroll position; after a period change it is 0,0, the top.
			_list.setSelectionFromTop(_index, _top);
		}

		// Click and scroll listeners are attached again on every update, the scroll one with the
		// current items list, which may be null.
		_list.setOnItemClickListener(new ItemClickListener(this));
		_list.setOnScrollListener(new ScrollLoadListener(this, items));
	}

	public void onItemClicked(AdapterView parent, View view, int position, long id) {
		ArrayList<FriendEntry> items = _items;
		// Ignores taps when nothing is loaded, past the end of _items, or on positions the
		// adapter's isValidPosition rejects.
		if (items == null || _adapter == null || items.size() <= position || !_adapter.isValidPosition(position)) return;
		
		FriendEntry info = items.get(position);
		// Selection modes return a value to the caller and close, invitations and messages open
		// ShowMessage, and the other modes open the profile.
		switch (_mode) {
		
		case 1: // users list
			// pass the selected user back to the calling activity
			Intent confirm = new Intent();
			Bundle b = new Bundle();
			b.putString("friendIndex", info.getUserId());
			confirm.putExtras(b);
			// The caller receives result code 7002 with the chosen user ID under "friendIndex".
			setResult(7002, confirm);
			finish();		
			break;
			
		case 2: // top users / leaders
			openProfile(info);
			break;
			
		case 4: // pending invitations
			// open the invitation details; a positive response
			// removes the item from the cache
			Intent m = new Intent(this, ShowMessage.class);
			m.putExtra("mode", 4);
			m.putExtra("userID", info.getUserId());
			// The user ID is kept so onActivityResult knows which rows to remove if the invitation
			// screen answers with result 7006.
			_selectedUserID = info.getUserId();
			startActivityForResult(m, 7005);
			break;
			
		case FOLLOWERS_MODE: // followers
		case FOLLOWING_MODE: // following
			// open into user's profile
			openProfile(info);
			break;
			
		case REFERRALS_MODE: // referrals
		case INSTALLS_MODE: // installs
		case FANS_MODE: // fans
		case LEADERS_OVERALL_MODE: // leaders
			// open into user's profile
			openProfile(info);
			break;

		case ENTER_SEARCH_PHRASE_MODE: // invite code search
			Intent select = new Intent();
			Bundle x = new Bundle();
			x.putString("inviteCode", info.getInviteCode());
			select.putExtras(x);
			// The caller receives result code 7008 with the selected row's invite code.
			setResult(7008, select);
			finish();
			break;

		case MESSAGE_MODE: // read with details
			Intent r = new Intent(this, ShowMessage.class);
			r.putExtra("mode", MESSAGE_MODE);
			r.putExtra("messageID", info.getMessageId());
			// Request code 0 is not handled in onActivityResult, so returning from the message
			// causes no reload.
			startActivityForResult(r, 0);
			break;

		case 3: // user search results
			openProfile(info);
			break;

		default:
			openProfile(info);
			break;
		}
	}

	void openProfile(FriendEntry info) {
		if (!info.hasValidUserId()) return; // quit if the item is client side generated
		
		Intent p = new Intent(this, UserProfile.class);
		p.putExtra("userID", info.getUserId());
		startActivity(p);
	}

	final void submitSearch() {
		// Every search starts again from page 1, so onGiftsLoaded replaces _items with the
		// results.
		_page = 1;
		if (_etSearchPhrase != null)
			hideKeyboard(_etSearchPhrase);
		String searchPhrase = JunoUtil.trimString(_etSearchPhrase.getText()
				.toString());

		if (JunoUtil.isBlank(searchPhrase))
			return; // nothing to search for

		// Builds a comma separated list of URI encoded words, skipping empty ones; e.g. "ann  lee"
		// splits into "ann", "", "lee" and becomes "ann,lee".
		String[] tokens = searchPhrase.split(" ");
		String token = "";
		_searchPhrase = "";
		for (int i = 0; i < tokens.length; i++) {
			token = JunoUtil.trimString(tokens[i]);
			if (JunoUtil.isBlank(token))
				continue;
			// append comma before any word
			// except the first one
			_searchPhrase += String.format("%s%s", 
					i > 0 ? "," : "", 
					Uri.encode(token));
		}
		
		// Goes through reloadList's gate, so nothing is sent while an earlier request still awaits
		// its reply.
		if (!JunoUtil.isBlank(_searchPhrase)) {
			reloadList();
		}
	}

	/**
	 * Routes the sort headers, the title bar's right button and the four period buttons to
	 * onClick.
	 */
	private void bindClickListeners() {
		findViewById(R.id.user_name).setOnClickListener(this);
		findViewById(R.id.user_points).setOnClickListener(this);
		findViewById(R.id.right).setOnClickListener(this);

		findViewById(R.id.today).setOnClickListener(this);
		findViewById(R.id.week).setOnClickListener(this);
		findViewById(R.id.month).setOnClickListener(this);
		findViewById(R.id.all).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.right:
			// The right button searches in the search modes, opens the composer in message mode,
			// and does nothing in other modes.
			if (_mode == 3 || _mode == ENTER_SEARCH_PHRASE_MODE) {
				submitSearch();
			} else if (_mode == MESSAGE_MODE) { // call compose message activity
				Intent sm = new Intent(this, SendMessage.class);
				// Opens SendMessage in mode 1 with empty user and venue IDs; its request code 0 is
				// not handled on return.
				sm.putExtra("mode", 1);
				sm.putExtra("userID", "");
				sm.putExtra("venueID", "");
				this.startActivityForResult(sm, 0);
			}
			break;

		case R.id.today:
			// selectPeriod returns true only when the period changes, so tapping the highlighted
			// button does not reload.
			if (selectPeriod(PERIOD_TODAY))
				this.reloadList();
			break;

		case R.id.week:
			if (selectPeriod(PERIOD_WEEK))
				this.reloadList();
			break;

		case R.id.month:
			if (selectPeriod(PERIOD_MONTH))
				this.reloadList();
			break;

		case R.id.all:
			if (selectPeriod(PERIOD_ALL))
				this.reloadList();
			break;

		case R.id.user_name:
			// sort list by name
			if (_sortMode != SORT_BY_NAME) {
				// Sorts _items in place and redraws through the current adapter.
				UserAccountCache.sortByName(_items);
				_sortMode = SORT_BY_NAME;
				if (_adapter != null)
					_adapter.notifyDataSetChanged();
			}
			break;

		case R.id.user_points:
			// sort list by points balance
			if (_sortMode != SORT_BY_POINTS) {
				UserAccountCache.sortByPoints(_items);
				_sortMode = SORT_BY_POINTS;
				if (_adapter != null)
					_adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Repaints all four period buttons as unselected and highlights the requested one; when the
	 * period actually changes it stores it and resets paging and scroll so reloadList starts from
	 * page 1 at the top, and returns whether a reload is needed. An index outside 0 to 3 leaves
	 * every button unselected.
	 */
	private boolean selectPeriod(int periodIndex) {
		findViewById(R.id.today).setBackgroundResource(
				R.drawable.bottom_bar_button);
		findViewById(R.id.week).setBackgroundResource(
				R.drawable.bottom_bar_button);
		findViewById(R.id.month).setBackgroundResource(
				R.drawable.bottom_bar_button);
		findViewById(R.id.all).setBackgroundResource(
				R.drawable.bottom_bar_button);

		// reset text color
		((TextView) findViewById(R.id.tv_today)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.tv_week)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.tv_month)).setTextColor(Color.WHITE);
		((TextView) findViewById(R.id.tv_all)).setTextColor(Color.WHITE);

		switch (periodIndex) {
		case PERIOD_TODAY:
			findViewById(R.id.today).setBackgroundResource(
					R.drawable.bottom_bar_button_1);
			((TextView) findViewById(R.id.tv_today)).setTextColor(Color.BLACK);
			break;
		case PERIOD_WEEK:
			findViewById(R.id.week).setBackgroundResource(
					R.drawable.bottom_bar_button_1);
			((TextView) findViewById(R.id.tv_week)).setTextColor(Color.BLACK);
			break;
		case PERIOD_MONTH:
			findViewById(R.id.month).setBackgroundResource(
					R.drawable.bottom_bar_button_1);
			((TextView) findViewById(R.id.tv_month)).setTextColor(Color.BLACK);
			break;
		case PERIOD_ALL:
			findViewById(R.id.all).setBackgroundResource(R.drawable.bottom_bar_button_1);
			((TextView) findViewById(R.id.tv_all)).setTextColor(Color.BLACK);
			break;
		}

		if (_periodIndex != periodIndex) {
			_periodIndex = periodIndex;
			_page = 1;
			_index = 0;
			_top = 0;
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request 7005 from the invitation screen is handled.
		switch (requestCode) {
		case 7005:
			// response from ShowMessage activity
			if (resultCode == 7006) {
				// reload list and clear selected item from cache
				UserAccountCache.removeInvited(_selectedUserID);
				if (_items != null && _selectedUserID != null) {
					// Walks backwards so removing an entry does not shift rows still to be
					// checked; every row with that user ID is removed.
					for (int i = _items.size() - 1; i >= 0; i--) {
						if (_selectedUserID.equals(_items.get(i).getUserId())) _items.remove(i);
					}
				}
				// Shows _items again once the accepted invitation has been removed from the cache
				// and from the list.
				this.updateList();
			}
			break;

		}
	}
	
	/**
	 * Paged adapter over FriendEntry rows whose load-more action asks the activity for the next
	 * page and whose row layout depends on the current mode.
	 */
	class UserListAdapter extends PagedListAdapter {

		public UserListAdapter(Context context, int textViewResourceId,
				List<?> objects) {
			super(context, textViewResourceId, objects);
		}

		@Override
		public void onLoadMore() {
			// Goes through reloadList's gate, so it does nothing while a page is still loading.
			reloadList();
		}

		@Override
		public View getItemView(Object item, int position, View convertView, ViewGroup parent) {
			View view;
			ImageView photo;
			FriendEntry info = (FriendEntry) item;

			if (_mode == MESSAGE_MODE) {

				// row layout
				view = getLayoutInflater().inflate(R.layout.show_message_item, null);
				// The tag marks a row whose photo may still be requested; the photo block below
				// clears it once a download is queued or an image is set.
				view.setTag(this);

				photo = (ImageView) view.findViewById(R.id.msg_photo);
				TextView name = (TextView) view.findViewById(R.id.msg_name);
				TextView mark_new = (TextView) view.findViewById(R.id.msg_new);
				TextView sent_date = (TextView) view.findViewById(R.id.msg_sent_date);
				TextView message_body = (TextView) view.findViewById(R.id.msg_body);

				name.setText(info.getName());
				sent_date.setText(info.getSentDate());
				String text = info.getMessage();
				// Turns the two-character sequences backslash-n and backslash-r in the text into
				// real line breaks and carriage returns.
				text = text.replaceAll("\\\\n", "\n");
				text = text.replaceAll("\\\\r", "\r");
				message_body.setText(text);

				int mID = JunoUtil.parseIntOrDefault(info.getMessageId(), 0);
				// Compares against the ID read at creation, so messages received since the last
				// visit stay marked for as long as this screen is open.
				if (mID > _lastReadMessageId) {
					mark_new.setVisibility(View.VISIBLE);
				} else {
					mark_new.setVisibility(View.INVISIBLE);
				}

				View view_profile = view.findViewById(R.id.msg_photo_section);
				view_profile.setOnClickListener(new GiftClickListener(this, info));

			} else {

				// row layout
				view = getLayoutInflater().inflate(R.layout.user_board_item,
						null);
				view.setTag(this);

				photo = (ImageView) view.findViewById(R.id.user_board_photo);
				TextView name = (TextView) view.findViewById(R.id.user_board_name);
				TextView points_or_code = (TextView) view.findViewById(R.id.user_board_balance);
				TextView position_in_leaders = (TextView) view.findViewById(R.id.user_board_rank);
				ImageView expander = (ImageView) view.findViewById(R.id.expander);

				// Ranked modes show a rank counted from 1 by row position, e.g. position 0 shows
				// "#1".
				if (_mode == 2 || 
						_mode == LEADERS_OVERALL_MODE ||
						_mode == REFERRALS_MODE || 
						_mode == INSTALLS_MODE || 
						_mode == FANS_MODE) {
					position_in_leaders.setVisibility(View.VISIBLE);
					position_in_leaders.setText(String.format("#%d", position + 1));
				}

				name.setText(info.getName());

				// Leaderboard rows show the formatted balance, the invite search shows the invite
				// code, and other modes leave the balance field as laid out.
				if (_mode == LEADERS_OVERALL_MODE || 
						_mode == REFERRALS_MODE || 
						_mode == INSTALLS_MODE || 
						_mode == FANS_MODE) {
					points_or_code.setText(String.format("%s JunoCredits",
							JunoUtil.formatAmountString(info.getBalance(), true)));
				} else if (_mode == ENTER_SEARCH_PHRASE_MODE) {
					points_or_code.setText(info.getInviteCode());
				}
				
				switch (_mode) {
				case LEADERS_OVERALL_MODE:
				case REFERRALS_MODE:
				case INSTALLS_MODE:
				case FANS_MODE:
				case FOLLOWERS_MODE:
				case FOLLOWING_MODE:
					expander.setVisibility(View.VISIBLE);
					break;
				default:
					expander.setVisibility(View.GONE);
				}
			}

			Bitmap image = info.getImage();
			// Without a loaded image the placeholder is shown; unless downloads are paused the
			// photo is queued and the tag cleared, while a paused row keeps its tag.
			if (image == null) {
				photo.setImageResource(R.drawable.unknown_person);
				if (!_imagesPaused) {
					if (view.getTag() != null) {
						String photo_url = info.getPhoto();
						// Photo URLs containing "default.png" are not requested, so those rows
						// keep the placeholder.
						if (!JunoUtil.contains(photo_url, "default.png")) _imageLoader.enqueue(photo_url, 102, 0, info, position);
					}
					view.setTag(null);
				} else {
					view.setTag(this);
				}
			} else {
				photo.setImageBitmap(image);
				view.setTag(null);
			}

			return view;
		}
	}

	/* Search support */
	public void hideKeyboard(View input_object) {
		// Needs _imm, which onCreate sets only in the two search modes.
		_imm.hideSoftInputFromWindow(input_object.getWindowToken(), 0);
	}
	
	/**
	 * Replaces the standard action bar contents with the custom title layout, with no home icon,
	 * up arrow or built-in title.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setIcon(android.R.color.transparent);

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.titlebar_hasoffers_section);
		Localizer.setTextById(this, R.id.tv_title, "community");
	}
	
}
