/*
 * Base list adapter for paged data that adds one loading row after the items while more may
 * follow. getCount reports that row, and getView inflates it and calls onLoadMore whenever it is
 * drawn. Subclasses supply real rows through getItemView and the fetch through onLoadMore.
 * setShowLoadMore(false) removes the row.
 */
package com.renlato.android.junowallet.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.renlato.android.junowallet.R;

import java.util.List;

public class PagedListAdapter extends ArrayAdapter {
	protected List<?> items;
	protected Context context;
	protected boolean showLoadMore;
	protected boolean hasFooter;

	public PagedListAdapter(Context context, int layoutResourceId,
			List<?> objects) {
		super(context, layoutResourceId, objects);
		this.items = objects;
		this.context = context;
		showLoadMore = true;
		hasFooter = false;
	}
	
	public PagedListAdapter(Context context, int layoutResourceId,
			List<?> objects, boolean hasFooter) {
		this(context, layoutResourceId, objects);
		this.hasFooter = hasFooter;
	}

	private boolean hasMore(){
		return (items != null && items.size() > 0 && showLoadMore);
	}
	
	@Override
	public int getCount() {
		int origSize = items == null ? 0 : items.size();
		// With 5 items and showLoadMore true the count is 6, and position 5 is the loading row. An
		// empty or null list gets no loading row.
		return hasMore() && origSize > 0 ? origSize + 1 : origSize ;
	}

	@Override
	public Object getItem(int position) {
		return items != null && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Picks rounded corners by place in the list. With count 3, position 0 gets the top
	 * background, 1 the middle and 2 the bottom. A single item gets the fully rounded one.
	 */
	public void setItemBackground(View view, int position, int count){
		//set the background for the view
        if(count == 1)
        	view.setBackgroundResource(R.drawable.list_fullround_bg);
        else if(position == 0)	
        	view.setBackgroundResource(R.drawable.list_topround_bg);
        else if(position == (count - 1))
        	view.setBackgroundResource(R.drawable.list_bottomround_bg);
        else 
        	view.setBackgroundResource(R.drawable.list_middle_bg);
		
	}
	
	public void setItemBackground(View view, int position){
        // Counts only the items, so the loading row doesn't change which item is last. items must
        // not be null here.
        int count = items.size();
        setItemBackground(view, position, count);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = getItem(position);
		
		View view = null;
		if(items == null){
			
		} else if(position >= items.size()){
			if(!hasMore()){
				//don't show this in this implementation.
				view = null;
			} else {
				view = ((LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.next_page_download_item, null);
				view.setTag(null);
				// onLoadMore is called on every render of this row, not once per page.
				onLoadMore();
			}
		}else{
			
			view = getItemView(item, position, convertView, parent);
		}
	    
		return view;
	}
	
	public void setShowLoadMore(boolean showLoadMore){
		this.showLoadMore = showLoadMore;
	}
	
	public View getItemView(Object item, int position, View convertView,
			ViewGroup parent) {
		return null;
	}
	
	public void onLoadMore(){
		
	}
	
	public boolean isValidPosition(int position)
	{
		return items != null && position < items.size();
	}
}
