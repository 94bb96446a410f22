package com.pelrovex.happysnap.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.bean.profile.UserProfile;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.servicehelpers.ForgotPasswordServiceHelper;
import com.pelrovex.happysnap.servicehelpers.LoginServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.ForgotPasswordListener;
import com.pelrovex.happysnap.serviceinterfaces.LoginServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;
import com.pelrovex.happysnap.utils.PreferenceStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign in with email and password, or ask the server to reset a forgotten password for the email.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        LoginServiceListener, ForgotPasswordListener {

    private EditText editTextEmail;
    private EditText editTextPassword;
    private Button btnLogin;
    private TextView textForgotPassword;
    private ProgressDialogHelper progressDialogHelper;
    private LoginServiceHelper loginServiceHelper;
    private ForgotPasswordServiceHelper forgotPasswordServiceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(this);
        textForgotPassword = (TextView) findViewById(R.id.textForgotPassword);
        textForgotPassword.setOnClickListener(this);
        progressDialogHelper = new ProgressDialogHelper(this);
        loginServiceHelper = new LoginServiceHelper(this);
        loginServiceHelper.setLoginServiceListener(this);
        forgotPasswordServiceHelper = new ForgotPasswordServiceHelper(this);
        forgotPasswordServiceHelper.setForgotPasswordServiceListener(this);
    }

    @Override
    public void onClick(View v) {
        String email = editTextEmail.getText().toString().trim();
        if (v == btnLogin) {
            if (validateEmail(email)) {
                String password = editTextPassword.getText().toString();
                if (!HappySnapValidator.checkNullString(password)) {
                    AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.login_enter_password));
                    return;
                }
                JSONObject loginParams = new JSONObject();
                try {
                    loginParams.put(HappySnapConstants.PARAM_EMAIL, email);
                    loginParams.put(HappySnapConstants.PARAM_PASSWORD, password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
                loginServiceHelper.makeLoginServiceCall(loginParams);
            }
        } else if (v == textForgotPassword) {
            if (validateEmail(email)) {
                JSONObject forgotParams = new JSONObject();
                try {
                    forgotParams.put(HappySnapConstants.PARAM_EMAIL, email);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
                forgotPasswordServiceHelper.makeForgotPasswordServiceCall(forgotParams);
            }
        }
    }

    /**
     * Shows the alert for an empty or invalid email and returns false; true when the email is usable.
     */
    private boolean validateEmail(String email) {
        if (!HappySnapValidator.checkNullString(email)) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.enter_email));
            return false;
        } else if (!HappySnapValidator.isEmailValid(email)) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.enter_valid_email));
            return false;
        }
        return true;
    }

    @Override
    public void onLoginResponse(JSONObject response) {
        progressDialogHelper.hideProgressDialog();
        // The response is the user's profile, token included.
        UserProfile userProfile = new Gson().fromJson(response.toString(), UserProfile.class);
        PreferenceStorage.saveUserProfile(this, userProfile);
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }

    @Override
    public void onLoginError(String errorDescription) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, errorDescription);
    }

    @Override
    public void onForgotPasswordResponse(JSONObject response) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, response.optString(HappySnapConstants.PARAM_MESSAGE));
    }

    @Override
    public void onForgotPasswordError(String errorDescription) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, errorDescription);
    }
}
