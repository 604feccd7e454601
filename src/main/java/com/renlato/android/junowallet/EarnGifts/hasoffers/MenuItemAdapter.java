/*
 * Supplies the rows of one menu section to a list, showing each MenuItem2's name with a check icon
 * when it is checked. The list is kept by reference, so edits to it appear after
 * notifyDataSetChanged.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;

import java.util.Iterator;
import java.util.List;

public class MenuItemAdapter extends BaseAdapter{
    /**
     * Caches a row's views in the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder{
        private TextView title;
        private ImageView checkIcon;
    }
	
	private Context context;
	private List<MenuItem2> items;
	private LayoutInflater inflater;
	
	public MenuItemAdapter(Context context, List<MenuItem2> items){
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	public Object findItemByName(String name){
		Iterator<MenuItem2> iter = items.iterator();
		while(iter.hasNext()){
			MenuItem2 menuItem = iter.next();
			// Exact, case-sensitive match; the first item in list order wins, and null means no
			// match.
			if(menuItem.getName().compareTo(name) == 0){
				return menuItem;
			}
		}
		
		return null;
	}
	
	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means there is nothing to recycle, so a new row is inflated and its holder
		// attached.
		if(view == null){
			view = inflater.inflate(R.layout.overlay_menu_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) view.findViewById(R.id.titleTxtView);
			holder.checkIcon = (ImageView) view.findViewById(R.id.img_check);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}

		holder.title.setText(items.get(index).getName());
		if(items.get(index).isChecked()){
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the icon's space, so checked and unchecked rows lay out alike.
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}

		return view;
	}

}
