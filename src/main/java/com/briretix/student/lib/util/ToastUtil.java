/*
 * Shows a string resource as a short toast in one call.
 */
package com.briretix.student.lib.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
