/*
 * Wraps a styled dialog with a title, a message and two text buttons, all built once in the
 * constructor. Clicking a button does nothing until setOnBtClickListener is called. After that,
 * each button calls its listener method and then closes the dialog.
 */
package com.letv.lecloud.disk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.letv.lecloud.disk.R;

public class CommonDialog {

    private TextView mTitle;
    private TextView mContent;
    private TextView mCancel;
    public TextView mSure;
    private Context mContext;
    private Dialog dialog;
    private OnBtClickListener mListener;

    public CommonDialog(final Context con, String title, String content) {
        dialog = new Dialog(con, R.style.ledisk_dialog_styles);
        View view = View.inflate(con, R.layout.dialog_common, null);
        mTitle = (TextView) view.findViewById(R.id.common_dialog_title_tv);
        mTitle.setText(title);
        mContent = (TextView) view.findViewById(R.id.common_dialog_content_tv);
        mContent.setText(content);
        mCancel = (TextView) view.findViewById(R.id.common_dialog_cancel_tv);
        mSure = (TextView) view.findViewById(R.id.common_dialog_sure_tv);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The left callback belongs to the cancel text and the right one to the confirm text. The
     * listener runs before dismiss, so the dialog is still showing while it runs.
     */
    public void setOnBtClickListener(OnBtClickListener listener) {
        this.mListener = listener;

        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onLeftBtClick();
                dialog.dismiss();
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onRightBtClick();
                dialog.dismiss();
            }
        });
    }

    /**
     * Dismisses only when the dialog is showing, so calling this on a closed dialog does nothing.
     */
    public void dissmiss() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public interface OnBtClickListener {
        public void onLeftBtClick();

        public void onRightBtClick();
    }
}
