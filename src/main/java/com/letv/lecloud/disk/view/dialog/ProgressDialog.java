/*
 * Keeps one static dialog with a progress bar, a state text and a done image, each held in a
 * static field so other code can update them. Each show call builds a new dialog and replaces the
 * earlier references.
 */
package com.letv.lecloud.disk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.letv.lecloud.disk.R;

public class ProgressDialog {

	private static Dialog dialog;

	public static TextView state;

	public static ImageView mClearok;

	public static ProgressBar iv_progress;

	public static void show(Context con) {

		dialog = new Dialog(con, R.style.myprogress);

		View view = View.inflate(con, R.layout.progress_dialog, null);

		iv_progress = (ProgressBar) view
				.findViewById(R.id.iv_my_progress);

		state = (TextView) view.findViewById(R.id.clear_state_tv);
		mClearok = (ImageView) view.findViewById(R.id.clear_cache_ok_iv);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * Closes only the dialog made by the latest show call.
	 */
	public static void dissmiss() {

		if (dialog.isShowing()) {
			dialog.dismiss();
		}

	}

}
