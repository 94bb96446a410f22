package com.pelrovex.happysnap.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A modal progress dialog with a message; the user cannot dismiss it.
 */
public class ProgressDialogHelper {

	private Context context;
	private ProgressDialog progressDialog;
	private boolean cancelable;

	public ProgressDialogHelper(Context context) {
		this(context, false);
	}

	/**
	 * With cancelable, the back key may close the dialog; a touch outside it never does.
	 */
	protected ProgressDialogHelper(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
	}

	public void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(cancelable);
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
