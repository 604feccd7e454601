/*
 * Shows transaction records as rows of a history list. Recycled rows are reused through a
 * ViewHolder kept in each row's tag, so child views are looked up once per inflated row.
 */
package com.renlato.android.junowallet.Util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.net.model.TransactionRecord;

import java.util.List;

public class TransactionAdapter extends ArrayAdapter<TransactionRecord> {

	public static class ViewHolder{
		TextView name;
		TextView value;
		TextView date;
		TextView code;
		TextView note;
	}
	
    private List<TransactionRecord> transactions;
	private Context context;

    public TransactionAdapter(Context context, int layoutResourceId, List<TransactionRecord> objects) {
        super(context, layoutResourceId, objects);
        this.transactions = objects;
        this.context = context;
        
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        TransactionRecord trans = transactions.get(position);
        
        View view = convertView;
        ViewHolder holder;
        if(convertView == null){
        	 LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             view = inflater.inflate(R.layout.trans_history_item, null);
             holder = new ViewHolder();
             holder.name = (TextView) view.findViewById(R.id.name);
             holder.value = (TextView)view.findViewById(R.id.value);
             holder.date = (TextView) view.findViewById(R.id.date);
             holder.code = (TextView) view.findViewById(R.id.code);
             holder.note = (TextView) view.findViewById(R.id.note);
             
             view.setTag(holder);
             
        } else {
        	// This works because every row this adapter inflates has a ViewHolder set as its tag.
        	holder = (ViewHolder) convertView.getTag();
        }

    
        // Builds the reference line from optional parts. Card 1234 and id T9 give "*1234   T9", an
        // id alone gives "   T9" with its leading spaces, and neither gives an empty string.
        String code = "";
        if(!JunoUtil.isBlank(trans.getCardNumber()))
        	code += "*" + trans.getCardNumber();

        if(!JunoUtil.isBlank(trans.getTransactionId()))
        	code += "   " + trans.getTransactionId();
        

        holder.name.setText(trans.getVendor());
        
        // getValue must hold a decimal number as a string. For a null or non-numeric value,
        // Double.parseDouble throws out of getView.
        holder.value.setText(JunoUtil.formatCurrencyAmount(Double.parseDouble(trans.getValue()), trans.getCurrencyCode(),"", context));

        holder.date.setText(trans.getTransDate());
        holder.code.setText(code);
        holder.note.setText(trans.getNote());
        holder.value.setSelected(true);
        

        // keep the row's child views from taking focus
        ViewGroup vg = (ViewGroup) view;
        vg.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return view;
    }

}
