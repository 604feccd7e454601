/*
 * Opens the tapped survey's URL in WebViewActivity, passing it as url_string along with a url_type
 * extra.
 */
package com.renlato.android.junowallet.EarnGifts.surveys;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.renlato.android.junowallet.Util.WebViewActivity;

class SurveyItemClickListener implements AdapterView.OnItemClickListener {
    final RewardsPerSurvey survey;

    SurveyItemClickListener(RewardsPerSurvey activity) {
        this.survey = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The bound check against the activity's surveys list ignores taps on positions past its
        // end; rows only exist once surveys has been loaded.
        if (position < survey.surveys.size()) {
            String url = survey.surveys.get(position).getUrl();
            
            Intent intent = new Intent(survey, WebViewActivity.class);
            intent.putExtra("url_string", url);
            intent.putExtra("url_type", 9);
            survey.startActivity(intent);
        }
    }
}
