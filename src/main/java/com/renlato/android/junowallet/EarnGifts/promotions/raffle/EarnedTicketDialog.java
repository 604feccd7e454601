/*
 * Shows a dialog for an earned raffle ticket, laid out from ticket_earned, and its dismiss button
 * closes it through DismissClickListener. In full mode the dialog shows the image and replaces any
 * given title and description with localized success texts. In compact mode it hides the image,
 * shrinks the title and shows the caller's own title and description.
 */
package com.renlato.android.junowallet.EarnGifts.promotions.raffle;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class EarnedTicketDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView imageView;
    private Button dismissButton;
    private String title;
    private String description;
    private boolean compact;

    /**
     * Leaves title, description and compact unset, so compact is false and onCreate fills in the
     * localized texts.
     */
    public EarnedTicketDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    public EarnedTicketDialog(Context context, int themeResId, String title, String description, boolean compact) {
        super(context, themeResId);

        this.context = context;
        this.title = title;
        this.description = description;
        this.compact = compact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ticket_earned);

        titleView = (TextView) findViewById(R.id.textView);
        descriptionView = (TextView) findViewById(R.id.descTxtView);
        imageView = (ImageView) findViewById(R.id.imageView);
        dismissButton = (Button) findViewById(R.id.dismissBtn);

        // Compact mode keeps the constructor's title and description, and the title drops to 14sp
        // in the normal default typeface.
        if (compact) {
            imageView.setVisibility(View.GONE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // These assignments overwrite the fields, so any title and description passed to the
            // constructor are ignored in this mode.
            title = Localizer.getString("survey_completed_title");
            description = Localizer.getString("earned_raffle_success");
        }

        titleView.setText(title);
        descriptionView.setText(description);
        dismissButton.setText(Localizer.getString("dismiss"));
        dismissButton.setOnClickListener(new DismissClickListener(this));
    }
}
