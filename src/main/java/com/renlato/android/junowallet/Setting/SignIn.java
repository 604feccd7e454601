/*
 * Email and password sign-in screen. onCreate prefills the stored email, wires key listeners to
 * both fields and click handlers to the two buttons, and creates the LoginController that sends
 * the request. attemptSignIn checks that both fields are non-blank before handing them to the
 * controller. onResult2 handles a failed attempt by clearing all preferences, stopping the daily
 * check-in service and emptying the password. A child result with request 5001, or any result once
 * the app reports signed in, closes this screen with RESULT_OK.
 */
package com.renlato.android.junowallet.Setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.renlato.android.junowallet.CommonView.SimpleWeb;
import com.renlato.android.junowallet.EarnGifts.dailycheckin.DailyChekinService;
import com.renlato.android.junowallet.JunoWalletApp;
import com.renlato.android.junowallet.R;
import com.renlato.android.junowallet.Util.AppPreferences;
import com.renlato.android.junowallet.Util.Constants;
import com.renlato.android.junowallet.Util.JunoUtil;
import com.renlato.android.junowallet.Util.localization.Localizer;

public class SignIn extends SherlockFragmentActivity implements View.OnClickListener, ResultCallback {

    EditText passwordField;
    String email;
    private EditText emailField;
    private String password;
    /**
     * Built once in onCreate with this activity and reused for every attempt.
     */
    private LoginController signInTask;
    private JunoWalletApp app;
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);
        setupActionBar();
        Localizer.setTextById(this, R.id.tv_signin_desc, "signin_desc");
        Localizer.setTextById(this, R.id.signin_btn, "sign_in");
        Localizer.setTextById(this, R.id.tv_forgot_password, "forgot_password");
        app = (JunoWalletApp) getApplication();
        emailField = (EditText) findViewById(R.id.signin_email);
        passwordField = (EditText) findViewById(R.id.signin_password);
        emailField.setHint(Localizer.getString("email",this));
        passwordField.setHint(Localizer.getString("password",this));
        email = AppPreferences.getAiEmail("");
        if(!JunoUtil.isBlank(email))
            emailField.setText(email);
        emailField.setOnKeyListener(new SignInEnterKeyListener(this));
        passwordField.setOnKeyListener(new SignInSubmitKeyListener(this));
        bindButtons();
        signInTask = new LoginController(this);
        inputMethodManager = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
        // The email field gets focus and the keyboard first; onResume moves focus to the password
        // when an email is already filled in.
        focusField(emailField);
    }

    private void  setupActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.titlebar_mysteryoffers_section);
        Localizer.setTextById(this,R.id.tv_title,"sign_in");
    }

    @Override
    public void onResume (){
        super.onResume();
        // Leaves focus on the email field while it is blank.
        if (JunoUtil.isBlank(emailField.getText().toString())) return;
        passwordField.requestFocus();
    }

    final boolean validateInput() {
        email = emailField.getText().toString();
        password = passwordField.getText().toString();
        return !(JunoUtil.isBlank(email) || JunoUtil.isBlank(password));
    }

    final void attemptSignIn() {
        if (!validateInput()) {
            JunoUtil.alert(this, null, Localizer.getString("invalid_account",this));
            return;
        }
        signInTask.sendLoginRequest(email,password,false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Request 5001 closes this screen with RESULT_OK whatever the child returned; any other
       // request does so only if app.signedIn is already true.
       if (requestCode == 5001 || app.signedIn) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onResult2(boolean isSuccess) {
        // A failed attempt wipes all stored preferences and stops the daily check-in service. It
        // then clears only the password field, so the typed email stays for a retry.
        if(!isSuccess){
            AppPreferences.resetAll();
            SignIn.this.stopService(new Intent(SignIn.this,
                    DailyChekinService.class));
            password = "";
            passwordField.setText("");
            passwordField.requestFocus();
        }
    }

    private void bindButtons() {
        findViewById(R.id.signin_btn).setOnClickListener(this);
        findViewById(R.id.tv_forgot_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.signin_btn:
                // The keyboard is hidden for both fields before the attempt, whichever field had
                // focus.
                inputMethodManager.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                inputMethodManager.hideSoftInputFromWindow(passwordField.getWindowToken(),0);
                attemptSignIn();
                break;
            case R.id.tv_forgot_password:
                // This local email shadows the field of the same name and leaves it unchanged.
                String email = emailField.getText().toString();
                String urlA = Constants.getBaseUrl() + "rst_pswd_phone.php";
                // Uri.encode escapes the typed text for the query string; for example, a+b becomes
                // a%2Bb, and @ becomes %40.
                String url = urlA+ "?email=" + Uri.encode(email);
                intent = new Intent(this, SimpleWeb.class);
                intent.putExtra("url", url);
                intent.putExtra("title", Localizer.getString("reset_password", this));
                intent.putExtra("scale", "smaller");
                intent.putExtra("showKeyboard", true);
                startActivity(intent);
                break;
        }
    }
    /**
     * Enables focus in touch mode, moves the cursor to the start of the text and asks the keyboard
     * to show for the given field.
     */
    public void focusField(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocusFromTouch();
        editText.setSelected(true);
        editText.setSelection(0);
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

}
