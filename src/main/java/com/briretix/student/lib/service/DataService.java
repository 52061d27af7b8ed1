package com.briretix.student.lib.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.BuildConfig;
import com.briretix.student.lib.R;
import com.briretix.student.lib.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the app's server, whose address is the server_url setting. They run off the main
 * thread; answers come back on it. A refused token sends ACTION_TOKEN_ERROR to the open screen.
 */
public class DataService {
	private static final String TAG = "DataService";
	private static final DataService service = new DataService();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public interface LoginCallback {
		/** token is null when the server refuses the account and password. */
		void onLogin(String token, int orgid);
	}

	public static DataService getService() {
		return service;
	}

	public void login(String account, String pwdMd5, LoginCallback callback) {
		executor.execute(() -> {
			String answer = post("login?account=" + Uri.encode(account) + "&pwd=" + pwdMd5);
			String[] parts = answer == null ? null : answer.split(" ");
			mainHandler.post(() -> {
				if (parts == null) {
					callback.onLogin(null, -1);
				} else {
					callback.onLogin(parts[0], Integer.parseInt(parts[1]));
				}
			});
		});
	}

	public void replyQuoteFile(String token, int threadId, String fileId) {
		executor.execute(() -> post("reply?token=" + Uri.encode(token) + "&thread=" + threadId
				+ "&file=" + Uri.encode(fileId)));
	}

	/**
	 * Returns the first line of the answer, or null when the request fails or is refused.
	 */
	private String post(String path) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(
					AppLike.getAppLike().getString(R.string.server_url) + path).openConnection();
			connection.setRequestMethod("POST");
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
				mainHandler.post(() -> AppLike.getAppLike().sendBroadcast(
						new Intent(BaseActivity.ACTION_TOKEN_ERROR), BuildConfig.PERMISSION_NAME));
			}
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (BufferedReader reader = new BufferedReader(
					new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
				return reader.readLine();
			}
		} catch (IOException e) {
			Log.e(TAG, "request failed: " + path, e);
			return null;
		}
	}
}
