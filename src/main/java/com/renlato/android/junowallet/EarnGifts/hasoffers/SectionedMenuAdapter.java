/*
 * Merges several section adapters into one list, putting a header row before each section's items.
 * Each section spans 1 plus its item count in positions, in insertion order. getItem,
 * getItemViewType and getView walk the sections, subtracting those spans until the position falls
 * inside one. Headers get view type 0 and are disabled, while item types are offset per section so
 * they never clash.
 */
package com.renlato.android.junowallet.EarnGifts.hasoffers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.renlato.android.junowallet.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionedMenuAdapter extends BaseAdapter {
	/**
	 * LinkedHashMap keeps insertion order, so the Nth key matches the Nth entry of headerAdapter,
	 * which getView relies on.
	 */
	private Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private ArrayAdapter<String> headerAdapter;
	private Context context;
	private Object currentSection;

	  
	  public SectionedMenuAdapter(Context context){
		  this.context = context;
		  headerAdapter = new ArrayAdapter<String>(this.context, R.layout.overlay_menu_header);
	  }

	  public void addSection(String section, Adapter adapter) {
		  headerAdapter.add(section);
		  sections.put(section, adapter);
	  }
	   
	  /**
	   * With sections A (3 items) and B (2 items): 0 is header A, 1-3 are A's items 0-2, 4 is
	   * header B, 5 is B's item 0, and 7 or beyond returns null. Header positions return the
	   * section name and leave currentSection unchanged.
	   */
	  public Object getItem(int position) {
		  Iterator<String> iter = sections.keySet().iterator();
		  while (iter.hasNext()) {
			  Object key = iter.next();
			  Adapter adapter = (Adapter)sections.get(key);
			  int size = adapter.getCount() + 1;
			  if(position == 0)
				  return key;
			  if(position < size){
				  currentSection = key;
				  return adapter.getItem(position - 1);
			  }
			  position -= size;
		  }
		  return null;
	  }
	   
	  public Object getCurrentSection(){
		  return currentSection;
	  }
	  
	  public boolean areAllItemsEnabled() {
		  return false;
	  }
	   
	  public boolean isEnabled(int position) {
		  return (getItemViewType(position) != 0);
	  }
	   
	  public int getViewTypeCount() {
		  // Starts at 1 to reserve type 0 for headers.
		  int total = 1;
		  for (Iterator<Adapter> iter = sections.values().iterator(); iter.hasNext();) {
			  Adapter adapter = iter.next();
			  total += adapter.getViewTypeCount();
		  }
		  return total;
	  }
	   
	  public int getItemViewType(int position) {
		  int type = 1;
		  for (Iterator<String> iter = sections.keySet().iterator(); iter.hasNext();) {
		    Object key = iter.next();
		    Adapter adapter = (Adapter)sections.get(key);
		    int size = adapter.getCount() + 1;
		    if (position == 0)
		    	return 0;
		    if (position < size)
		    	return type + adapter.getItemViewType(position - 1);
		    position -= size;
		    // With one view type per section, A's items get type 1 and B's get type 2.
		    type += adapter.getViewTypeCount();
		  }
		  return -1;
	  }
	   
	  public int getCount() {
		  int total = 0;
		  for (Iterator<Adapter> iter = sections.values().iterator(); iter.hasNext();) {
			  Adapter adapter = iter.next();
			  total += adapter.getCount() + 1;
		  }
		  return total;
	  }
	  
	  public Object findMenuItem(String name){
		  Object menuItem = null;
		  Iterator<String> iter = sections.keySet().iterator();
		  while(iter.hasNext()){
			  Object key = iter.next();
			  // Assumes every section is a MenuItemAdapter; any other Adapter here throws
			  // ClassCastException. Returns the first match in section order, or null.
			  MenuItemAdapter adapter = (MenuItemAdapter)sections.get(key);
			  menuItem = adapter.findItemByName(name);
			  if(menuItem != null){
				  break;
			  }
		  }

		  return menuItem;
	  }
	   
	  public long getItemId(int position) {
		  return position;
	  }
	   
	  public View getView(int position, View convertView, ViewGroup parent) {
		  int sectionnum = 0;
		  for (Iterator<String> iter = sections.keySet().iterator(); iter.hasNext();) {
			  Object key = iter.next();
			  Adapter adapter = (Adapter)sections.get(key);
			  int size = adapter.getCount() + 1;
			  if (position == 0)
				  return headerAdapter.getView(sectionnum, convertView, parent);
			  if (position < size)
				  return adapter.getView(position - 1, convertView, parent);
			  position -= size;
			  sectionnum++;
		  }
		  return null;
	  }
}
