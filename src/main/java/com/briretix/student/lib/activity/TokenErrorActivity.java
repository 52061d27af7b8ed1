package com.briretix.student.lib.activity;

import android.content.Intent;
import android.os.Bundle;

import com.briretix.student.lib.R;

/**
 * Says that the login has expired; its button opens Login.
 */
public class TokenErrorActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.token_error_layout);
		findViewById(R.id.relogin).setOnClickListener(v -> {
			startActivity(new Intent(mContext, Login.class));
			finish();
		});
	}
}
