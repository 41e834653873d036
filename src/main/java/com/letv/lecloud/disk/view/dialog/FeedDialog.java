/*
 * Builds a dialog that shows two image views from the feedback layout. They are public fields, so
 * callers can fill them before or after show. Touching outside the dialog closes it.
 */
package com.letv.lecloud.disk.view.dialog;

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

    public void show() {
        mDialog.show();
    }
}
