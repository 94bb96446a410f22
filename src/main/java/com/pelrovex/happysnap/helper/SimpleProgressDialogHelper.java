package com.pelrovex.happysnap.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A light progress dialog with a message that the back key may close.
 */
public class SimpleProgressDialogHelper {

	private Context context;
	private ProgressDialog progressDialog;

	public SimpleProgressDialogHelper(Context context) {
		this.context = context;
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void hideProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
