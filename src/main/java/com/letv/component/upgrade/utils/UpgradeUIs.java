/*
 * Shared UI helpers for the upgrade flow: a single reusable centered toast, and a yes/no prompt
 * whose dialog comes from an IUiAgent, with CommonDialog click codes routed to two caller
 * listeners.
 */
package com.letv.component.upgrade.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.ui.CommonDialog;
import com.letv.component.upgrade.ui.IUiAgent;
import com.letv.utils.DebugLog;

public class UpgradeUIs {

	private static ProgressDialog mProgressDialog;
	private static Toast mToast;

	public static void showToast(Context context, int resId) {
		// The previous toast is cancelled first, so rapid calls show only the latest message
		// instead of queueing.
		if (mToast != null)
			mToast.cancel();
		mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
		mToast.setText(resId);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public interface DialogClickListener {
		public void onClick(int which);
	}

	public static void callDialogMsgPosNegCancel(Activity activity,
			IUiAgent uiAgent, 
			UpgradeInfo info,
			final DialogClickListener yesListener,
			final DialogClickListener noListener, 
			boolean cancelable, 
			int dialog_view,
			int dialog_view_style, 
			String... messageWhichs) {
		DebugLog.log("UpgradeUIs", "callDialogMsgPosNegCancel");
		boolean nowificationAble = false;
		Dialog dialog = null;
		// A null activity shows nothing; otherwise the dialog is always built through uiAgent,
		// since the flag above is fixed at false.
		if (activity != null) {
			if (!nowificationAble) {
				dialog = uiAgent.onGetDialog(activity,
						info,
						dialog_view,
						dialog_view_style,
						cancelable,
						new CommonDialog.CommonDialogListener() {

							@Override
							public void onClick(int which) {
								switch (which) {
								// Code 200 goes to yesListener and 201 to noListener; any other
								// code is ignored, and the listener for a code that is used must
								// be non-null.
								case 200:
									yesListener.onClick(which);
									break;
								case 201:
									noListener.onClick(which);
									break;
								default:
									break;
								}

							}
						});
			}
			// Shown only while the activity is alive and unrestricted.
			if (!activity.isFinishing() && !activity.isRestricted()) {
				dialog.show();
			}
		}
	}

}
