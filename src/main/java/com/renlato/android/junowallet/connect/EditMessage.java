/*
 * Edits one message text and returns it to the caller. The field starts from a non-blank "msg"
 * extra, and saved state, applied later, overrides it after recreation. The keyboard is raised on
 * create and on every resume. The done button returns the text under "message" with result code
 * 9001, and the left one finishes with no result set.
 */
package com.renlato.android.junowallet.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class EditMessage extends SherlockActivity implements View.OnClickListener {

    private EditText messageField;
	/**
	 * Fetched in onCreate before the first focusInput call, which needs it.
	 */
	private InputMethodManager inputMethod;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_message);
        initTitleBar();
        Localizer.setHintById(this, R.id.message, "message");
        messageField = (EditText) this.findViewById(R.id.message);
        // Both checks are needed because the activity can be started with no extras at all.
        if (getIntent() != null && getIntent().getExtras() != null) {
            String msg = getIntent().getExtras().getString("msg");
            if(!JunoUtil.isBlank(msg))
                setMessage(msg);
        }
        bindClicks();
        if (savedInstanceState != null) {
            setMessage(savedInstanceState.getString("message"));
        }
        // "input_method" is the system service name also held by Context.INPUT_METHOD_SERVICE.
        inputMethod = (InputMethodManager) getSystemService("input_method");
        focusInput(messageField);
    }

    private void initTitleBar() {
        ActionBar bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        bar.setIcon(android.R.color.transparent);
        bar.setDisplayShowHomeEnabled(false);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.titlebar_hasoffers_section);
        Localizer.setTextById(this,R.id.tv_title, "message");
        // Invisible rather than gone, so the layout keeps its place; only the right done icon can
        // be tapped.
        this.findViewById(R.id.left).setVisibility(View.INVISIBLE);
        this.findViewById(R.id.right).setVisibility(View.VISIBLE);
        ((ImageView) this.findViewById(R.id.right)).setImageResource(R.drawable.done_icon);
    }

    @Override
    public void onSaveInstanceState(Bundle data) {
        super.onSaveInstanceState(data);
        data.putString("message", getMessage());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    }

    public void onResume() {
        super.onResume();
        focusInput(messageField);
    }

    public String getMessage() {
        return this.messageField.getText().toString();
    }

    public void setMessage(String message) {
        this.messageField.setText(message);
    }

    private void sendResult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("message", this.getMessage());
        data.putExtras(bundle);
        setResult(9001, data);
        finish();
    }

    private void bindClicks() {
        this.findViewById(R.id.left).setOnClickListener(this);
        this.findViewById(R.id.right).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                sendResult();
                break;
        }
    }

    /**
     * Puts the cursor at the start, focuses the field and asks for the soft keyboard; onResume
     * calls it again on each return.
     */
    public void focusInput(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocusFromTouch();
        editText.setSelected(true);
        editText.setSelection(0);
        editText.requestFocus();
        inputMethod.showSoftInput(editText, 0);
    }
    /**
     * Takes any view in the window, since only its window token is used.
     */
    public void hideKeyboard(View v) {
        inputMethod.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
