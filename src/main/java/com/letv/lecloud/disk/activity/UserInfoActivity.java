/*
 * Shows the logged-in user's name and avatar, both read from LoginUtils, with a back button and a
 * logout button. The avatar URL is loaded by the inherited imageLoader with disk-only caching and
 * RGB_565 decoding. Logout calls PreferencesUtils clear() and then closes the screen.
 */
package com.letv.lecloud.disk.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, CloseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// Paired with removeCloseActivityHistory in onDestroy.
		DiskApplication.getInstance().addCloseActivityHistory(this);

		rootView = (LinearLayout) findViewById(R.id.root_view);

		TextView mUserName = (TextView) findViewById(R.id.user_name_tv);
		ImageView mHeader = (ImageView) findViewById(R.id.header_iv);

		findViewById(R.id.ledisk_login_back).setOnClickListener(this);
		findViewById(R.id.ledisk_logout).setOnClickListener(this);

		// 当 有 名字 的时候 显示 其名字 否则 显示其 账号
		if (LoginUtils.getInstance().getNickName().equals("")) {
			mUserName.setText(LoginUtils.getInstance().getLoginName());
		} else {
			mUserName.setText(LoginUtils.getInstance().getNickName());
		}
		String imagePath = LoginUtils.getInstance().getHeadUrl();
		// No placeholder or failure image is set, so the avatar view keeps its layout content
		// until the load succeeds.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Loads asynchronously into mHeader; onCreate returns without waiting for the image.
		imageLoader.displayImage(imagePath, mHeader, options);

	}

	@Override
	public void onClick(View v) {
		// Both buttons end in finish(); only logout clears the stored preferences first.
		if (v.getId() == R.id.ledisk_login_back) {
			finish();
		} else if (v.getId() == R.id.ledisk_logout) {
			// 清除登录信息
			PreferencesUtils.getInstance().clear();
			// 退出登录
			UserInfoActivity.this.finish();
		}
	}

	@Override
	public void closeActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears rootView's drawing cache and children, then drops it before unregistering.
		rootView.destroyDrawingCache();
		rootView.removeAllViews();
		rootView = null;
		DiskApplication.getInstance().removeCloseActivityHistory(this);
		super.onDestroy();
	}

}
