/*
 * Lets the user pick a file in one of two tabs, a recent-collection fragment and a file-browse
 * fragment, and hands the choice back. When started with a QAListEntity under EXTRA_QA, the chosen
 * file is saved locally and sent as a reply to that thread through DataService; otherwise it is
 * broadcast as "checked_collection". The QA entity and isQaQuote are static, so they are visible
 * to other code while this screen lives, and they are cleared in onDestroy. A FINISH_QUOTE
 * broadcast from a sender holding the app permission closes the screen.
 */
package com.briretix.student.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briretix.student.lib.AppLike;
import com.briretix.student.lib.BuildConfig;
import com.briretix.student.lib.R;
import com.briretix.student.lib.fragment.FileBrowseFragment;
import com.briretix.student.lib.fragment.RecentCollectionFragment;
import com.briretix.student.lib.model.CommonFileEntity;
import com.briretix.student.lib.model.QAListEntity;
import com.briretix.student.lib.service.DataService;
import com.briretix.student.lib.util.FileUtil;
import com.briretix.student.lib.util.ToastUtil;

public class QuoteCollectionAcvity extends BaseActivity implements
		View.OnClickListener {
	public static final String EXTRA_QA = "qa";
	public static final String FINISH_QUOTE = "finish_quote";
	/**
	 * Static, so it outlives instances; onDestroy sets it back to null so a later launch without
	 * EXTRA_QA is not treated as a QA quote.
	 */
	public static QAListEntity qaEntity;
	public static boolean isQaQuote;
    public static final String HOMEWORK_QUOTE = "homework_quote";
	TextView finishTv, recentTv, browseTv;
	ImageView recentIv, browseIv;
	RecentCollectionFragment recentFragment;
	FileBrowseFragment fileBrowseFragment;
	String recentTag = "recentTag";
	String fileBrowseTag = "fileBrowseTag";
	BroadcastReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qaEntity = (QAListEntity) getIntent().getSerializableExtra(EXTRA_QA);
		if (qaEntity!=null){
			// isQaQuote is only set true here and goes back to false in onDestroy.
			isQaQuote=true;
		}
		if (appLike.isPad()) {
			// 平板中，强制横屏显示
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.quote_zy_layout);
		initView();
		initBroadCast();
	}

	private void initView() {
		finishTv = findViewById(R.id.finish);
		recentIv = findViewById(R.id.recent_iv);
		recentTv = findViewById(R.id.recent_tv);
		browseIv = findViewById(R.id.browse_iv);
		browseTv = findViewById(R.id.browse_tv);
		findViewById(R.id.finish_iv).setOnClickListener(this);
		finishTv.setOnClickListener(this);
		findViewById(R.id.recent_layout).setOnClickListener(this);
		findViewById(R.id.browse_layout).setOnClickListener(this);
		// Opens the recent tab first, which also makes the finish button visible.
		navigateFragment(R.id.recent_layout);
	}

	private void initBroadCast() {
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action=intent.getAction();
				if (FINISH_QUOTE.equals(action)){
					finish();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(FINISH_QUOTE);
		registerReceiver(receiver, filter, BuildConfig.PERMISSION_NAME, null);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_iv:
			finish();
			break;
		case R.id.recent_layout:
		case R.id.browse_layout:
			navigateFragment(v.getId());
			break;
		case R.id.finish:
			CommonFileEntity entity = null;
			// A file counts as chosen only if the recent tab is showing and its adapter has a
			// checkedPosition of 0 or more. For example, checkedPosition 2 picks
			// localDataList.get(2), while -1 or the browse tab leaves entity null and shows the
			// choose_file toast.
			if (recentFragment != null && recentFragment.isVisible()
					&& recentFragment.quoteAdapter.checkedPosition >= 0) {
				entity = recentFragment.localDataList
						.get(recentFragment.quoteAdapter.checkedPosition);
			}
			// A QA quote takes precedence over the broadcast; either way the screen finishes only
			// after a file was chosen.
			if (qaEntity!=null&&entity!=null) {

				quoteQaFile(entity);
				finish();
			}else if (entity != null) {
				sendData(entity);
				finish();
			} else {
				ToastUtil.showShort(this, R.string.choose_file);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Highlights the tapped tab and hides whichever fragment is visible. It then adds the target
	 * fragment under its tag on first use and shows it, with each step committed as its own
	 * transaction.
	 */
	private void navigateFragment(int id) {
		setChecked(id);
		unCheckAll();
		if (id == R.id.recent_layout) {
			if (recentFragment == null) {
				recentFragment = new RecentCollectionFragment();
				getFragmentManager()
						.beginTransaction()
						.add(R.id.collection_container, recentFragment,recentTag)
						.commit();
			}
			getFragmentManager().beginTransaction().show(recentFragment)
					.commit();
		} else {
			if (fileBrowseFragment == null) {
				fileBrowseFragment = new FileBrowseFragment();
				getFragmentManager()
						.beginTransaction()
						.add(R.id.collection_container, fileBrowseFragment,fileBrowseTag)
						.commit();
			}
			getFragmentManager().beginTransaction().show(fileBrowseFragment)
					.commit();
		}
	}

	private void unCheckAll() {
		// Fields are refreshed from the fragment manager by tag, so fragments it restored are
		// reused instead of being added a second time.
		recentFragment =(RecentCollectionFragment) getFragmentManager().findFragmentByTag(recentTag);
		fileBrowseFragment=(FileBrowseFragment) getFragmentManager().findFragmentByTag(fileBrowseTag);
		if (recentFragment != null && recentFragment.isVisible()) {
			getFragmentManager().beginTransaction().hide(recentFragment)
					.commit();
		}
		if (fileBrowseFragment != null && fileBrowseFragment.isVisible()) {
			getFragmentManager().beginTransaction().hide(fileBrowseFragment)
					.commit();
		}
	}

	/**
	 * Green when flag is true, grey otherwise; only the text color changes, and clicks are still
	 * handled.
	 */
	public void setCanSend(boolean flag) {
		finishTv.setTextColor(flag ? getResources().getColor(
				R.color.green_navigation_t) : getResources().getColor(
				R.color.collection_grey));
	}

	private void setChecked(int id) {
		if (id == R.id.recent_layout) {
			recentIv.setColorFilter(ContextCompat.getColor(mContext,
					R.color.quote_nav_selected));
			recentTv.setTextColor(ContextCompat.getColor(mContext,
					R.color.quote_nav_selected));
			browseIv.setColorFilter(ContextCompat.getColor(mContext,
					R.color.quote_nav_normal));
			browseTv.setTextColor(ContextCompat.getColor(mContext,
					R.color.quote_nav_normal));
			finishTv.setVisibility(View.VISIBLE);
		} else {
			recentIv.setColorFilter(ContextCompat.getColor(mContext,
					R.color.quote_nav_normal));
			recentTv.setTextColor(ContextCompat.getColor(mContext,
					R.color.quote_nav_normal));
			browseIv.setColorFilter(ContextCompat.getColor(mContext,
					R.color.quote_nav_selected));
			browseTv.setTextColor(ContextCompat.getColor(mContext,
					R.color.quote_nav_selected));
			// The browse tab hides the finish button, which matches onClick reading the choice
			// only from the recent tab.
			finishTv.setVisibility(View.INVISIBLE);
		}
	}

	private void sendData(CommonFileEntity entity) {
		// Receivers of "checked_collection" that hold the app permission find the entity under the
		// "collection" extra.
		mContext.sendBroadcast(new Intent("checked_collection").putExtra("collection", entity),
				BuildConfig.PERMISSION_NAME);
	}

	/**
	 * 返回问题找资源并进行保存与复制
	 * @param entity 资源
	 */
	private void quoteQaFile(CommonFileEntity entity) {
		if (qaEntity != null) {
			// The file is saved locally first; the reply call then uses the app token, the thread
			// id of qaEntity and the file's myId.
			FileUtil.getInstance().saveLocalFile(this, entity, AppLike.getAppLike());
			DataService.getService().replyQuoteFile(appLike.getToken(),qaEntity.getThread().getId(), entity.getMyId());
		}else {
			ToastUtil.showShort(mContext,R.string.quote_error);
		}
	}

	@Override
	protected void onDestroy() {
		// Clearing the statics and unregistering the FINISH_QUOTE receiver before super keeps this
		// quote state from reaching later screens.
		isQaQuote = false;
		qaEntity = null;
		if (receiver!=null)unregisterReceiver(receiver);
		super.onDestroy();
	}
}
