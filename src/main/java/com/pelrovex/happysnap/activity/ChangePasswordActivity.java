package com.pelrovex.happysnap.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.helper.AlertDialogHelper;
import com.pelrovex.happysnap.helper.HappySnapHelper;
import com.pelrovex.happysnap.helper.ProgressDialogHelper;
import com.pelrovex.happysnap.interfaces.DialogClickListener;
import com.pelrovex.happysnap.servicehelpers.ProfileServiceHelper;
import com.pelrovex.happysnap.serviceinterfaces.WebServiceListener;
import com.pelrovex.happysnap.utils.HappySnapConstants;
import com.pelrovex.happysnap.utils.HappySnapValidator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the password: the current one, the new one and the new one repeated. The server checks
 * the current one.
 */
public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener,
        WebServiceListener, DialogClickListener {

    private static final int PASSWORD_CHANGED = 200;

    private EditText editTextCurrentPassword, editTextNewPassword, editTextConfirmPassword;
    private Button btnChangePassword;
    private ProgressDialogHelper progressDialogHelper;
    private ProfileServiceHelper profileServiceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        profileServiceHelper = new ProfileServiceHelper(this);
        profileServiceHelper.setWebServiceListener(this);
        progressDialogHelper = new ProgressDialogHelper(this);

        editTextCurrentPassword = (EditText) findViewById(R.id.editText_current_password);
        editTextNewPassword = (EditText) findViewById(R.id.editText_new_password);
        editTextConfirmPassword = (EditText) findViewById(R.id.editText_confirm_password);
        btnChangePassword = (Button) findViewById(R.id.btn_change_password);
        btnChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnChangePassword && validateFields()) {
            HappySnapHelper.hideKeyboard(this);
            JSONObject passwordParams = new JSONObject();
            try {
                passwordParams.put(HappySnapConstants.PARAM_OLD_PASSWORD, editTextCurrentPassword.getText().toString());
                passwordParams.put(HappySnapConstants.PARAM_NEW_PASSWORD, editTextNewPassword.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            progressDialogHelper.showProgressDialog(getString(R.string.progress_dialog_loading));
            profileServiceHelper.makeChangePasswordServiceCall(passwordParams);
        }
    }

    /**
     * Stops at the first empty field, then at a repeated password that differs from the new one.
     */
    private boolean validateFields() {
        String newPassword = editTextNewPassword.getText().toString();
        if (!HappySnapValidator.checkNullString(editTextCurrentPassword.getText().toString())) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.enter_current_password));
            return false;
        } else if (!HappySnapValidator.checkNullString(newPassword)) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.enter_new_password));
            return false;
        } else if (!HappySnapValidator.checkNullString(editTextConfirmPassword.getText().toString())) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.enter_confirm_password));
            return false;
        } else if (!newPassword.equals(editTextConfirmPassword.getText().toString())) {
            AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.password_mismatch));
            return false;
        }
        return true;
    }

    @Override
    public void onWebServiceResponse(JSONObject jsonObject) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, getString(R.string.password_changed_success), PASSWORD_CHANGED);
    }

    @Override
    public void onWebServiceError(String errorResponse) {
        progressDialogHelper.hideProgressDialog();
        AlertDialogHelper.showSimpleAlertDialog(this, errorResponse);
    }

    @Override
    public void onAlertPositiveClicked(int tag) {
        if (tag == PASSWORD_CHANGED) {
            finish();
        }
    }

    @Override
    public void onAlertNegativeClicked(int tag) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
