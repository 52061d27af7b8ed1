/*
 * Hashes the typed password to 32-digit hex MD5 and sends it with the account through
 * DataService.login. The answer comes back on the main thread: a null token shows login_failed,
 * and any other token is stored in AppLike with the hash and org id before the screen closes.
 */
package com.briretix.student.lib.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.briretix.student.lib.R;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.ToastUtil;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs in: the server checks the account and the password's MD5; on success the session is
 * kept in AppLike and the screen closes.
 */
public class Login extends BaseActivity {
	EditText accountEt, passwordEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		accountEt = findViewById(R.id.account);
		passwordEt = findViewById(R.id.password);
		findViewById(R.id.login).setOnClickListener(v -> login());
	}

	private void login() {
		String account = accountEt.getText().toString().trim();
		String password = passwordEt.getText().toString();
		// Only the account is trimmed, so an account of spaces counts as empty, while a password
		// of spaces is still sent.
		if (account.isEmpty() || password.isEmpty()) {
			ToastUtil.showShort(this, R.string.login_empty);
			return;
		}
		String pwdMd5 = md5(password);
		DataService.getService().login(account, pwdMd5, (token, orgid) -> {
			if (token == null) {
				ToastUtil.showShort(mContext, R.string.login_failed);
				return;
			}
			appLike.setToken(token);
			appLike.setPwdMd5(pwdMd5);
			appLike.setLastLoginOrgid(orgid);
			finish();
		});
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the digest positive, and %032x pads it, so a digest that starts with
			// a zero byte still gives 32 digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
