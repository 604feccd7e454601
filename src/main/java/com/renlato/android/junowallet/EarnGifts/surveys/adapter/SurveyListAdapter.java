/*
 * Adapter that turns survey items into list rows showing the title, the length in minutes and a
 * formatted payout. Rows are recycled through a ViewHolder stored as the view tag, and each row's
 * background depends on whether it is the last in the list.
 */
package com.renlato.android.junowallet.EarnGifts.surveys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

import java.text.DecimalFormat;
import java.util.List;

public class SurveyListAdapter extends BaseAdapter {

    private Context context;
    private List<SurveyItem> surveys;
    private LayoutInflater inflater;

    public SurveyListAdapter(Context context, List<SurveyItem> list) {
        this.context = context;
        // The list is held by reference, so notifyDataSetChanged reflects changes made to that
        // same list.
        this.surveys = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return surveys.size();
    }

    @Override
    public Object getItem(int position) {
        return surveys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * The last row, which is also the only row when size is 1, gets list_flat_bg and every other
     * row gets list_middle_bg; for size 3, positions 0 and 1 get middle and 2 gets flat.
     */
    public void setRowBackground(View row, int position, int size) {
        if (size == 1) {
            row.setBackgroundResource(R.drawable.list_flat_bg);
        } else {
            if (position == size - 1) {
                row.setBackgroundResource(R.drawable.list_flat_bg);
            } else {
                row.setBackgroundResource(R.drawable.list_middle_bg);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent; the child views are looked up once and cached in the
            // holder, which is reused when convertView comes back.
            convertView = inflater.inflate(R.layout.surveys_snippet, null);
            
            holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.item);
            
            holder.titleView = (TextView) convertView.findViewById(R.id.titleTxtView);
            holder.descriptionView = (TextView) convertView.findViewById(R.id.descriptionTxtView);
            holder.payoutView = (TextView) convertView.findViewById(R.id.payoutTxtView);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        setRowBackground(holder.rowLayout, position, surveys.size());
        holder.titleView.setText(surveys.get(position).getTitle());
        
        // The reward is formatted with two decimals, so 1.5 becomes 1.50 before
        // JunoUtil.prefixDollarSign and the localized junocredits label are applied.
        DecimalFormat df = new DecimalFormat("0.00");
        
        holder.descriptionView.setText(surveys.get(position).getLength() + " minutes");
        String amt = df.format(surveys.get(position).getReward());
        String pout = JunoUtil.prefixDollarSign(amt) + " " + Localizer.getString("junocredits", context);
        
        holder.payoutView.setText(pout);
        // Blocking focus on the row's children lets the ListView keep handling item clicks for the
        // whole row.
        holder.titleView.setSelected(true);
        ((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        
        return convertView;
    }
    
    public static class ViewHolder {
        private RelativeLayout rowLayout;
        
        private TextView titleView;
        private TextView descriptionView;
        private TextView payoutView;
    }
}
