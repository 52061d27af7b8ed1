package com.briretix.student.lib.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An alert with a title, a text and a cancel button that closes it.
 */
public class alertDialog extends AlertDialog {
	public alertDialog(Context context, int title, int content, int cancel) {
		super(context);
		setTitle(title);
		setMessage(context.getString(content));
		setButton(BUTTON_NEGATIVE, context.getString(cancel), (OnClickListener) null);
	}
}
