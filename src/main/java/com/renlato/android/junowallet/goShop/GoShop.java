/*
 * Shows a paged, sortable list of products for the card type set in onCreate, under a header with
 * the user's credits and photo. onCreate builds the views and state, requests the balance through
 * ApiClient and starts page 1 through ProductListLoader. Each page arrives in onCards, which
 * merges it into ProductRegistry and rebuilds the list through showCards and CardAdapter.
 * CardAdapter.onLoadMore asks for the next page, and the sort menu restarts from page 1.
 * loadAllowed and reloadPending allow only one query in flight, queuing a restart and dropping a
 * load-more that arrives meanwhile.
 */
package com.renlato.android.junowallet.goShop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.CommonView.TabView;
import com.renlato.android.junowallet.EarnGifts.model.GiftRecord;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.JWImageView;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.imagecache.ImageLoader;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.ApiClient;
import com.renlato.android.junowallet.net.ProductListLoader;
import com.renlato.android.junowallet.net.callbacks.CardListCallback;
import com.renlato.android.junowallet.net.callbacks.GiftListCallback;
import com.renlato.android.junowallet.product.Product;
import com.renlato.android.junowallet.product.ProductRegistry;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class GoShop extends Activity implements View.OnClickListener, CardListCallback, GiftListCallback {


    private TabView tabView = null;



    CardAdapter adapter;
    private final String sortDate = "date";
    private final String sortAlphabetic = "alphabetic";
    private final String sortPopular = "popular";
    private final String sortCategory = "category";

    /**
     * Static, so it is shared by every GoShop instance; it holds the arranged list last handed to
     * the adapter.
     */
    static ArrayList<Product> recentCards;
    ProgressBar footerProgress;

    private ProductListLoader fetcher;
    /**
     * Next page to request, starting at 1; -1 marks that the last page has arrived.
     */
    private int page;
    private String sortOrder;
    /**
     * False while a product query is in flight, which limits the screen to one query at a time.
     */
    private boolean loadAllowed;
    /**
     * Set when a restart from page 1 is asked for while a query is in flight; onCards then drops
     * that result and starts the new query.
     */
    private boolean reloadPending;

    private ListView cardList;
    private RelativeLayout menuPage;
    /**
     * Sizes of the cash and featured blocks that showCards puts at the head of the list; bindView
     * uses them to place headers and ranks.
     */
    private int featuredCount  = 0;
    private int cashCount  = 0;
    private static String nullString = "null";
    private final String logTag = this.getClass().getSimpleName();
    /**
     * Skips the list refresh on the next onResume; onResume clears it every time.
     */
    private Boolean suppressRefresh = false;
    private Handler handler;
    private View footerView;
    private ApiClient cardLoader;
    String cardType;
    private JunoWalletApp app;
    boolean initialized;
    /**
     * List position and pixel offset restored after each rebuild; reload(true) zeroes them.
     */
    int scrollPosition;
    int scrollOffset;

    ImageLoader imageLoader;



    /**
     * Calls the super class onSaveInstanceState().
     *
     * @param outState A bundle in which to place the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Always call the superclass onSaveInstanceState()
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Always call the superclass method first
        super.onCreate(savedInstanceState);

        setContentView(R.layout.go_shop);
        Localizer.setTextById(this, R.id.title, "go_shop");
        Localizer.setTextById(this, R.id.sort_by, "sort");
        Localizer.setRawTextById(this, R.id.title_alpha, "Alphabetical");
        Localizer.setRawTextById(this, R.id.title_popular, "Popularity");

        cardList = findViewById(R.id.buy_cards_list);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Footer holding the paging progress bar, added once before any adapter is set.
        footerView = inflater.inflate(R.layout.footer, null, false);
        footerProgress = footerView.findViewById(R.id.footerProgressBar);
        cardList.addFooterView(footerView);

        menuPage = findViewById(R.id.menu_page);

        bindClickListeners();


        imageLoader = JunoUtil.initialize(this);
        app = (JunoWalletApp) getApplication();
        initialized = false;
        scrollPosition = 0;
        scrollOffset = 0;
        // Same value as sortPopular, so the popularity header, ranks and check mark apply from the
        // first page.
        sortOrder = "popular";
        cardType = "Buy_GC";
        page = 1;
        loadAllowed = true; // allow starting of the load task when each ends

        handler = new Handler();

        cardLoader = new ApiClient(this);
        // The balance request goes out on its own client, separate from the product query started
        // below.
        loadCards();
        // The loader must exist before reload(true), which calls queryProducts on it straight
        // away.
        fetcher = new ProductListLoader(this);
        reload(true); // start (all cards)
        updateHeader();

		tabView = findViewById(R.id.tabView);
		tabView.setSelectedTab(2);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // finish() only schedules the close, so the rest of onResume still runs and super.onResume
        // is still called as the platform requires.
        if (app.finishRequested) {
            finish();
        }

        super.onResume();

		tabView.updateCounts();

        // Rebinds the visible rows unless suppressRefresh asks to skip this one refresh.
        if ( (adapter != null) && (suppressRefresh == false) ) {
            adapter.notifyDataSetChanged();
        }

        suppressRefresh = false;
    }

    @Override
    protected void onPause() {
        // Always call the superclass method first
        super.onPause();
        // Clears the loader's paused flag and flushes its cache; onDestroy later closes that
        // cache.
        imageLoader.setPauseWork(false);
        imageLoader.flushCache();
    }

    @Override
    public void onDestroy() {
        // Always call the superclass method first
        super.onDestroy();
        imageLoader.closeCache();
    }

    protected void loadCards() {

        // The stored id defaults to 0 and is narrowed to int before being formatted as plain
        // digits.
        long messageId = AppPreferences.getLastMessageId(0);

        String mMessageId = JunoUtil.formatIntPlain((int) messageId);
        String mLastChecked = AppPreferences.getLastChecked("2000-01-01 00:00:00");
        cardLoader.getUserBalance(null,mMessageId, mLastChecked, true);
    }

    public void updateHeader() {
        // Credits are stored as cents and shown with a currency symbol; the profile photo is set
        // only when a URL has been saved.
        String junoCredits = JunoUtil.formatCentsWithSymbol((double)AppPreferences.getUserJunoCredits(0));
        TextView credits = findViewById(R.id.tv_junocredits);
        credits.setText(junoCredits);
        String imageUrl = AppPreferences.getAiPhotoUrl(null);
        if (imageUrl != null) {
            JWImageView profile = findViewById(R.id.profile);
            profile.setImageFromUri(imageUrl);
        }
    }

    @Override
    public void onGiftsLoaded(ArrayList<GiftRecord> gifts) {
        // The venue result is computed before the list is checked, so its success flag and message
        // serve both the login branch and the error branch.
        JunoUtil.VenueResult vr = JunoUtil.extractVenueResult(this, gifts);
        GiftRecord gift = null;

        if ( (gifts != null) && (gifts.size() > 0) ) {
            gift = gifts.get(0);
        }

        if (gift != null) {
            // Only the first gift is checked: if it needs login, the flag is saved, the venue
            // message goes back to the caller under requireLogin with RESULT_CANCELED, and the
            // activity closes.
            if (gift.isLoginRequired()) {
                AppPreferences.setRequireLogin(true);
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("requireLogin", vr.message);
                intent.putExtras(bundle);
                setResult(RESULT_CANCELED, intent);
                finish();
                return;
            }

            AppPreferences.setRequireLogin(false);
        }

        // A failure shows the venue message, or the localized check_internet text when that
        // message is blank; a success with at least one gift refreshes the credits and photo.
        if (!vr.success) {
            String message = JunoUtil.isBlank(vr.message) ? Localizer.getString("check_internet", this) : vr.message;
            JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), message);
        } else if (gift != null) {
            updateHeader();
        }
    }

    private void showMenu() {
        menuPage.setVisibility(View.VISIBLE);

        ImageView alpha = findViewById(R.id.image_alpha);
        ImageView popular = findViewById(R.id.image_popular);
        // The alphabetical check mark is shown for any order other than popular.
        if (sortOrder.equals(sortPopular)) {
            alpha.setVisibility(View.INVISIBLE);
            popular.setVisibility(View.VISIBLE);
        } else {
            alpha.setVisibility(View.VISIBLE);
            popular.setVisibility(View.INVISIBLE);
        }
    }

    private void hideMenu() {
        menuPage.setVisibility(View.GONE);
    }

    /**
     * loadLatest restarts from page 1 at the top. While a query is running a restart is queued and
     * a later page is dropped.
     */
    private void reload(boolean loadLatest) {
        // Example: at page 3 with a query in flight, reload(true) sets page to 1 and queues a
        // restart, while reload(false) in the same state does nothing.
        if (loadLatest) {
            // load from the top
            scrollPosition = 0;
            scrollOffset = 0;
            page = 1;
        }

        if (loadAllowed) {
            // Only the first page blocks the screen with a progress dialog.
            if (page == 1) {
                JunoUtil.showProgressDialog(this, null, "Loading");
            }
            // Cleared before the query so that a second call made while it runs is queued or
            // dropped; onCards sets it back.
            loadAllowed = false;
            fetcher.queryProducts(cardType, page, sortOrder, null);
        } else if (loadLatest) {
            reloadPending = true;
        }
    }

    @Override
    public void onCards(ArrayList<Product>cardList) {
        // Runs for every page, though only page 1 opened the dialog.
        JunoUtil.dismissProgressDialog();
        loadAllowed = true;
        if (adapter != null) {
            adapter.setLoading(false);
        }

        // The page that just arrived belongs to the superseded query, so it is discarded and page
        // 1 is requested with the current sort.
        if (reloadPending) {
            reloadPending = false;
            reload(true);
            return;
        }

        if (cardList != null) {
            // Page 1 replaces the registry's contents; later pages append to them.
            if (page == 1) {
                ProductRegistry.resetProducts();
            }
            ProductRegistry.addProducts(cardList);
            // A page shorter than 40 items is taken as the last. Example: 40 items moves page to
            // 2, and a following page of 12 sets it to -1.
            if (cardList.size() < 40) {
                // reach to end of list
                page = -1;
            } else {
                ++page;
            }
        } else {
            // reach to end of list
            page = -1;
        }

        // The whole registry is redrawn, not just this page, so the list shows every page loaded
        // so far.
        showCards(ProductRegistry.getProducts(), null);
    }


    private void showCards(ArrayList<Product> cards, String category) {

        // Copies the products so the removals and insertions below leave the registry's list as it
        // was.
        recentCards = new ArrayList<Product>(cards);

        if ( (recentCards == null) || (recentCards.size() <= 0) ) {
            findViewById(R.id.empty_list).setVisibility(View.VISIBLE);
            cardList.setVisibility(View.GONE);

        } else
        {
            findViewById(R.id.empty_list).setVisibility(View.GONE);
            cardList.setVisibility(View.VISIBLE);

            ArrayList<Product> featuredCards = new ArrayList<Product>();
            List<Product> cashCards = new ArrayList<Product>();
            for (int i = 0; i < recentCards.size(); ++i) {
                Product card = recentCards.get(i);
                // Cash cards are moved out of the list, but featured cards are only collected and
                // stay in place, so each featured card appears twice once the head is prepended.
                if (card.isPayPalOrBitcoin()) {
                    cashCards.add(card);
                    recentCards.remove(card);
                    // the next card has moved to index i
                    --i;
                } else if (JunoUtil.isTrueString(card.getPopular())) {
                    featuredCards.add(card);
                }
            }

            cashCount = cashCards.size();
            featuredCount = featuredCards.size();

            // sort popular order in card list by category(featured, cash, etc)
            if ( featuredCount > 0) {
                // Example: [A featured, B cash, C, D featured] leaves [A, C, D], with cash [B] and
                // featured [A, D]; featured becomes [B, A, D] and the list [B, A, D, A, C, D],
                // with counts 1 and 2, so the ranked section starts at index 3.
                if (cashCount > 0) {
                    // cash cards are put in front of the featured cards, to put cash first
                    featuredCards.addAll(0, cashCards);
                }
                // add all featured cards at the front of the list
                recentCards.addAll(0, featuredCards);
            } else if (cashCount > 0) {
                // Without featured cards, the cash cards still go first.
                recentCards.addAll(0, cashCards);
            }

            // A new adapter is built for every page, and the list is then positioned from
            // scrollPosition and scrollOffset; page -1 tells the adapter that no more pages exist.
            adapter = new CardAdapter(this, 0, recentCards);
            if (page < 0) {
                adapter.setHasMore(false);
            }
            cardList.setAdapter(adapter);
            cardList.setSelectionFromTop(scrollPosition, scrollOffset);

            // The listeners are replaced on each rebuild and receive this activity.
            cardList.setOnItemClickListener(new GoShopItemClickListener(this));
            cardList.setOnScrollListener(new GoShopScrollListener(this));
        }
    }

    /**
     * Binds each product to a go_shop_table_item row, adding section headers and popularity ranks
     * from the counts showCards computed, and asks the activity for more pages.
     */
    class CardAdapter extends ProductAdapter {

        // Specifies the formatting for currency
        private NumberFormat numberFormat = NumberFormat.getCurrencyInstance();

        // Plain amount formatting for codes the system does not recognise
        private NumberFormat amountFormat = NumberFormat.getNumberInstance();

        public CardAdapter(Context context, int textViewResourceId , List<Product> objects) {
            super(context, textViewResourceId , objects);
            // The plain number format copies the currency format's fraction digits as they stand
            // for the default locale, before any setCurrency call changes them.
            amountFormat.setMinimumFractionDigits(numberFormat.getMinimumFractionDigits());
            amountFormat.setMaximumFractionDigits(numberFormat.getMaximumFractionDigits());
        }

        @Override
        public void onLoadMore() {
            // Marks the adapter as loading; onCards clears this when the page arrives.
            setLoading(true);
            reload(false);
        }

        @Override
        public View bindView(Object item, int position, View view,
                             ViewGroup parent) {

            Product card = (Product) item;
            ViewHolder holder;

            // Recycled rows reuse the ViewHolder stored in their tag instead of looking up the
            // views again.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.go_shop_table_item, null);
                holder = new ViewHolder();
                holder.statusText =  view.findViewById(R.id.header);
                holder.checkIcon = view.findViewById(R.id.logo);
                holder.titleText = view.findViewById(R.id.name);

                holder.priceText = view.findViewById(R.id.desc);
                holder.amountText = view.findViewById(R.id.rank);
                holder.icon = view.findViewById(R.id.flag);
                holder.thumbIcon = view.findViewById(R.id.bitCoinFlag);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            boolean showHeader = false;
            // Header rules in order: a cash card at position 0 opens the cash block, the first
            // position after both blocks opens the ranked list, and position cashCount opens the
            // featured block when there is one. Example: with 1 cash and 2 featured, positions 0,
            // 1 and 3 get headers. With no cash or featured cards, position 0 takes the ranked
            // header.
            if ( (position == 0) && card.isPayPalOrBitcoin() ) {
                // first one is PayPal or bitcoin
                showHeader = true;
                holder.statusText.setText(Localizer.getString("cash_cards", GoShop.this));
            } else if (position == featuredCount + cashCount) {
                String headerText = sortOrder.equals(sortPopular) ? "cards_by_popular" : "cards_by_alphabet";
                holder.statusText.setText(Localizer.getString(headerText, GoShop.this));
                showHeader = true;
            } else if (!card.isPayPalOrBitcoin() && (featuredCount > 0) && (position == cashCount)) {
                // first one that is not PayPal or bitcoin
                showHeader = true;
                holder.statusText.setText(Localizer.getString("featured_cards", GoShop.this));
            }
            // Visibility is set on every bind because rows are recycled.
            if (showHeader) {
                holder.statusText.setVisibility(View.VISIBLE);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }

            // Reset first because rows are recycled; in popular order each ranked row shows a
            // 1-based rank, so position 3 with 3 head items shows 1.
            holder.amountText.setVisibility(View.INVISIBLE);
            if ( (position >= featuredCount + cashCount) && (sortOrder.equals(sortPopular)) ) {
                holder.amountText.setVisibility(View.VISIBLE);
                holder.amountText.setText(String.valueOf(position - (featuredCount + cashCount) + 1));
            }

            String title = card.getVendor();
            String imageUrl = card.getCatalogImage();

            String[] denominations = card.getDenominationList();
            String[] currencyCodes = card.getCurrencyCodes();
            // Prices come from the denomination list, else from the region and state codes, else
            // from the default value.
            if (denominations == null) {
                // look for it under regions
                denominations = card.getRegionCodes();
                currencyCodes = card.getStateCodes();
            }
            if (denominations == null) {
                // look for it under "value"
                String value = card.getDefaultValue();
                if  (value != null) {
                    // The default value is taken as cents: 2500 becomes 25.0, paired with the
                    // card's own currency code.
                    String valueAsDollarPriceString = String.valueOf(Double.parseDouble(value) / 100);
                    denominations = new String[1];
                    currencyCodes = new String[1];

                    denominations[0] = valueAsDollarPriceString;
                    currencyCodes[0] = card.getCurrencyCode();
                } else {
                    denominations = null;
                    currencyCodes = null;
                }
            }

            String priceText = "";
            String currencyCode;
            String symbolString;
            int flagResId = 0;


            // Construct the description line
            if ( denominations != null) {
                for (int i = 0; i < denominations.length; ++i) {
                    currencyCode = "";

                    try {
                        // When there are fewer codes than amounts, the last code is reused; for
                        // example, amounts 10, 25 and 50 with codes [USD] all format as USD.
                        if (i < currencyCodes.length) {
                            currencyCode = currencyCodes[i];
                        } else {
                            currencyCode = currencyCodes[currencyCodes.length - 1];
                        }



                        // Get the currency instance for the card's currency code.
                        Currency currency = Currency.getInstance(currencyCode);

                        // Set the currency on the number format.
                        numberFormat.setCurrency(currency);

                        // setCurrency is applied right before each format because the one format
                        // object is shared by every row and every denomination.
                        symbolString = numberFormat.format(Double.parseDouble(denominations[i]));
                        currencyCode = currency.getCurrencyCode();
                        symbolString = JunoUtil.localizeCurrencyString(symbolString, currencyCode, GoShop.this);

                    } catch (IllegalArgumentException e) {
                        com.b.a.d.a(e);
                        // Reached for an unknown currency code and also for an unparseable amount,
                        // since NumberFormatException is an IllegalArgumentException; in that
                        // second case the parse below fails again and the raw text is shown.
                        LogUtil.error(logTag, "currency Conversion: " + e.getMessage());

                        try {
                            // If the currencyCode is not found, use the old way
                            if ("USD".compareTo(currencyCode) == 0) {
                                // USD should be shown with a dollar sign
                                symbolString = "$ " + amountFormat.format(Double.parseDouble(denominations[i]));
                            } else {
                                symbolString = "(" + currencyCode +") " + amountFormat.format(Double.parseDouble(denominations[i]));
                            }
                        } catch (NumberFormatException e1) {
                            com.b.a.d.a(e);
                            LogUtil.error(logTag, "Amount Conversion: " + e1.getMessage());

                            if ("USD".compareTo(currencyCode) == 0) {
                                // USD should be shown with a dollar sign
                                symbolString = "$ " + denominations[i];
                            } else {
                                symbolString = "(" + currencyCode + ") " + denominations[i];
                            }
                        }
                    }

                    // Amounts are joined with commas; a flag for the card's country is looked up
                    // if any amount is in a currency other than USD.
                    if (i == 0) {
                        priceText = symbolString;
                        if ("USD".compareTo(currencyCode) != 0) {
                            // we don't show a flag if the currency is USD
                            flagResId = JunoUtil.getFlagDrawableId(card.getCountry(), GoShop.this);
                        }
                    } else {
                        priceText += ", " + symbolString;
                        if ("USD".compareTo(currencyCode) != 0) {
                            // we don't show a flag if the currency is USD
                            flagResId = JunoUtil.getFlagDrawableId(card.getCountry(), GoShop.this);
                        }

                    }
                }
            }

            holder.checkIcon.setVisibility(View.VISIBLE);
            // Loads the catalog image scaled to the thumbnail dimensions, with the thumb drawable
            // as the default.
            imageLoader.loadImageInMemory(imageUrl, holder.checkIcon, R.drawable.thumb, getResources().getDimension(R.dimen.go_shop_thumbnail_width),getResources().getDimension(R.dimen.go_shop_thumbnail_height));

            holder.titleText.setText(title);
            holder.priceText.setText(priceText);

            // Zero means there was no non-USD amount or no flag was found; INVISIBLE keeps the
            // slot's space.
            if (flagResId != 0) {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageDrawable(getResources().getDrawable(flagResId));
            } else {
                holder.icon.setVisibility(View.INVISIBLE);
            }
            if (card.isBitcoinAccepted()) {
                holder.thumbIcon.setVisibility(View.VISIBLE);
            } else {
                holder.thumbIcon.setVisibility(View.GONE);
            }
            holder.titleText.setSelected(true);
            holder.priceText.setSelected(true);
            ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is delegated, and its return decides whether the event counts as consumed.
        return JunoUtil.onKeyDownHandled(this, keyCode, event);
    }

    private void bindClickListeners() {

        /* bound the click listener for some buttons */
        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.group_alpha).setOnClickListener(this);
        findViewById(R.id.group_popular).setOnClickListener(this);

        findViewById(R.id.menu_btn).setOnClickListener(this);
        // Taps on the open menu page reach onClick, which has no case for it, so nothing changes.
        findViewById(R.id.menu_page).setOnClickListener(this);
    }

    /**
     * [ Click Manager object ] manages the events when buttons are clicked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                if (menuPage.getVisibility() == View.VISIBLE) {
                    hideMenu();
                } else {
                    showMenu();
                }
                break;


            case R.id.group_alpha:
                hideMenu();
                // Picking the order already in use only closes the menu; a new order restarts from
                // page 1 at the top.
                if (!sortOrder.equals(sortAlphabetic)) {
                    sortOrder = sortAlphabetic;
                    reload(true);
                }
                break;

            case R.id.group_popular:
                hideMenu();
                if (!sortOrder.equals(sortPopular)) {
                    sortOrder = sortPopular;
                    reload(true);
                }
                break;
        }
    }
}
