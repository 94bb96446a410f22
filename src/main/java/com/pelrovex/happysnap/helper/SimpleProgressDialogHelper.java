package com.pelrovex.happysnap.helper;

import android.content.Context;

/**
 * A light progress dialog with a message that the back key may close.
 */
public class SimpleProgressDialogHelper extends ProgressDialogHelper {

	public SimpleProgressDialogHelper(Context context) {
		super(context, true);
	}
}
