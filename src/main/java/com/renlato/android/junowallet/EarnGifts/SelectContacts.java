/*
 * Lists contacts from a source chosen by the mode extra and sends the selected ones an invite.
 * Each resume reloads the list: device contacts for mode 0, Facebook friends after a login for
 * mode 1, and Twitter friends after an OAuth screen for mode 3. Friend lists that arrive through
 * onGiftsLoaded are parsed from JSON. Each loader fills contactList and then runs
 * ContactsListUpdater on the UI thread. Selection, the empty check and sending work on the static
 * contacts list. sendSelected emails addresses, calls the server, posts to Facebook or tweets,
 * depending on the mode.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.EarnGifts.model.FriendEntry;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.SNS.FacebookController;
import com.renlato.android.junowallet.SNS.MyFacebookCommonActivity;
import com.renlato.android.junowallet.SNS.TwitterController;
import com.renlato.android.junowallet.SNS.TwitterOAuthController;
import com.renlato.android.junowallet.Setting.ResultCallback;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.ContactLoader;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.JunoUtil.UpdateListener;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.imagecache.BitmapUtils;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.Util.models.Contact;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.ImageDownloader;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.net.callbacks.ProgressCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SelectContacts extends MyFacebookCommonActivity implements View.OnClickListener,
		ResultCallback, ProgressCallback, GiftListCallback {
	/**
	 * Used as the log tag when a photo download fails.
	 */
	private final String className = this.getClass().getSimpleName();

	/**
	 * Static, so it is shared by every instance; onCreate replaces it with an empty list, so
	 * selections from an earlier screen do not carry over.
	 */
	static ArrayList<Contact> contacts;
	ArrayList<Contact> contactList;
	ContactAdapter adapter;
	ListView listView;
	private ApiClient inviteRequester;
	/**
	 * Downloads friend photos from URLs for every mode except 0, reporting each result to
	 * onProgress.
	 */
	ImageDownloader friendLoader;
	/**
	 * Reads device contacts and their photos for mode 0.
	 */
	private ContactLoader photoLoader;
	/**
	 * mode comes from the intent: 0 device contacts, 1 Facebook, 2 is titled Foursquare, 3
	 * Twitter. It selects the title, how contacts load, what each row shows and how invites are
	 * sent. selectedCount counts the recipients in modes 1 and 3.
	 */
	int mode, selectedCount, sentCount;
	private String message, shareUrl, shareReferrer;
	private String bidId;
	/**
	 * While true, rows start no photo downloads and onProgress skips refreshes.
	 */
	Boolean scrolling = false;
	protected int primaryIndex = 0;
	protected int secondaryIndex = 0;
	private ProgressDialog progressDialog;
	Button selectAllButton;
	boolean allSelected;
	private boolean oauthStarted;
	String selectedEmails;
	/**
	 * hasBidId is true only when the gbid extra parses to a non-negative int; in mode 1 it stops
	 * every wall post.
	 */
	boolean hasBidId, sendInProgress;
	private TwitterController twitterClient;
	private UpdateListener facebookCallback;
	private UpdateListener twitterCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts);
		Localizer.setTextById(this, R.id.cancel, "cancel");
		Localizer.setTextById(this, R.id.title, "contacts");
		Localizer.setTextById(this, R.id.select_all,
				"select_all");
		Localizer.setTextById(this, R.id.empty_list,
				"empty_list_ok");
		shareUrl = AppPreferences.getUserInviteUrl("");
		shareReferrer = AppPreferences.getUserRawUrl("");
		Bundle extras = this.getIntent().getExtras();
		// The launching intent must carry extras; a missing mode reads as 0 because Bundle.getInt
		// defaults to 0.
		mode = extras.getInt("mode");
		message = extras.getString("msg");
		bidId = extras.getString("gbid");
		// E.g. gbid "12" gives true, while a missing or non-numeric gbid falls back to -1 and
		// gives false.
		hasBidId = JunoUtil.parseIntOrDefault(this.bidId, -1) >= 0;
		TextView title = (TextView) findViewById(R.id.title);
		switch (mode) {
		case 1: {
			JunoUtil.fitTextToWidth(title, "Facebook Friends", 18f, 160);
			break;
		}
		case 2: {
			JunoUtil.fitTextToWidth(title, "Foursquare Friends", 18f, 160);
			break;
		}
		case 3: {
			JunoUtil.fitTextToWidth(title, "Twitter Friends", 18f, 160);
			break;
		}
		default:
			break;
		}
		inviteRequester = new ApiClient(this);
		SelectContacts.contacts = new ArrayList<Contact>();
		friendLoader = new ImageDownloader(this, 3,
				this);
		primaryIndex = 0;
		secondaryIndex = 0;
		scrolling = false;
		listView = (ListView) findViewById(R.id.list);
		selectAllButton = (Button) findViewById(R.id.select_all);

		initAdapter();
		photoLoader = new ContactLoader(this);
		twitterClient = new TwitterController(this);
		oauthStarted = false;
		bindClickListeners();
		listView.setOnItemClickListener(new ContactItemClickListener(this));
		listView.setOnScrollListener(new ContactsScrollListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on each resume, so after the Twitter OAuth screen returns, loadTwitterFriends runs
		// again and fetches friends if login succeeded.
		this.loadContacts();
	}

	@Override
	public void onDestroy() {
		FacebookController.clear();
		super.onDestroy();
		// Closes any spinner left open by an unfinished load or send along with the activity.
		dismissProgress();
	}

	private void showProgress(boolean loading) {
		// loading true shows the loading text and false the retrieving-data text; mode 0 passes
		// false and the Facebook paths pass true.
		progressDialog = JunoUtil
				.createProgressDialog(
						this,
						null,
						loading ? Localizer
								.getString("loading", this)
								: Localizer.getString(
										"retrieving_data_", this));
	}

	private void dismissProgress() {
		// If dismiss throws because the window is gone, the assignment to null is skipped and the
		// field keeps the dialog.
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (IllegalArgumentException exception) {
			// Don't do anything we can't dismiss the dialog
		}
	}

	private void initAdapter() {

		// runOnUiThread runs the updater at once when already on the UI thread, so after a tap it
		// finishes before the following notifyDataSetChanged.
		this.runOnUiThread(new ContactsSelectAllUpdater(this));
	}

	public void sortContacts() {
		// Sorts by name ignoring case, using NameComparator.
		if (SelectContacts.contacts != null) {
			Collections.sort(SelectContacts.contacts, new NameComparator());
		}
	}

	/**
	 * Called once a source has filled contactList; the JSON friend path passes true and device
	 * contacts pass false.
	 */
	final void onContactsLoaded(boolean alreadySorted) {
		dismissProgress();
		this.runOnUiThread(new ContactsListUpdater(this, alreadySorted));
	}

	private void loadContacts() {
		switch (mode) {
		case 0: {
			// Device contacts load synchronously, between showing and dismissing the progress
			// dialog.
			showProgress(false);
			contactList = this.photoLoader.loadContacts();
			this.onContactsLoaded(false);
			break;
		}
		case 1: {
			showProgress(true);
			// Asynchronous: either a login whose result reaches onResult2, or a direct friend
			// request.
			this.ensureFacebookLogin();
			break;
		}
		// No progress dialog is shown for Twitter, and mode 2 falls to default, so it loads
		// nothing here.
		case 3: {
			loadTwitterFriends();
			break;
		}
		default:
			break;
		}
	}

	public void toggleSelection(int position) {

		// position must be a valid index into the static contacts list.
		Contact temp = SelectContacts.contacts.get(position);

		boolean newSelected = !temp.selected;
		temp.selected = newSelected;

		initAdapter();
		adapter.notifyDataSetChanged();
	}

	public void selectAll() {
		// With a null or empty list, nothing changes and the adapter is not touched.
		if (SelectContacts.contacts == null || SelectContacts.contacts.size() <= 0) {
			return;
		}
		for (int i = 0; i < SelectContacts.contacts.size(); i++) {
			SelectContacts.contacts.get(i).selected = true;
		}

		initAdapter();
		adapter.notifyDataSetChanged();
	}

	public void sendSelected() {

		dismissProgress();

		// contacts must be non-null here; with no contacts the screen just closes.
		if (contacts.size() <= 0) {
			this.finish();
			return;
		}

		selectedCount = 0;
		sentCount = 0;
		// Counters and the result string are reset so each send starts from zero.
		sendInProgress = true;
		selectedEmails = null;


		switch (mode) {
		case 0:
		case 2: {
			String emailAddress = "";
			// delta counts the selected contacts that have an email; e.g. three selected, one
			// without an email, give two addresses joined by a comma and delta 2.
			int delta = 0;
			for (int i = 0; i < SelectContacts.contacts.size(); i++) {

				Contact currentContact = SelectContacts.contacts.get(i);
				if (!currentContact.selected) {
					continue;
				}
				if (!JunoUtil.isBlank(currentContact.email)) {
					// A comma goes only between addresses, so the string never starts with one.
					if (!JunoUtil.isBlank(emailAddress)) {
						emailAddress += ',';
					}
					emailAddress += currentContact.email;
					delta++;
				}

			}
			// No selected contact had an email, so nothing is sent and the screen closes.
			if (JunoUtil.isBlank(emailAddress)) {
				this.finish();
				return;
			}
			// Mode 2 hands the addresses to the server and returns without finishing;
			// onGiftsLoaded routes a record whose method is inviteUnregistered to onInviteResult.
			if (mode == 2) {
				inviteRequester.inviteUnregistered(emailAddress, bidId);
				return;
			}

			// The screen finishes right after the mail app is launched, so it does not wait for
			// that app.
			sendEmail(emailAddress, delta);
			finish();
			return;
		}
		case 1: {
			this.facebookCallback = new InviteCountCallback(this);
			for (int i = 0; i < SelectContacts.contacts.size(); i++) {

				Contact currentContact = SelectContacts.contacts.get(i);
				if (!currentContact.selected) {
					continue;
				}
				// Only contacts with a non-blank id count as recipients in mode 1.
				if (!JunoUtil.isBlank(currentContact.id)) {
					selectedCount++;
				}
			}
			if (selectedCount <= 0) {
				this.finish();
				return;
			}

			// The spinner stays open after the posts are started; this method never dismisses it.
			this.showProgress(true);
			for (int i = 0; i < SelectContacts.contacts.size(); i++) {
				Contact currentContact = SelectContacts.contacts.get(i);
				if (!currentContact.selected) {
					continue;
				}
				// When a gbid was given, no posts are made here even though selectedCount was
				// counted.
				if (!JunoUtil.isBlank(currentContact.id) && !hasBidId) {
					String title = Localizer.getString("FB_invite_JW_title", this);
					String caption = Localizer.getString("FB_invite_JW_caption", this);
					String desc = Localizer.getString("FB_invite_JW_desc", this);
					String link = this.shareUrl == null ? "" : shareUrl;
					String ref = this.shareReferrer == null ? "" : shareReferrer;
					String picUrl = "https://app.example/img/logo.png";
					FacebookController.postToWall(this, this.facebookCallback,
							this.message, title, link, ref, picUrl, caption,
							desc, "", currentContact.id);
				}
			}
			break;
		}
		case 3: {
			this.twitterCallback = new InviteTallyCallback(this);
			for (int i = 0; i < SelectContacts.contacts.size(); i++) {

				Contact currentContact = SelectContacts.contacts.get(i);
				if (!currentContact.selected) {
					continue;
				}
				if (!JunoUtil.isBlank(currentContact.twitterName)) {
					selectedCount++;
				}
			}
			if (selectedCount <= 0) {
				this.finish();
				return;
			}

			// message must be non-null here. Each \r and each \n becomes a space, e.g.
			// "Join\r\nme" becomes "Join  me" with two spaces, so the tweet is one line.
			String tweetMsg = this.message;
			tweetMsg = tweetMsg.replaceAll("[\\r\\n]", " ");
			tweetMsg = JunoUtil.trimString(tweetMsg);

			for (int i = 0; i < SelectContacts.contacts.size(); i++) {
				Contact currentContact = SelectContacts.contacts.get(i);
				if (!currentContact.selected) {
					continue;
				}
				if (!JunoUtil.isBlank(currentContact.twitterName)) {
					// One status per selected Twitter name, all with the same text and the same
					// InviteTallyCallback.
					this.twitterClient.sendStatusWithListener(this.twitterCallback, tweetMsg,
							currentContact.twitterName);
				}
			}
			return;
		}
		default:
			return;

		}
	}

	/**
	 * The addresses travel as a single comma-joined string in a one-element array.
	 */
	private void sendEmail(String emailAddress, int delta) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		if (!JunoUtil.isBlank(emailAddress)) {
			// With more than one recipient the list goes in BCC, so recipients do not see each
			// other; a single recipient goes in the To field.
			String name = delta > 1 ? Intent.EXTRA_BCC : Intent.EXTRA_EMAIL;
			intent.putExtra(name, new String[] { emailAddress });
		}

		String shareTitle = Localizer.getString("name_junowallet", this);
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareTitle);
		try {
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, this.message);
			// If no app handles ACTION_SEND for text/plain, Android throws
			// ActivityNotFoundException, and the catch turns it into an alert.
			startActivityForResult(intent, 0);
		} catch (Exception e) {
			LogUtil.error("Email Launcher", "chooseEmail() failed to start activity.");
			JunoUtil.showAlertDialog(this, "Not Found",
					"No configured Email Client found");
		}
	}

	/**
	 * Results from the email app and the Twitter login are ignored. onResume reloads instead.
	 * The Facebook login result goes on to the session through the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A new row view is inflated for every position and convertView is not reused. The tag is set
	 * at the start and cleared once the photo is handled, so a row left with a non-null tag still
	 * needs its photo download.
	 */
	class ContactAdapter extends ArrayAdapter<Contact> {

		public ContactAdapter(Context context, int resource,
				List<Contact> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Contact item = this.getItem(position);

			final View view = getLayoutInflater().inflate(R.layout.select_contact_item, null);
			view.setTag(this);

			TextView name = (TextView) view.findViewById(R.id.name);
			TextView applyDate = (TextView) view.findViewById(R.id.email);
			ImageView imageView = (ImageView) view.findViewById(R.id.photo);

			name.setText(item.name);
			// The second line shows the email in modes 0 and 2, the Twitter name in mode 3, and is
			// hidden in mode 1.
			switch (mode) {
			case 0: {
				applyDate.setVisibility(View.VISIBLE);
				applyDate.setText(item.email);
				break;
			}
			case 1: {
				applyDate.setVisibility(View.GONE);
				break;
			}
			case 2: {
				applyDate.setVisibility(View.VISIBLE);
				applyDate.setText(item.email);
				break;
			}
			case 3: {
				applyDate.setVisibility(View.VISIBLE);
				applyDate.setText(item.twitterName);
				break;
			}
			default:
				break;
			}
			View flagSection = (View) view.findViewById(R.id.flag_section);
			ImageView imageView_flag = (ImageView) view.findViewById(R.id.flag);
			flagSection.setVisibility(View.VISIBLE);
			flagSection.setClickable(true);
			if (item.selected) {
				imageView_flag.setBackgroundResource(R.drawable.btn_check);
			} else {
				imageView_flag.setBackgroundResource(R.drawable.btn_uncheck);
			}

			if (imageView != null) {
				if (mode == 0) {
					// The device photo is looked up by numeric id; an id that does not parse
					// becomes 0.
					Bitmap photo = photoLoader.loadContactPhoto(
							JunoUtil.parseIntOrDefault(item.id, 0),
							SelectContacts.this);
					if (photo != null) {
						imageView.setImageBitmap(BitmapUtils.roundCorners(photo, 10));
					} else {
						imageView.setBackgroundResource(R.drawable.unknown_person);
					}
					view.setTag(null);
				} else {
					Bitmap photo = item.getBitmap();
					if (photo == null) {
						imageView.setImageResource(R.drawable.no_image);
						if (!scrolling) {
							// The view is inflated in this same call with its tag set, so the tag
							// is non-null at this check and the download is queued.
							if (view.getTag() != null) {
								String photoUrl = item.photoUrl;

								// The row position is passed along, and onProgress later compares
								// its progress argument against the visible row range.
								SelectContacts.this.friendLoader.enqueue(photoUrl,
										100 + 5, 0, item, position);
							}
							view.setTag(null);
						} else {
							// retry the download once scrolling stops
							view.setTag(this);
						}
					} else {
						imageView.setImageBitmap(BitmapUtils.roundCorners(photo, 10));
						view.setTag(null);
					}
				}
			}
			return view;
		}
	}

	@Override
	public void onProgress(int total, int progress, boolean succeeded) {
		if (!succeeded) {
			JunoUtil.logError("image download failed", className);
			return;
		} else if (succeeded && adapter != null && !scrolling) {
			// update the view only if the downloaded row is visible
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			if (progress >= start && progress <= end) {

				adapter.notifyDataSetChanged();

			}
		}
	}

	/**
	 * Raw Comparator. Any exception, such as a null name or a non-Contact, returns 0, so those
	 * items compare equal.
	 */
	private class NameComparator implements Comparator {
		@Override
		public int compare(Object obj1, Object obj2) {
			try {
				String o1 = ((Contact) obj1).name;
				String o2 = ((Contact) obj2).name;
				// Uppercasing both names makes the order ignore case, e.g. "alice" sorts before
				// "Bob".
				return o1.toUpperCase().compareTo(o2.toUpperCase());
			} catch (Exception e) {
				return 0;
			}
		}
	}

	private void ensureFacebookLogin() {
		// login gets this activity as its ResultCallback, so the outcome arrives in onResult2.
		if (!FacebookController.isSessionOpen()) {
			// login, requests friends if successful
			FacebookController.login(this, this);
		} else {
			loadFacebookFriends();
		}
	}

	private void loadFacebookFriends() {
		FacebookController.requestFriends(new FacebookFriendsCallback(this));
	}

	private void loadTwitterFriends() {
		if (!this.twitterClient.isTwitterLoggedIn()) {
			// oauthStarted is reset only in onCreate, so the OAuth screen opens at most once per
			// instance; if the login was cancelled, later resumes do not reopen it.
			if (!oauthStarted) {
				oauthStarted = true;
				startActivityForResult(new Intent(this, TwitterOAuthController.class),
						5008);
			} 
		} else {
			requestTwitterFriends();
		}
	}

	private void requestTwitterFriends() {
		TwitterFriendsCallback cb = new TwitterFriendsCallback(this);
		twitterClient.fetchFriends(cb);
	}
	
	@Override
	public void onResult2 (boolean success) {
		// On success the friend request follows the login directly; on failure only an alert is
		// shown.
		if (success) {
			JunoUtil.logDebugNoOp("cb login completed " + 
					AppPreferences.getFbLogin(false) + ", " + AppPreferences.getFbLoginName("unknown"));
			loadFacebookFriends();
		} else {
			JunoUtil.showAlertDialog(this, "Failed", "Facebook login failed");
		}
	}

	private void bindClickListeners() {
		this.findViewById(R.id.cancel).setOnClickListener(this);
		this.findViewById(R.id.select_all).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel: {
			finish();
			break;
		}
		case R.id.select_all: {
			// When allSelected is true the button selects every contact; otherwise it sends to the
			// current selection.
			if (allSelected) {
				selectAll();
			} else {
				sendSelected();
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Returns true, showing the empty label and hiding the list, when contacts is null or empty.
	 */
	final boolean updateEmptyView() {
		final TextView emptyList = ((TextView) findViewById(R.id.empty_list));
		final ListView list = (ListView) findViewById(R.id.list);
		// handle the emptyList layout
		boolean empty = false;
		if (SelectContacts.contacts == null || SelectContacts.contacts.size() <= 0) {
			empty = true;
			emptyList.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		} else {
			emptyList.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		return empty;
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> gifts) {
		if (JunoUtil.isVenueSuccess(this, gifts)) {
			boolean success = false;
			String method = null;
			if (gifts != null && gifts.size() > 0) {
				GiftRecord rec = gifts.get(0);
				method = rec.getMethod();
				String status = rec.getStatus();
				success = !JunoUtil.isBlank(status)
						&& status.equals("Success");
			}
			if (!JunoUtil.isBlankOrNullLiteral(method) && method.equals("inviteUnregistered")) {
				this.onInviteResult(success);
			} else {
				// This branch needs at least one record.
				String json = gifts.get(0).getFriends();
				contactList = new ArrayList<Contact>();
				if (!JunoUtil.isBlank(json)) {
					ArrayList<HashMap<String, String>> friendsMapped = JunoUtil
							.parseJsonListOfMaps(json);
					for (int i = 0; i < friendsMapped.size(); i++) {
						FriendEntry friend = new FriendEntry(friendsMapped.get(i));
						String id = friend.getUserId();
						// An id that does not parse as an int is replaced by the loop index, e.g.
						// the third friend with id "abc" gets the index 2 as text.
						if (JunoUtil.parseIntOrDefault(id, -1) == -1) {
							id = JunoUtil.formatIntPlain(i);
						}
						String name = friend.getName();
						// When the name is blank it is built from the parts, e.g. first "Ann" and
						// last "Lee" give "Ann Lee", and a blank first name leaves just the last
						// name.
						if (JunoUtil.isBlank(name)) {
							name = friend.getFirstName();
							if (!JunoUtil.isBlank(friend.getLastName())) {
								if (!JunoUtil.isBlank(name)) {
									name += " " + friend.getLastName();
								} else {
									name = friend.getLastName();
								}
							}
						}
						String email = friend.getEmail();
						String photo = friend.getPhoto();

						Contact contact = new Contact(id, name, null, null,
								email, photo, null);
						contactList.add(contact);
					}
				}

				this.onContactsLoaded(true);
			}
		}
	}

	/**
	 * Closes the spinner, then shows the invite outcome through ResultDialogRunnable on the UI
	 * thread.
	 */
	final void onInviteResult(boolean success) {
		dismissProgress();
		SelectContacts.this.runOnUiThread(new ResultDialogRunnable(this, success));
	}
}
