/*
 * Builds a context whose resources resolve in the given language code.
 */
package com.briretix.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtil {
	/**
	 * Returns a context whose resources use the given language.
	 */
	public static Context initAppLanguage(Context context, String language) {
		// Only a copy is changed, so the passed context's configuration stays as it was.
		Configuration configuration = new Configuration(context.getResources().getConfiguration());
		configuration.setLocale(new Locale(language));
		return context.createConfigurationContext(configuration);
	}
}
