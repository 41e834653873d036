/*
 * Builds a centered loading dialog from the ledisk_loading style and the dialog_loading layout,
 * and lets callers change its message text.
 */
package com.letv.lecloud.disk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.letv.lecloud.disk.R;

/**
 * 加载中的对话框
 */
public class LoadingProgress extends Dialog {

	public LoadingProgress(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Builds the dialog with its layout in place, so setMessage works before show.
	 */
	public static LoadingProgress createDialog(Context context) {
		LoadingProgress dialog = new LoadingProgress(context, R.style.ledisk_loading);
		dialog.setContentView(R.layout.dialog_loading);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String msg) {
		TextView msgText = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// The text view is missing when the dialog was made with the constructor instead of
		// createDialog; the message is then dropped.
		if (msgText != null) {
			msgText.setText(msg);
		}
	}
}
