/*
 * Builds a dialog from feed_back_dialog with the myprogress style, exposing its root view and two
 * ImageViews as public fields for callers to fill. The constructor only builds the dialog; show
 * displays it, and touching outside dismisses it.
 */
package com.letv.lecloud.disk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.letv.lecloud.disk.R;

public class FeedDialog {
	private Dialog mDialog;
	public View view;
	public ImageView mWeib;
	public ImageView mWeixin;

	public FeedDialog(Context context) {
		mDialog = new Dialog(context, R.style.myprogress);
		view = View.inflate(context, R.layout.feed_back_dialog, null);
		mWeib = (ImageView) view.findViewById(R.id.weib_qr_iv);
		mWeixin = (ImageView) view.findViewById(R.id.weix_qr_iv);
		mDialog.setContentView(view);
		mDialog.setCanceledOnTouchOutside(true);
	}

	public void show(){
		mDialog.show();
	}

}
