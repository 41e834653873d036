/*
 * Wraps an Android Dialog that shows a title, a message and two text-view buttons inflated from
 * dialog_common. The constructor fills in the texts. setOnBtClickListener wires the cancel view to
 * onLeftBtClick and the sure view to onRightBtClick, and each click then dismisses the dialog.
 * show and dissmiss guard the shared dialog field.
 */
package com.letv.lecloud.disk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.letv.lecloud.disk.R;

public class CommonDialog{

	private Dialog	dialog;
	private Context	mContext;
	private TextView mTitle;
	private TextView mContent;
	private TextView mCancel;
	public TextView mSure;
	private OnBtClickListener mListener;

	public CommonDialog(Context con,String title,String content) {
		this.dialog = new Dialog(con,R.style.ledisk_dialog_styles);	
		View contentView = View.inflate(con, R.layout.dialog_common, null);
		mTitle = (TextView) contentView.findViewById(R.id.common_dialog_title_tv);
		mTitle.setText(title);
		mContent = (TextView) contentView.findViewById(R.id.common_dialog_content_tv);
		mContent.setText(content);;
		mCancel = (TextView) contentView.findViewById(R.id.common_dialog_cancel_tv);
		mSure = (TextView) contentView.findViewById(R.id.common_dialog_sure_tv);
		
		dialog.setContentView(contentView);
		// Touching outside closes the dialog without calling either listener method.
		dialog.setCanceledOnTouchOutside(true);
	}

	public void show() {
		if (null != dialog) {
			dialog.show();
		}
	}
	
	/**
	 * The buttons react only after this is called. The listener must be non-null, because each
	 * click calls it before dismissing.
	 */
	public void setOnBtClickListener(OnBtClickListener listener){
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

	public void dissmiss() {
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/** 设置按钮监听 **/
	public interface OnBtClickListener{
		public void onLeftBtClick();
		public void onRightBtClick();
	}
}
