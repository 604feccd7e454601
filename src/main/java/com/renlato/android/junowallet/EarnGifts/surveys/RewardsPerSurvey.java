/*
 * Shows the user's available surveys, loading them through SurveyLoader and receiving results
 * through its SurveyResultListener callbacks, both of which funnel into handleResult. When no user
 * id is stored, onCreate shows a progress dialog and creates a user first, and a successful
 * creation then starts the survey fetch; otherwise it fetches at once. The surveys field and
 * popUpLayout are shared with the two click listeners. After every result and on each resume, the
 * list or its empty text is shown and the adapter refreshed.
 */
package com.renlato.android.junowallet.EarnGifts.surveys;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.EarnGifts.surveys.adapter.SurveyItem;
import com.renlato.android.junowallet.EarnGifts.surveys.adapter.SurveyListAdapter;
import com.renlato.android.junowallet.EarnGifts.surveys.net.SurveyLoader;
import com.renlato.android.junowallet.EarnGifts.surveys.net.SurveyResultListener;
import com.renlato.android.junowallet.EarnGifts.surveys.preferences.SurveyPrefs;
import com.renlato.android.junowallet.EarnGifts.surveys.preferences.SurveyTypes;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.LogUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;
import com.renlato.android.junowallet.net.Types;

import java.util.List;

public class RewardsPerSurvey extends SherlockFragmentActivity implements SurveyResultListener {
    
    private final String logTag = getClass().getSimpleName();
    
    private ListView surveysList;
    private TextView emptyListView;
    private SurveyListAdapter adapter;
    private ProgressDialog progressDialog;
    
    private TextView popUpText;
    private TextView closeButton;
    /**
     * Package-private so CloseClickListener can hide it; it is made visible after each successful
     * survey fetch.
     */
    RelativeLayout popUpLayout;
    
    /**
     * Null until the first successful fetch that returns a non-null list; SurveyItemClickListener
     * reads it to resolve clicked rows.
     */
    List<SurveyItem> surveys;
    
    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(false);
        ab.setIcon(android.R.color.transparent);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setCustomView(R.layout.titlebar_hasoffers_section);
        
        Localizer.setTextById(this, R.id.tv_title, "rewards_per_survey");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.hasoffers);
        
        setupActionBar();

        popUpLayout=(RelativeLayout)findViewById(R.id.popUpLayout);
        popUpText = (TextView) findViewById(R.id.popUpTxtView);
        closeButton = (TextView) findViewById(R.id.crossTxtView);
        closeButton.setOnClickListener(new CloseClickListener(this));
        
        popUpText.setMovementMethod(new ScrollingMovementMethod());
        Localizer.setText2(popUpText, "survey_rules", this);
        
        // Hide mystery copy
        findViewById(R.id.tv_mystery_desc).setVisibility(8);
        
        // HasOffers list
        emptyListView = (TextView)findViewById(R.id.offers_empty_list);
        emptyListView.setText(Localizer.getString("empty_list_ok", this));
        surveysList = (ListView) findViewById(R.id.offers_table);
        surveysList.setOnItemClickListener(new SurveyItemClickListener(this));
        
        // Only the no-user path shows a progress dialog; it stays up through user creation and is
        // dismissed on the surveys result or on a failure.
        if (JunoUtil.isBlank(SurveyPrefs.loadUserId(this))) {
            progressDialog = JunoUtil.createProgressDialog(this, "", "loading");
            // Create user
            new SurveyLoader(this).createUser(false);
        } else {
            // User id available, now fetch the surveys
            new SurveyLoader(this).fetchSurveys(true);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Runs on each resume, so the screen reflects whatever surveys are held; before any result
        // arrives surveys is null and the empty text is shown.
        updateListVisibility();
        refreshAdapter();
    }
    
    private void updateListVisibility() {
        // A null list and an empty list both count as empty; for example, zero surveys hides the
        // ListView and shows the empty_list_ok text.
        if (surveys != null && surveys.size() > 0) {
            surveysList.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
        } else {
            surveysList.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);
        }
    }
    
    private void refreshAdapter() {
        // The adapter is built once, the first time the list is visible, and later calls only
        // notify it; while the list stays hidden and no adapter exists, nothing happens.
        if (surveysList.getVisibility() == View.VISIBLE && adapter == null) {
            adapter = new SurveyListAdapter(this, surveys);
            surveysList.setAdapter(adapter);
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
    
    
    @Override
    public void onBackPressed() {
        // Back first closes the rules popup if it is open, and only leaves the screen when the
        // popup is already hidden.
        if(popUpLayout.getVisibility()==View.VISIBLE){
            popUpLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
        
    }
    
    private void dismissProgress() {
        try {
            // Skips dismissal while finishing, leaving onDestroy to do it; any exception from
            // dismiss is logged rather than thrown.
            if (progressDialog != null && progressDialog.isShowing() &&
                    !isFinishing()) {

                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            LogUtil.error(logTag, "" + e.getMessage());
        }
    }

    @Override
    public void onCreateUserResult(Types.ResultCode resultCode, String data) {
        
        handleResult(resultCode, null, data, SurveyTypes.RequestType.PREC_CREATE_USER);
    }

    @Override
    public void onSurveysResult(Types.ResultCode resultCode, List<SurveyItem> surveys,
            String data) {
        
        handleResult(resultCode, surveys, data, SurveyTypes.RequestType.PREC_FECTH_SURVEYS);
    }
    
    private void handleResult(Types.ResultCode resultCode, List<SurveyItem> surveys,
            String data, SurveyTypes.RequestType rType) {
        
        if (resultCode == Types.ResultCode.RESPONSE_SUCCESS) {
            switch (rType) {
                // The progress dialog is left up here because the fetch that follows will end it.
                case PREC_CREATE_USER:
                    // User created, now fetch the surveys
                    new SurveyLoader(this).fetchSurveys(false);
                    break;
                case PREC_FECTH_SURVEYS:
                    dismissProgress();
                    // A success with a null list keeps any previously held surveys.
                    if (surveys != null) {
                        this.surveys = surveys;
                    }
                    // Show popup with the survey rules
                    popUpLayout.setVisibility(View.VISIBLE);
                break;
                default:
                    break;
            }
        } else {
            // Either request failing ends the progress dialog and shows an alert, using the
            // server's data text, or the localized server_down message when data is blank.
            dismissProgress();
            
            if (JunoUtil.isBlank(data)) {
                data = Localizer.getString("server_down");
            }
            
            if (!isFinishing()) {
                JunoUtil.showAlertDialog(this, Localizer.getString("failed", this), data);
            }
        }
        
        // Both branches end here, so a failure still updates the list or empty text from whatever
        // surveys are held.
        updateListVisibility();
        refreshAdapter();
    }
}
