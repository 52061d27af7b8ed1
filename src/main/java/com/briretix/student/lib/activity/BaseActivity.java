/*
 * Base activity for the app's screens. It forwards each lifecycle callback to a LifecycleRegistry
 * so it can act as a LifecycleOwner, and it listens for app broadcasts guarded by PERMISSION_NAME.
 * A receiver registered in onCreate and removed in onDestroy turns token and version broadcasts
 * into messages on handlerToken, which clears login state and leaves the screen or shows a toast.
 * A second receiver is registered only between onResume and onPause and shows an alert or a top
 * toast; those same callbacks report page start and end to MobclickAgent. Activity results go to
 * at most one listener, set by setListener.
 */
package com.briretix.student.lib.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.BuildConfig;
import com.briretix.student.lib.R;
import com.briretix.student.lib.view.alertDialog;
import com.briretix.util.LanguageUtil;
import com.umeng.analytics.MobclickAgent;

import org.apache.log4j.Logger;

public class BaseActivity extends Activity implements LifecycleOwner {
	/**
	 * Only one listener is kept: setListener replaces any earlier one, and onActivityResult
	 * forwards to it only when it is not null.
	 */
	listener mListener;
	public final static int TOKEN_ERROR = 0;
	public final static int OLD_INTERFACE = 1;
	public final static int TOKEN_ERROR_NO_TIP = 2;
	public final static String ACTION_OLD_INTERFACE = "old_interface";
	public final static String ACTION_TOKEN_ERROR = "token error";
	public final static String DESTROY_BASE_ACTIVITY = "destroy_base_activity";
	public final static String ACTION_TOKEN_ERROR_NO_TIP = "token error no tip";
	protected Logger logger;
	LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);
	AppLike appLike;
	Context mContext;
	/**
	 * The three message actions are posted to handlerToken rather than handled here, while
	 * DESTROY_BASE_ACTIVITY finishes the activity at once.
	 */
	BroadcastReceiver recvToken = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_TOKEN_ERROR.equals(action))
				handlerToken.sendEmptyMessage(TOKEN_ERROR);
			else if (ACTION_OLD_INTERFACE.equals(action))
				handlerToken.sendEmptyMessage(OLD_INTERFACE);
			else if (DESTROY_BASE_ACTIVITY.equals(action)) {
				finish();
			}else if (ACTION_TOKEN_ERROR_NO_TIP.equals(action)){
				handlerToken.sendEmptyMessage(TOKEN_ERROR_NO_TIP);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
		logger = Logger.getLogger(this.getClass());
		logger.debug("onCreate");
		appLike = AppLike.getAppLike();
		mContext = this;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_TOKEN_ERROR);
		filter.addAction(ACTION_TOKEN_ERROR_NO_TIP);
		filter.addAction(ACTION_OLD_INTERFACE);
		filter.addAction(DESTROY_BASE_ACTIVITY);
		// Passing PERMISSION_NAME means only senders holding that permission can reach this
		// receiver; it stays registered until onDestroy, so it also receives while the screen is
		// paused.
		registerReceiver(recvToken, filter,
				BuildConfig.PERMISSION_NAME, null);
		// Created here but registered only in onResume and unregistered in onPause, so the alert
		// and the reminder toast appear only on the foreground screen.
		privateRecv = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("ShowAlertBroadcast".equals(action)) {
					new alertDialog(BaseActivity.this,
							R.string.dialog_default_title,
							R.string.alert_content_eye_protect_exit, R.string.cancel).show();
				}else if ("nineClockRemind".equals(action)){
					Log.e("时间","接收到广播");
					popup();
				}
			}
		};
	}



	@Override
	public void onStart() {
		super.onStart();
		mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
	}

	@Override
	public void onStop() {
		// Stop, pause and destroy events go to the registry before calling super, the reverse of
		// start and resume, so observers see teardown first.
		mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
		super.onStop();
	}


	@Override
	protected void onDestroy() {
	    mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
		if (recvToken != null)
			unregisterReceiver(recvToken);
		super.onDestroy();
	}

	/**
	 * super.dispatchMessage runs first, then the switch acts on msg.what; both token cases set
	 * PwdMd5 to empty and LastLoginOrgid to -1 before opening the next screen, TOKEN_ERROR going
	 * to TokenErrorActivity and TOKEN_ERROR_NO_TIP straight to Login.
	 */
	Handler handlerToken = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case TOKEN_ERROR:
					appLike.setPwdMd5("");
					appLike.setLastLoginOrgid(-1);
					startActivity(new Intent(mContext, TokenErrorActivity.class));
					finish();
					break;

				case OLD_INTERFACE:
					Toast.makeText(BaseActivity.this,
							R.string.version_old, Toast.LENGTH_LONG).show();
					break;
				case TOKEN_ERROR_NO_TIP:
					appLike.setPwdMd5("");
					appLike.setLastLoginOrgid(-1);
					startActivity(new Intent(mContext,Login.class));
					finish();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * getCanonicalName returns null for anonymous and local classes, which is why onResume and
	 * onPause skip analytics when this is null.
	 */
	public String getName() {
		return this.getClass().getCanonicalName();

	}
	BroadcastReceiver privateRecv;
	@Override
	protected void onResume() {
		super.onResume();
		mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ShowAlertBroadcast");
		filter.addAction("nineClockRemind");
		registerReceiver(privateRecv, filter, BuildConfig.PERMISSION_NAME, null);
		// Returning here skips only the analytics calls; the receiver above is already registered.
		if (getName() == null)
			return;
		MobclickAgent.onPageStart(getName()); // 统计页面
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
	    mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
		super.onPause();
		if (privateRecv != null)
			unregisterReceiver(privateRecv);
		if (getName() == null)
			return;
		MobclickAgent.onPageEnd(getName());
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mListener != null)
			mListener.onActivityResultIn(requestCode, resultCode, data);

	}


	public void setListener(listener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Lets a helper receive this activity's onActivityResult calls without subclassing it.
	 */
	public interface listener {
		void onActivityResultIn(int requestCode, int resultCode, Intent data);
	}

	@NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

	private void popup() {
		Toast toast = new Toast(BaseActivity.this);
		toast.setView(LayoutInflater.from(BaseActivity.this).inflate(R.layout.layout_nineclock, null));
		// The custom view inflated from layout_nineclock is placed at the top center with no
		// offset.
		toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	/**
	 * 返回方法，子类继承此方法，来处理不同的返回事件
	 */
	public void myBackPressed() {
		finish();
	}

	@Override
    protected void attachBaseContext(Context newBase) {
        // Below API 26 the context is used as given; from API 26 on it is wrapped by
        // LanguageUtil.initAppLanguage with "en".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            super.attachBaseContext(newBase);
        }else {
            super.attachBaseContext(LanguageUtil.initAppLanguage(newBase, "en"));
        }
	}
}
