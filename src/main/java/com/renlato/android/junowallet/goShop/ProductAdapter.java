package com.renlato.android.junowallet.goShop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.product.Product;

import java.util.List;

/**
 * Used as a data source to bind product data to a ListView.
 */
public class ProductAdapter extends ArrayAdapter {
	
	/**
	 * Returns null for positions past the end instead of throwing.
	 */
	public Object getItem(int position) {
		return getProduct(position);
	}

	protected List<Product> products;
	protected Context context;
	protected boolean hasMore;
	protected boolean pendingFlag;
	/**
	 * GoShopScrollListener skips onLoadMore while this is true.
	 */
	protected boolean loading = false;
	
	public ProductAdapter(Context context, int resource, List products) {
		super(context, resource, products);
		this.products = products;
		this.context = context;
		hasMore = true;
		pendingFlag = false;
	}
	
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	public boolean hasMoreItems() {
		// A null or empty list reports no more items even when hasMore is true, so paging never
		// starts from an empty list.
		return products != null && products.size() > 0 && hasMore;
	}
	
    public int getCount() {
        return products == null ? 0 : products.size();
    }

	public Product getProduct(int position) {
		return products != null && position < products.size() ? products.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
        // Ids are plain positions, so they change when items are inserted or removed.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	View view = null;
    	Product product = getProduct(position);
    	// The view is null when the list is null. Otherwise bindView builds the row, possibly with
    	// a null product past the end.
    	if (products != null)
    		view = this.bindView(product, position, convertView, parent);
    	return view;
    }
    
    /** Set whether more items can be loaded. **/
    public void setHasMore(boolean hasOtherItems) {
    	hasMore = hasOtherItems;
    }
    
    /** Return true if the <code>position</code> corresponds to an actual item in the product list; otherwise return false. **/
    public boolean isValidPosition(int position) {
    	return (products != null && position < products.size());
    }
    
	/**
	 * View holder. 
	 */
    public static class ViewHolder {
		public ImageView icon;
		public ImageView thumbIcon;
		public ImageView checkIcon;
		public TextView titleText;
		public TextView amountText;
		public TextView statusText;
		public TextView priceText;
	}
    
    public void onLoadMore() {
    	// empty by default; subclasses override
    }

    /**
     * The base version returns null, so subclasses must override it to show rows.
     */
    public View bindView (Object client, int position, View rowView, ViewGroup parent) {
    	// empty by default; subclasses override
    	return null;
    }
}
