package com.renlato.android.junowallet.net;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import com.b.a.d;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.data.StringPair;
import com.renlato.android.junowallet.product.Product;
import com.renlato.android.junowallet.net.callbacks.CardListCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

/**
 * The object to wrap the HTTP request to load products
 */
public class ProductListLoader {
	
	/**
	 * Not read by the methods shown; queryProductsPaged takes its own pageSize parameter, which
	 * hides this field.
	 */
	private final int pageSize = 100; 
	
	// context for the task
	private Context context; 
	
	private CardListCallback callback = null;
	private Thread loadThread;
	private boolean silent;
	private ArrayList<Product> products;
	private boolean finished;
	boolean failed;
	private ProgressDialog progressDialog;
	
	final String logTag = getClass().getSimpleName();
	Handler handler;

	/**
	 * Constructs a new loader.  The caller must also implement CardListCallback,
	 * which receives the loaded products.
	 * 
	 * @param caller		context for the task
	 */
	public ProductListLoader(Context caller) {
		this.context = caller;
		// The caller must implement CardListCallback; any other Context fails here with a
		// ClassCastException.
		this.callback = (CardListCallback)caller;

		// The Handler is bound to the constructing thread's Looper, so deliver() runs on that
		// thread. Construct the loader on the UI thread.
		handler = new Handler();
	}
	
	public void sendRequest(Product p) {
		
		// The query methods set silent to true before calling this, so they never show the dialog.
		if (!silent) {
			showProgress();
		}
		
		// A fresh list for each request; the request thread fills it through parseResponse and
		// mergeDuplicates.
		products = new ArrayList<Product>();

		String requestUrl = String.format("%s?%s", Constants.getProductListUrl(), p.buildQuery());
		JunoUtil.logDebugNoOp("Request: " + requestUrl);
		
		loadThread = new ProductRequestThread(this, requestUrl);
		loadThread.start();
	}
	
	void parseResponse(String body) {
		// One product per ';'-separated record. Blank records, such as the trailing newline after
		// the last ';', are skipped.
		String[] lines = body.split(";");
		
		for (int i = 0; i < lines.length; i++) {
			String line = JunoUtil.stripWhitespace(lines[i]);
			
			if (JunoUtil.isBlank(line)) {
				continue;
			}
			
			Product p = new Product();
			
			JunoUtil.logDebugNoOp("Response: " + line);
			
			// Records that fail to load are dropped without notice.
			if (p.loadFrom(line)) {
				products.add(p);				
			}
		}
	}
	
	/**
	 * Collapses products that share a vendor into the first one of each vendor. That product gets
	 * arrays of pids, amounts divided by 100 and currency codes, sorted by amount, plus a short
	 * description showing the range. Runs on the request thread.
	 */
	@SuppressLint("DefaultLocale")
	final void mergeDuplicates() {
		
		// first prerequisite; the list should not be null or empty
		if (products == null || products.size() == 0) {
			return;
		}
		
		// dupMap serves as a set of seen vendors; dups lists each repeated vendor once, in the
		// order of its first repeat.
		HashMap<String, String> dupMap = new HashMap<String, String>();
		ArrayList<String> dups = new ArrayList<String>();
		
		for (int i = 0; i < products.size(); i++) {
			Product p = products.get(i);
			String vendor = p.getVendor();
			
			if (dupMap.containsKey(vendor)) {
				if (!dups.contains(vendor)) {
					dups.add(vendor);	
				}
			} else {
				dupMap.put(vendor, "1");
			}
		}
		
		//  this map stores the duplicates in groups
		HashMap<String, ArrayList<Product>> groups = 
				new HashMap<String, ArrayList<Product>>();
		
		for (String dup : dups) {
			ArrayList<Product> group = new ArrayList<Product>();
			for (Product p : products) {
				if (p.getVendor().equals(dup)) {
					group.add(p);
				}
			}
			
			if (group.size() != 0) {
				groups.put(dup,  group);
			
				// maps each (amount, currency) pair to the product id
				HashMap<StringPair, String> shortDesc = new HashMap<StringPair, String>();
				
				for (Product p : group) {
					String filterValue = p.getPid();
					String amt = p.getDefaultValue();
					String state = p.getCurrencyCode();
					
					// Products with the same amount and currency share one key, and the later pid
					// wins.
					StringPair key = new StringPair(amt, state);
					shortDesc.put(key, filterValue);				
				}
				
				// sort the pairs by amount
				ArrayList<StringPair> keys = new ArrayList<StringPair>(shortDesc.keySet());
				// Amounts must parse as integers, or this throws NumberFormatException.
				Collections.sort(keys, new AmountComparator());
				
				String[] filterValues = new String[keys.size()];
				String[] regionValues = new String[keys.size()];
				String[] stateValues = new String[keys.size()];
				
				for (int i = 0; i < keys.size(); i++) {
					StringPair key = keys.get(i);
					String amount = key.getFirst();
					// Integer division truncates, e.g. "2550" gives "25". Locale.US keeps the
					// digits ASCII.
					regionValues[i] = String.format(Locale.US, "%d", 
							Integer.parseInt(amount) / 100);
					filterValues[i] = shortDesc.get(keys.get(i));
					stateValues[i] = key.getSecond();
				}
				
				// update the first one
				Product np = group.get(0);
				
				np.setFilterValues(filterValues);
				np.setRegionCodes(regionValues);
				np.setStateCodes(stateValues);
				
				// E.g. category "Food" with amounts 1000 and 5000 gives "Food($10 - $50)".
				String shortDescStr = np.getCategory() + "($" + 
						regionValues[0] + " - $" + 
						regionValues[regionValues.length - 1] + ")";
				np.setShortDesc(shortDescStr);
			}
		}	// all duplicate merged
		
		// now remove all duplicate elements
		for (String dup : dups) {
			ArrayList<Product> group = groups.get(dup);
			// Entry 0 is kept because it now carries the merged values.
			for (int i = 0; i < group.size(); i++) {
				if (i > 0) {
					Product p = group.get(i);
					products.remove(p);
				}
			}
		}
	}
	
	/**
	 * Once finished is set, the callback is never called, though the dialog is still dismissed.
	 */
	final void deliver() {
		
		if (!silent) {
			dismissProgress();			
		}
		
		if (finished) {
			return;
		}
		
		if (failed) {
			// With a context, a failure shows an alert when not silent. The callback receives
			// null either way.
			if (context != null) {
				if (!silent) {
					JunoUtil.showCheckInternetAlert(context);					
				}
			} else {
				JunoUtil.logError("product download failed.", logTag);
			}
			callback.onCards(null);
			return;
		}
		
		callback.onCards(products);
	}
	
	/**
	 * Interrupts the request thread without waiting for it, so the calling thread, the UI
	 * thread when called from the dialog button, does not block.
	 */
	public void awaitAndDeliver() {
		
		try {
			if (loadThread != null && loadThread.isAlive()) {
				loadThread.interrupt();
			}
		} catch (Exception ex) {
			d.a(ex);
		}
		
		finished = true;
		deliver();
	}
	
	/**
	 * Shows the progress dialog
	 */
	private void showProgress() {
		// A failure to build the dialog is caught so that loading goes on without it.
		try{
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(Localizer.getString("loading", context));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setButton(Localizer.getString("cancel", context), 
					new ProductCancelListener(this));
			progressDialog.show();
		}catch(Exception ex){
			d.a(ex);
		}
	}


	/**
	 * Dismisses the progress dialog
	 */
	private void dismissProgress() {
		try{
			// progressDialog is null if showProgress failed; the resulting exception is caught.
			progressDialog.dismiss();
		}catch(Exception ex){
			d.a(ex);
		}
	}
	
	/**
	 * Queries products, 50 per page unless ordered by category or
	 * filtered by region
	 * 
	 * @param page		page number, starting at 1
	 */
	public void queryProducts(String pid, int page, String orderBy, String region) {
		
		// Page 1 or lower starts at 0; page 3 starts at 100.
		int startIndex = 0;
		
		if (page <= 0) {
			startIndex = 0;
		}else {
			startIndex = (page - 1) * 50;
		}
		
		silent = true;
		
		Product p = new Product();
		p.setPid(pid);
		p.setVersion("1");
		
		// orderBy must not be null. Start and limit are sent only when not ordered by category and
		// no region is given.
		if (!orderBy.equals("category") 
				&& JunoUtil.isBlank(region)) {
			p.setStart(JunoUtil.formatIntPlain(startIndex));
			p.setCount(JunoUtil.formatIntPlain(50));
		}

		if (!JunoUtil.isBlank(region)) {
			p.setSelectedRegion(region);
		}
		p.setSort(orderBy);
		sendRequest(p);
	}
	
	public void queryProductsPaged(String pid, int page, String orderBy, int pageSize,
			String category) {
		
		int startIndex = 0;
		if (page <= 0) {
			startIndex = 0;
		}else {
			// E.g. page 2 with pageSize 20 gives start 20.
			startIndex = (page - 1) * pageSize;
		}
		
		silent = true;
		
		Product p = new Product();
		p.setPid(pid);
		p.setVersion("1");
		p.setStart(JunoUtil.formatIntPlain(startIndex));
		p.setCount(JunoUtil.formatIntPlain(pageSize));
		p.setCategoryId(category);
		p.setSort(orderBy);
		
		sendRequest(p);
	}
}
