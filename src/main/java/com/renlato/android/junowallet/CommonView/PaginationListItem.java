/*
 * A final LinearLayout with no added behaviour, built only through the context-and-attributes
 * constructor that layout inflation uses.
 */
package com.renlato.android.junowallet.CommonView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class PaginationListItem extends LinearLayout{

    public PaginationListItem(Context context, AttributeSet attr) {
        super(context, attr);
    }

}
