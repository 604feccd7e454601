/*
 * Adapter that shows a list of ResolveInfo entries as label-and-icon cells in the share popup
 * grid. Each cell is inflated from share_snippet once and reused through a ViewHolder stored as
 * the view's tag, so recycled cells skip the findViewById lookups. Label and icon come from the
 * package manager for the item at each position.
 */
package com.renlato.android.junowallet.SNS;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;

import java.util.List;

public class ShareTargetAdapter extends BaseAdapter {

    /**
     * Caches a cell's two child views; filled once when the cell is inflated.
     */
    public static class ViewHolder {
        private TextView  label;
        private ImageView icon;
    }

    private Context              context;
    private List<ResolveInfo> resolveInfos;
    private LayoutInflater inflater;

    public ShareTargetAdapter( Context context, List<ResolveInfo> resolveInfos ) {
        this.context = context;
        this.resolveInfos = resolveInfos;
        // The inflater is fetched once here and reused for every new cell.
        inflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

    }

    @Override
    public int getCount() {
        return resolveInfos.size();
    }

    @Override
    public Object getItem( int i ) {
        return resolveInfos.get( i );
    }

    @Override
    public long getItemId( int i ) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public View getView( final int position, View shareSnippet, final ViewGroup parent ) {

        final ViewHolder holder;

        if ( shareSnippet == null ) {

            // Inflated with no parent, so the root layout params of share_snippet are not applied.
            shareSnippet = inflater.inflate( R.layout.share_snippet, null );

            holder = new ViewHolder();

            holder.label = ( TextView ) shareSnippet.findViewById( R.id.label );

            holder.icon = ( ImageView ) shareSnippet.findViewById( R.id.icon );

            shareSnippet.setTag( holder );

        } else{

            // A recycled cell already carries the holder set when it was first inflated.
            holder = ( ViewHolder ) shareSnippet.getTag();
        }

        // Label and icon are loaded from the package manager on every bind, including for recycled
        // cells, so each cell shows its current position's item.
        holder.label.setText( resolveInfos.get( position ).loadLabel( context.getPackageManager() ));

        holder.icon.setImageDrawable( resolveInfos.get( position ).loadIcon( context.getPackageManager() ));

        return shareSnippet;
    }
}
