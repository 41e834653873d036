/*
 * Shows a prompt that cannot be cancelled and can only be left through its button. The button
 * starts the TV login. In logout mode it first clears all preferences, then finishes the activity
 * on LE products or starts login on others.
 */
package com.letv.lecloud.disk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.uitls.LoginUtils;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.uitls.ProductUtils;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;

public class ReLoginDialog extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private Button reloginBtn;
	private ScaleTextView reloginTxt;
	private boolean islogout = false;

	public ReLoginDialog(Activity mActivity, int theme) {
		super(mActivity, theme);
		this.mActivity = mActivity;
	}

	/**
	 * The text view is found in onCreate, which runs on first show, so calling this earlier
	 * changes nothing.
	 */
	public void setContent(String msg) {
		if (reloginTxt != null) {
			reloginTxt.setText(msg);
		}
	}

	/**
	 * The flag is set even before onCreate, but the button label changes only if the views already
	 * exist.
	 */
	public void setIsLogOut() {
		islogout = true;
		if (reloginBtn != null) {
			if (ProductUtils.isLE()) {
				reloginBtn.setText("退出云盘");
			} else {
				reloginBtn.setText("重新登录");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_relogin);
		this.setCanceledOnTouchOutside(false); // 设置window外部无法点击
		this.setCancelable(false); // 设置窗体无法取消
		reloginBtn = (Button) findViewById(R.id.relogin_btn);
		reloginTxt = (ScaleTextView) findViewById(R.id.relogin_txt);
		reloginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.relogin_btn) {
			if (islogout) {
				// 清除数据，可以退出云盘
				PreferencesUtils.getInstance().clear();
				if (ProductUtils.isLE()) {
					mActivity.finish();
				} else {
					LoginUtils.getInstance().startTVLogin(mActivity);
				}
			} else {
				LoginUtils.getInstance().startTVLogin(mActivity);
			}
		}
		// Every click closes the dialog, whichever branch ran.
		dismiss();
	}
}
