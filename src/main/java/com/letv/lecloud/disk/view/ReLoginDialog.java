/*
 * Dialog built from dialog_relogin whose single button starts the TV login flow through
 * LoginUtils, using the activity passed at construction.
 */
package com.letv.lecloud.disk.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.uitls.LoginUtils;

public class ReLoginDialog extends Dialog implements View.OnClickListener{
	
	private Activity mActivity;
	
	public ReLoginDialog(Activity activity,int theme) {
		super(activity,theme);
		this.mActivity = activity;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_relogin);
		// Outside touches do not close it, but the back key can still cancel it under Dialog
		// defaults.
		setCanceledOnTouchOutside(false);
		Button reloginBtn = (Button) findViewById(R.id.relogin_btn);
		reloginBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any clicked view dismisses the dialog; the relogin button first starts the login.
		if (v.getId() == R.id.relogin_btn) {
			LoginUtils.getInstance().startTVLogin(mActivity);
		}
		dismiss();
	}

	
}
