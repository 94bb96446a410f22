package com.pelrovex.happysnap.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.pelrovex.happysnap.R;
import com.pelrovex.happysnap.interfaces.DialogClickListener;

/**
 * The app's alerts. The forms with a request code report their buttons to a DialogClickListener
 * with that code: the context itself, or the listener passed in the ...ForFragment forms.
 */
public class AlertDialogHelper {

	/**
	 * One OK button that only closes the alert.
	 */
	public static void showSimpleAlertDialog(Context context, String message) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.alert_dialog_validation_title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.alert_button_ok, null)
				.show();
	}

	/**
	 * One OK button that answers onAlertPositiveClicked(requestCode) on the context.
	 */
	public static void showSimpleAlertDialog(Context context, String message, int requestCode) {
		showAlertDialogForFragment(context, listenerOf(context), message, requestCode);
	}

	/**
	 * Two buttons answered on the context.
	 */
	public static void showCompoundAlertDialog(Context context, String title, String message,
			String positiveText, String negativeText, int requestCode) {
		showCompound(context, listenerOf(context), title, message, positiveText, negativeText, requestCode);
	}

	/**
	 * Two buttons answered on the given listener (a fragment, or the activity itself).
	 */
	public static void showCompoundAlertDialogForFragment(Context context, DialogClickListener listener,
			String message, String positiveText, String negativeText, int requestCode) {
		showCompound(context, listener, context.getString(R.string.alert_dialog_validation_title),
				message, positiveText, negativeText, requestCode);
	}

	/**
	 * One OK button answered on the given listener.
	 */
	public static void showAlertDialogForFragment(Context context, final DialogClickListener listener,
			String message, final int requestCode) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.alert_dialog_validation_title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(R.string.alert_button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onAlertPositiveClicked(requestCode);
						}
					}
				})
				.show();
	}

	private static void showCompound(Context context, final DialogClickListener listener, String title,
			String message, String positiveText, String negativeText, final int requestCode) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onAlertPositiveClicked(requestCode);
						}
					}
				})
				.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onAlertNegativeClicked(requestCode);
						}
					}
				})
				.show();
	}

	private static DialogClickListener listenerOf(Context context) {
		return context instanceof DialogClickListener ? (DialogClickListener) context : null;
	}
}
