package com.letv.lecloud.disk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.letv.lecloud.disk.R;

/**
 * Toast-like dialog shown when the space has been activated. The caller dismisses it.
 */
public class ToastDialog extends Dialog {

	public ToastDialog(Context context) {
		super(context, R.style.ledisk_loading);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast_define_view);
		TextView text = (TextView) findViewById(R.id.toast_define_text);
		text.setText("恭喜您，空间激活成功");
	}
}
