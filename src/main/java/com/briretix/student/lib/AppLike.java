package com.briretix.student.lib;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application. Keeps the session (token, password hash, last org id) in SharedPreferences.
 */
public class AppLike extends Application {
	private static AppLike appLike;
	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		appLike = this;
		preferences = getSharedPreferences("app_like", MODE_PRIVATE);
	}

	public static AppLike getAppLike() {
		return appLike;
	}

	public String getToken() {
		return preferences.getString("token", "");
	}

	public void setToken(String token) {
		preferences.edit().putString("token", token).apply();
	}

	public void setPwdMd5(String pwdMd5) {
		preferences.edit().putString("pwdMd5", pwdMd5).apply();
	}

	public void setLastLoginOrgid(int orgid) {
		preferences.edit().putInt("lastLoginOrgid", orgid).apply();
	}

	/**
	 * A pad has a smallest screen width of 600dp or more.
	 */
	public boolean isPad() {
		return getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
