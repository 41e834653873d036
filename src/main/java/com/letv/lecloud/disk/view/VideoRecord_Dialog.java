/*
 * Dialog from dialog_video_record that holds the list position it was created for. Its restart,
 * resume and delete buttons call the matching OnClickDialogListener method with that position, and
 * any click then dismisses the dialog.
 */
package com.letv.lecloud.disk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.letv.lecloud.disk.R;

public class VideoRecord_Dialog extends Dialog implements View.OnClickListener {
	OnClickDialogListener onClickDialogListener;
	private Context context;
	private int position;
	/**
	 * The position is fixed at construction, so another item needs a new dialog.
	 */
	public VideoRecord_Dialog(Context context, int theme, int position) {
		super(context, theme);
		this.context = context;
		this.position = position;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_video_record);
		// Touching outside closes it without calling the listener.
		setCanceledOnTouchOutside(true);
		Button restartBtn = (Button) findViewById(R.id.ledisk_video_restart);
		restartBtn.setOnClickListener(this);
		Button resumeBtn = (Button) findViewById(R.id.ledisk_video_resume);
		resumeBtn.setOnClickListener(this);
		Button deleteBtn = (Button) findViewById(R.id.ledisk_video_delete);
		deleteBtn.setOnClickListener(this);
	}
	/**
	 * setOnClickDialogListener must run before any button is tapped, because the listener field is
	 * used here without a null check.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ledisk_video_restart) {
			onClickDialogListener.onVideoRestart(position);
		}else if(v.getId() == R.id.ledisk_video_resume) {
			onClickDialogListener.onVideoResume(position);
		}else if(v.getId() == R.id.ledisk_video_delete) {
			onClickDialogListener.onVideoDelete(position);
		}
		dismiss();
	}
	public void setOnClickDialogListener(OnClickDialogListener onClickDialogListener) {
		this.onClickDialogListener = onClickDialogListener;
	}
}
