/*
 * Shows a paged list of gift or credit records fetched through ApiClient. The integer mode passed
 * in the launching intent chooses the header, the request and the row layout. onResume or a sort
 * button calls reloadList, which sends one request for the current page. ApiClient answers through
 * onGiftsLoaded, which adds the records to GiftStore, advances page and rebuilds the list adapter;
 * the adapter's load-more hook calls reloadList(false) for the next page, and the loading flag
 * keeps requests to one at a time. In modes 1 and 2, taps collect parsed venue ids that
 * finishWithSelection returns to the caller.
 */
package com.renlato.android.junowallet.EarnGifts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renlato.android.junowallet.CommonView.SimpleWeb;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.EarnGifts.model.GiftStore;
import com.renlato.android.junowallet.EarnGifts.model.GiftViewBinder;
import com.renlato.android.junowallet.EarnGifts.ui.GiftDetailDialog;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.PagedListAdapter;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.connect.UserProfile;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JunoCreditHistoryList extends Activity implements View.OnClickListener,GiftListCallback {
	private ListView listView;	
	private HistoryAdapter adapter;		
	
	private ApiClient loader;
	
	/**
	 * Chooses the request sent in reloadList, the header set up in onCreate, what a row tap does
	 * and which row layout getItemView inflates.
	 */
	private int mode;	
	GiftRecord selectedGift;
	private String task;
	private String total;
	private String jpBalance;		
	/**
	 * Next page to request, starting at 1; onGiftsLoaded sets it to -1 once an answer shows no
	 * further page follows.
	 */
	private int page;
	private String userId;
	private String userName;
	private Button doneButton;
	private InputMethodManager inputMethodManager;
	private AlertDialog editDialog;	
	EditText editBox;
	private TextView editTitle;
	/**
	 * True while no request is in flight: reloadList sends only when it is true and clears it, and
	 * onGiftsLoaded sets it again when the answer arrives.
	 */
	private boolean loading;

	/**
	 * Set when a reset is asked for while a request is pending; the pending response is then
	 * dropped and the list reloads from page 1.
	 */
	private boolean reloadPending;

	private String sortKey;
    // Distance, Alphabetic or Points

	private ArrayList<Integer> selectedIndexes = null;
	/**
	 * Position and pixel offset restored by setSelectionFromTop each time onGiftsLoaded sets a new
	 * adapter; resetting paging puts both back to 0.
	 */
	int scrollPosition = 0;
	int scrollOffset = 0;

	/**
	 * Forces the first onResume after onCreate to load page 1 even if GiftStore already holds
	 * records.
	 */
	private boolean needsReload = true;

	/**
	 * Upper bound on how many mode 4 rows get the "new" badge, read from AppPreferences in
	 * onCreate.
	 */
	private int newCount = 0;
	/**
	 * Code derived from the task extra: 1 to 7 for the recognised task names, 0 for any other;
	 * read only in mode 6, for the header label, row icons and tap actions.
	 */
	private int taskType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.junocredit_history_list);		 					
		
		Localizer.setTextById(this, R.id.point_bal_title,"junopoints");
		Localizer.setTextById(this, R.id.point_bal_map_done,"map");
		Localizer.setTextById(this, R.id.balance_title,"balance");
		Localizer.setTextById(this, R.id.point_balance,"zero_");
		Localizer.setTextById(this, R.id.empty_list,"empty_list_ok");
		Localizer.setTextById(this, R.id.tv_points,"points");
		Localizer.setTextById(this, R.id.tv_a_z,"a_z");        
        
		Intent i = getIntent();
		if(i != null) {
			if(i.getExtras() != null) {
				// getInt returns 0 when "mode" is absent, so a missing extra behaves like mode 0.
				mode = i.getExtras().getInt("mode");
				
				task =  i.getExtras().getString("task");
				total = i.getExtras().getString("total");

				String jpb = i.getExtras().getString("jpBalance");
				// A blank or missing balance falls back to JunoUtil's default formatted value, so
				// the header has something to show.
				if(!JunoUtil.isBlank(jpb)) {
					jpBalance = jpb;
				}
				else {
					jpBalance = JunoUtil.getDefaultFormattedValue();
				}
				newCount = AppPreferences.getNewGiftCount(0);
				userId = i.getExtras().getString("userID");
				userName = i.getExtras().getString("name");
			}
		}
		else {
			mode = 0;
		}
		
		taskType = 0; 
		// For example "RPR2" gives 3, which mode 6 handles like the other RPR codes as an invite
		// entry.
		if(JunoUtil.equalsNullSafe(task,"RPI"))
			taskType=1;
		else if(JunoUtil.equalsNullSafe(task,"RPR1"))
			taskType=2;
		else if(JunoUtil.equalsNullSafe(task,"RPR2"))
			taskType=3;
		else if(JunoUtil.equalsNullSafe(task,"RPR3"))
			taskType=4;
		else if(JunoUtil.equalsNullSafe(task,"RPF"))
			taskType=5;
		else if(JunoUtil.equalsNullSafe(task,"Bonus"))
			taskType=6;
		else if(JunoUtil.equalsNullSafe(task,"Redeemed"))
			taskType=7;
		
		bindClickListeners();
		
		loader = new ApiClient(this);
		
		scrollPosition = 0;
		scrollOffset = 0;
		
		page = 1;
		// loading starts true so that the first reloadList, from onResume, is allowed to send its
		// request.
		loading = true;		
		sortKey = "Points";

		View section = findViewById(R.id.point_bal_section);
		TextView desc = (TextView)findViewById(R.id.point_bal_desc);
		TextView title2 = (TextView)findViewById(R.id.balance_title);

		switch(mode) {
		case 0:
			desc.setVisibility(View.GONE);
			TextView balance = (TextView)findViewById(R.id.point_balance);
			balance.setText(jpBalance);
			break;
			
		case 1:
		case 2:
			Button closeButton = (Button)findViewById(R.id.point_bal_map_done);
			closeButton.setText(Localizer.getString("done",this));
			desc.setText(Localizer.getString("select_all_points_to_gift", this));
			section.setVisibility(View.GONE);
			break;
		
		// Mode 4 hides both bars and the balance section, leaving only the titled history list.
		case 4:
			findViewById(R.id.point_bal_map_done).setVisibility(View.INVISIBLE);
			findViewById(R.id.point_bal_top_bar_section).setVisibility(View.GONE);
			findViewById(R.id.point_bal_bottom_bar_section).setVisibility(View.GONE);
			
			TextView title = (TextView)findViewById(R.id.point_bal_title);
			title.setText(Localizer.getString("junopoints_history", this));

			desc.setVisibility(View.GONE);
			section.setVisibility(View.GONE);
			
			// save the current time as the last check
			AppPreferences.setLastChecked(JunoUtil.currentUtcDateTime());
			break;
			
		case 5:
			findViewById(R.id.point_bal_map_done).setVisibility(View.INVISIBLE);
			TextView balance1 = (TextView)findViewById(R.id.point_balance);
			balance1.setText(jpBalance);
			
			desc.setVisibility(View.GONE);
			TextView title3 = (TextView)findViewById(R.id.point_bal_title);
			title3.setText(userName);
			break;
		
		case 6:
			findViewById(R.id.point_bal_map_done).setVisibility(View.INVISIBLE);
			findViewById(R.id.point_bal_top_bar_section).setVisibility(View.VISIBLE);
			findViewById(R.id.point_bal_bottom_bar_section).setVisibility(View.GONE);
			
			TextView title4 = (TextView)findViewById(R.id.point_bal_title);
			title4.setText(Localizer.getString("JC_history", this));

			desc.setVisibility(View.GONE);
			section.setVisibility(View.VISIBLE);
			
			switch(taskType){
			case 1: Localizer.setText2(title2,"tasks",this);break;
			case 2:
			case 3:
			case 4 :Localizer.setText2(title2,"lb_invites",this);break;
			case 5: Localizer.setText2(title2,"lb_fans",this);break;
			case 6: Localizer.setText2(title2,"bonus",this);break;
			case 7: Localizer.setText2(title2,"redeem_JC",this);break;
			}
			if(!JunoUtil.isBlank(total)){				
				// balance is the local declared under case 0: all cases of a switch share one
				// scope, so it is reused here and assigned before use.
				balance = (TextView)findViewById(R.id.point_balance);
				balance.setText(total);
			}
			break;
		}
		
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

		needsReload = true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The selection is cleared whenever the list is reloaded here.
		if(GiftStore.isEmpty() || needsReload) {
			// A fresh list means finishWithSelection returns only taps made after this reload.
			selectedIndexes = new ArrayList<Integer>();
			reloadList(true);
			needsReload = false;
		}
	}

	@Override
	public void onDestroy()
	{
		// GiftStore is used through static calls, so its records outlive this activity unless
		// cleared here; a new instance then sees it empty in onResume.
		GiftStore.reset();

		super.onDestroy();
	}
	
	public void reloadList(boolean resetPaging)
	{
		if(resetPaging) {
			page = 1;
			scrollPosition = 0;
			scrollOffset = 0;
		}

		// Runs only when no request is pending. A reset asked for while a load is in flight is
		// run again once that load returns, and the pending response is dropped.
		if(!loading && resetPaging) {
			reloadPending = true;
		}
		// Only one request runs at a time; a load-more call that arrives while one is pending is
		// ignored.
		if(loading) {
			loading = false;
			switch(mode) {
			case 0:
			case 1:
			case 2:
				loader.loadPointBalance(page, sortKey);
				break;

			case 4:
				loader.loadGiftHistory(page);
				break;
			
			case 5:
				loader.loadUserPointBalance(page,sortKey,userId);
				break;
			
			case 6:
				loader.loadCreditHistory(page,task);				
				break;
			}			
		}
	}

	@Override
	public void onGiftsLoaded(ArrayList<GiftRecord> gifts)
	{
		// The answer ends the pending request, so the next reloadList may send again.
		loading = true;
		if(reloadPending) {
			reloadPending = false;
			reloadList(true);
			return;
		}
		// page still holds the number just requested, so a page-1 answer replaces the stored
		// records while later pages append to them.
		if(page == 1) {
			GiftStore.reset();
		}
		
		if(JunoUtil.isVenueSuccess(this, gifts)) {
			boolean hasMore = false;
			// Mode 3 takes its rows from the JSON list in the first record's leaders field rather
			// than from the records themselves; 25 rows means another page may follow.
			if(mode == 3) {
				String leaders = gifts.get(0).getLeaders();
				if(!JunoUtil.isBlank(leaders)) {
					ArrayList<HashMap<String,String>> records = JunoUtil.parseJsonListOfMaps(leaders);
					for(int i = 0; i < records.size(); i++) {
						GiftStore.add(new GiftRecord(records.get(i)));
					}
					hasMore = (records.size() == 25);
				}
			}
			else {
				if(gifts.size() > 0) {
					for(int i = 0; i < gifts.size(); i++) {
						GiftRecord rec = new GiftRecord(gifts.get(i));
						
						boolean valid = rec.isValid();
						// the credit history keeps only entries with a positive credit
						if(mode == 6)
							valid &= JunoUtil.parseFloatOrDefault(rec.getCredits(),0f) > 0;
						
						if(valid) {
							GiftStore.add(rec);
						}
					}
				}
				//Each page retrieve 25 items. Once the return records is not 25, means it is the last page.
				if(mode == 6)
					hasMore = gifts.size() >= 19? true: false;
				else
					hasMore = (gifts.size() == 25);
			}
			// Example: page 2 returning 25 records moves page to 3; returning 10 sets it to -1,
			// which hides load-more and lets the empty check below apply.
			if(!hasMore) {
				page = -1;
			}
			else {
				++page;
			}

			// Only the "Distance" key is sorted on the device; for any other key the list keeps
			// the order in which records were added.
			boolean sortValid = sortKey.equals("Distance");
			if(sortValid) {
				GiftStore.sort();
			}
			ArrayList<GiftRecord> list = GiftStore.getGifts();

			listView = (ListView)findViewById(R.id.point_bal_list);
			// && binds tighter than ||, so the list counts as empty when it has no records, or
			// when its single record is invalid (or, outside mode 6, has no venue id) and no
			// further page will be fetched.
			if(list.size() == 0 ||
			   list.size() == 1 &&
			    (!list.get(0).isValid() || mode != 6 && JunoUtil.isBlank(list.get(0).getVenueId())) && page <= 0) { // "no gift/item"
				listView.setVisibility(View.GONE);

				findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
			}
			else {
				listView.setVisibility(View.VISIBLE);

				findViewById(R.id.empty_list).setVisibility(View.GONE);

				// A new adapter is built over the whole stored list for every page, so the scroll
				// position is restored below and the mode 4 badge count starts again.
				adapter = new HistoryAdapter(this, 0, list);
				// last page reached, nothing more to load
				if(page < 0) {
					adapter.setShowLoadMore(false);
				}
				listView.setAdapter(adapter);
				listView.setSelectionFromTop(scrollPosition, scrollOffset);
				listView.setOnItemClickListener(new HistoryItemClickListener(this));
				listView.setOnScrollListener(new HistoryScrollListener(this));

				loading = true;
			}
		}
	}

	/**
	 * Returns the position of the gift's parsed venue id within selectedIndexes, or -1 if absent;
	 * an id that does not parse maps to -1, so all such gifts share one entry. selectedIndexes is
	 * null until onResume first creates it.
	 */
	public int indexOfGift(GiftRecord gift)
	{
		int index = -1;
		int giftIndex = JunoUtil.parseIntOrDefault(gift.getVenueId(), -1);
		for(int i = 0; i < selectedIndexes.size(); i++) {
			if(selectedIndexes.get(i) == giftIndex) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Dispatches a row tap by mode; positions the adapter reports as invalid, or beyond the stored
	 * records, are ignored.
	 */
	public void onGiftItemClick(AdapterView l, View v, int position, long id)
	{
		ArrayList<GiftRecord> gifts = GiftStore.getGifts();
		if(gifts != null) {
			if(adapter != null && adapter.isValidPosition(position)) {
				if(gifts.size() > 0 && position < gifts.size()) {
					GiftRecord gift = gifts.get(position);
					Intent i;
					int index;
					switch(mode) {
					case 0:
					case 5:
						GiftDetailDialog dlg = new GiftDetailDialog(this, gift.getVenueId());
						dlg.redeem();						
						break;

					case 1:
						// Mode 1 gifts the gift's whole current balance at once; setGiftPoints
						// selects the gift when that balance is positive.
						setGiftPoints(gift, gift.getCurrBalance());
						break;

					case 2:
						// Mode 2 toggles: an unselected gift is added and flagged visible, a
						// selected one removed and unflagged; getItemView draws the check box from
						// that flag.
						index = indexOfGift(gift);
						if(index < 0) {
							selectedIndexes.add(JunoUtil.parseIntOrDefault(gift.getVenueId(), -1));
							gift.setVisible(true);
						}
						else {
							selectedIndexes.remove(index);
							gift.setVisible(false);
						}
						adapter.notifyDataSetChanged();
						break;
						
					case 6:
						// Fan entries (5) open a web page and invite entries (2 to 4) a user
						// profile; other task types do nothing on tap.
						switch(taskType){
						case 5:
							String url = JunoUtil.swapWwwForMobile(gift.getUrl());
							if(!JunoUtil.isBlank(url)) {
								i = new Intent(this, SimpleWeb.class);
								i.putExtra("url", url);
								i.putExtra("showKeyboard", false);
								startActivityForResult(i, 0);
							}
							break;
						case 2:
						case 3:
						case 4:
							i = new Intent(this, UserProfile.class);
							i.putExtra("userID", gift.getUserId());
							i.putExtra("name", gift.getDescription());
							startActivity(i);
							break;
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns the selected venue ids, in tap order, as an int array under "venueIndex" with result
	 * code 7004, then closes the screen.
	 */
	public void finishWithSelection()
	{
		Intent i = new Intent();
		Bundle b = new Bundle();
		int selectedIds[] = new int[selectedIndexes.size()];
		for(int i1 = 0; i1 < selectedIndexes.size(); i1++)
			selectedIds[i1] = selectedIndexes.get(i1);
		b.putIntArray("venueIndex", selectedIds);
		i.putExtras(b);
		setResult(7004, i);
		finish();		
	}

	private void bindClickListeners()
	{
		findViewById(R.id.point_bal_map_done).setOnClickListener(this);
		findViewById(R.id.point_bal_name).setOnClickListener(this);
		findViewById(R.id.point_bal_points).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId()) {
		case R.id.point_bal_map_done:
			// The done button ends the screen only in the selection modes; in any other mode a tap
			// is ignored here.
			if(mode == 1 || mode == 2) {
				finishWithSelection();
			}
			break;
		case R.id.point_bal_points:
			// Reloading only when the key changes avoids resending a page-1 request for the order
			// already shown.
			if(!sortKey.equals("Points")) {
				sortKey = "Points";
				reloadList(true);
			}
			break;
		case R.id.point_bal_name:
			if(!sortKey.equals("Alphabetic")) {
				sortKey = "Alphabetic";
				reloadList(true);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Clears the selection and reloads from page 1; needsReload is cleared so the onResume
		// that follows starts no reload of its own unless GiftStore is empty.
		if(requestCode == 10000 && resultCode == 10001) {
			// reset the selected gifts...
			selectedIndexes = new ArrayList<Integer>();
			reloadList(true);
			needsReload = false;
		}
	}

	/**
	 * Views are looked up after show(), once the dialog has installed the inflated layout; the
	 * done button gets a GiftButtonClickListener bound to this activity.
	 */
	final void showEditDialog()
	{
		View view = getLayoutInflater().inflate(R.layout.simple_edit_dialog, null);
		editDialog = new AlertDialog.Builder(this).setView(view).create();
		editDialog.show();

		editTitle = (TextView)editDialog.findViewById(R.id.edit_title);		
		editBox = (EditText)editDialog.findViewById(R.id.edit_box);		
		doneButton = (Button)editDialog.findViewById(R.id.kbd_done);
		prepareEditDialog();

		GiftButtonClickListener listener = new GiftButtonClickListener(this);
		doneButton.setOnClickListener(listener);		 
	}

	/**
	 * Requires a prior showEditDialog, which sets editDialog and editBox.
	 */
	final void dismissEditDialog()
	{
		editDialog.dismiss();
		hideKeyboard(editBox);
	}

	private void prepareEditDialog()
	{
		String title =  Localizer.getString("how_much_will_you_gift", this);
		// At most 10 characters, and the phone input type brings up a numeric keypad for the
		// amount.
		JunoUtil.setMaxLength(editBox, 10);
		editBox.setInputType(InputType.TYPE_CLASS_PHONE);
		
		editTitle.setText(title);
		editBox.setText("");

		focusEditBox(editBox);
	}

	/**
	 * Keeps selectedIndexes in step with the points: a selected gift set to 0 or less is removed,
	 * an unselected one set above 0 is added, otherwise nothing changes; the points are always
	 * stored as the rank that mode 1 rows display. For example 120 on an unselected gift adds it,
	 * and a later 0 removes it.
	 */
	final void setGiftPoints(GiftRecord gift, int points)
	{
		int index = indexOfGift(gift);

		boolean item1 = index >= 0 && points <= 0;
		if(item1)
			selectedIndexes.remove(index);
		else {
			boolean item2 = index < 0 && points > 0;
			if(item2)
				selectedIndexes.add(JunoUtil.parseIntOrDefault(gift.getVenueId(), -1));
		}
		gift.setRank(points);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Focus is requested both from touch and normally before the soft keyboard is forced open, so
	 * typing can start without a tap.
	 */
	public void focusEditBox(EditText editBox)
	{		
		editBox.setFocusableInTouchMode(true);
		editBox.requestFocusFromTouch();
		editBox.setSelected(true);
		editBox.setSelection(0);
		editBox.requestFocus();
		inputMethodManager.showSoftInput(editBox, InputMethodManager.SHOW_FORCED);
	}

	public void hideKeyboard(View view)
	{

		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
	
	/**
	 * Builds each row from a GiftRecord in one of three layouts chosen by mode, and asks the
	 * activity for the next page when the paged base class wants more.
	 */
	class HistoryAdapter extends PagedListAdapter
	{	
		final JunoCreditHistoryList outer = JunoCreditHistoryList.this;
		/**
		 * Rows given the "new" badge so far by this adapter, capped at newCount.
		 */
		private int newShown = 0;
		public HistoryAdapter(Context context, int textViewResourceId, List<?> objects)
		{
			
			super(context, textViewResourceId, objects);
		}

		@Override
		public void onLoadMore()
		{
			// false keeps page as advanced by onGiftsLoaded, so the next page is appended; the
			// call does nothing while a request is pending.
			reloadList(false);
		}

		@Override
		public View getItemView(Object item, int position, View view, ViewGroup parent){
			GiftRecord gift = (GiftRecord)item;			
			
                // A fresh view is inflated for every row, so no recycled view is reused and each
                // row's state is set from scratch.
                if(mode == 4) {
                    view = getLayoutInflater().inflate(R.layout.user_history_item, null);
                    
                    TextView  name    = (TextView) view.findViewById(R.id.history_name);
                    TextView  point   = (TextView) view.findViewById(R.id.history_point);
                    TextView  date    = (TextView) view.findViewById(R.id.history_date);
                    TextView  user    = (TextView) view.findViewById(R.id.history_gifter);
                    ImageView icon    = (ImageView) view.findViewById(R.id.history_icon);
                    TextView    ntext    = (TextView) view.findViewById(R.id.history_new);
                                      
                    name.setText(gift.getName());
                    point.setText(JunoUtil.formatPoints(gift.getPoints()));
                    date.setText(gift.getCheckinDate());
                    
                    // The badge goes to rows with a gifter that is neither blank nor the null
                    // literal and for which isCheckinTypeBit7 holds, and only to the first
                    // newCount of them in drawing order.
                    boolean isNew = !JunoUtil.isBlankOrNullLiteral(gift.getGifter()).booleanValue() && gift.isCheckinTypeBit7();
                    if(isNew && newShown < newCount) {
                        ntext.setVisibility(View.VISIBLE);
                        newShown++;
                    }
                    else {
                        ntext.setVisibility(View.INVISIBLE);
                    }
                    
                    // set the rest of the data
                    GiftViewBinder.bindGiftView(JunoCreditHistoryList.this, gift, icon, user, point);
                }		    
                else if(mode == 6){
                    	view = getLayoutInflater().inflate(R.layout.junocredit_history_item, null);

                        ImageView icon    	= (ImageView) view.findViewById(R.id.history_icon);
                        TextView task    	= (TextView) view.findViewById(R.id.history_task);
                        TextView credit    	= (TextView) view.findViewById(R.id.history_credit);
                        TextView date  		= (TextView) view.findViewById(R.id.history_date);
                        TextView desc 		= (TextView) view.findViewById(R.id.history_desc);
                        ImageView expander 	= (ImageView) view.findViewById(R.id.expander);
                        
                        String taskStr 		= gift.getTask();
                        
                        task.setText(taskStr);
                        credit.setText(JunoUtil.formatAmountString(gift.getCredits(),true));
                        date.setText(gift.getDate());
                        desc.setText(gift.getDescription());
                        expander.setVisibility(View.INVISIBLE);
                        // Invite and fan rows show the expander, matching the taps that open a
                        // profile or web page; task text containing "Locked" switches the invite
                        // icon.
                        switch(taskType){
                        case 1:icon.setBackgroundResource(R.drawable.reward_per_task);
                        	break;
                        case 2:
                        case 3:
                        case 4:
                        	if(JunoUtil.containsTextIgnoreCase(taskStr,"Locked"))
                        		icon.setBackgroundResource(R.drawable.locked_invite);
                        	else
                        		icon.setBackgroundResource(R.drawable.reward_per_invite);
                        	expander.setVisibility(View.VISIBLE);
                        	break;
                        case 5:icon.setBackgroundResource(R.drawable.reward_per_fan);
                        		expander.setVisibility(View.VISIBLE);
                        	break;
                        case 6:icon.setBackgroundResource(R.drawable.bonus);
                        	break;
                        case 7:icon.setBackgroundResource(R.drawable.redeem);
                        		// A redeem row with no task text falls back to the localized
                        		// redeem label.
                        		if(JunoUtil.isBlank(taskStr))
                        			task.setText(Localizer.getString("redeem_JC",JunoCreditHistoryList.this));
                            break;
                        }
                    }
                else {
                	view = getLayoutInflater().inflate(R.layout.junocredit_history_list_item, null);

                    TextView  giftPoints = (TextView) view.findViewById(R.id.point_bal_gift_points);
                    View flagSection = view.findViewById(R.id.point_bal_flag_section);
                    ImageView flag = (ImageView) view.findViewById(R.id.point_bal_flag);

                    // Mode 1 shows the rank set by setGiftPoints with its own tap listener, mode 2
                    // the check flag set by a row tap; modes 0 and 5 show neither.
                    switch(mode) {
						case 0:
						case 5:
							giftPoints.setVisibility(View.GONE);
							flagSection.setVisibility(View.GONE);
							break;
                        case 1:                        	
	                        giftPoints.setVisibility(View.VISIBLE);
	                        flagSection.setVisibility(View.GONE);
	                        JunoUtil.fitTextToWidth(giftPoints, JunoUtil.formatIntPlain(gift.getRank()), 16.0f, 60);
	                        giftPoints.setOnClickListener(new HistoryEntryClickListener(this, gift));	
                        break;
                        case 2:
                        	giftPoints.setVisibility(View.GONE);
                        	flagSection.setVisibility(View.VISIBLE);
	                        if(gift.isVisible()) {
	                            flag.setBackgroundResource(R.drawable.btn_check);
	                        }
	                        else {
	                            flag.setBackgroundResource(R.drawable.btn_uncheck);
	                        }
                        	break;
                    }                    
                    TextView  name    = (TextView) view.findViewById(R.id.point_bal_name);
                    TextView  balance = (TextView) view.findViewById(R.id.point_bal_balance);
                    TextView address = (TextView) view.findViewById(R.id.point_bal_address);

                    name.setText(gift.getName());
                    JunoUtil.fitTextToWidth(balance, JunoUtil.formatPoints(gift.getCurrBalance()), 16.0f, 90);
                    address.setText(gift.getAddress());
            	}
            
            return view;
		}
	}	
}
