/*
 * Click handler for the close view of the survey rules popup; each click hides the activity's
 * popUpLayout.
 */
package com.renlato.android.junowallet.EarnGifts.surveys;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final RewardsPerSurvey survey;

    CloseClickListener(RewardsPerSurvey survey) {
        this.survey = survey;
    }

    @Override
    public void onClick(View v) {
        survey.popUpLayout.setVisibility(View.GONE);
    }
}
