/*
 * Shows a three-button dialog for one video record and reports the chosen action (restart, resume
 * or delete) to an OnClickDialogListener, along with the position given at construction. onCreate
 * inflates the layout, routes each button's clicks to this class and focuses the restart button,
 * and onShow focuses that button again. Every click dismisses the dialog.
 */
package com.letv.lecloud.disk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.listener.OnClickDialogListener;
import com.letv.lecloud.disk.menu.FocusViewUtil;

public class VideoRecord_Dialog extends Dialog implements View.OnFocusChangeListener, DialogInterface.OnShowListener, View.OnClickListener {

	private Context context;
	/**
	 * Passed back unchanged to each listener callback; the dialog does not otherwise use it.
	 */
	private int position;
	private Button deleteBtn, restartBtn, resumeBtn;
	/**
	 * Must be set through setOnClickDialogListener before any button is clicked, because onClick
	 * calls it without a null check.
	 */
	OnClickDialogListener onClickDialogListener;
	
	public VideoRecord_Dialog(Context context, int themeResId, int position) {
		super(context, themeResId);
		this.context = context;
		this.position = position;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup mView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.dialog_video_record, null);
		setContentView(mView);
		// The cast requires the dialog to be built with an Activity as its context.
		FocusViewUtil.bindFocusView((Activity)context, mView);
		setOnShowListener(this);
		setCanceledOnTouchOutside(true);
		restartBtn = (Button) findViewById(R.id.ledisk_video_restart);
		restartBtn.requestFocus();
		restartBtn.setOnClickListener(this);
		restartBtn.setOnFocusChangeListener(this);
		resumeBtn = (Button) findViewById(R.id.ledisk_video_resume);
		resumeBtn.setOnClickListener(this);
		resumeBtn.setOnFocusChangeListener(this);
		deleteBtn = (Button) findViewById(R.id.ledisk_video_delete);
		deleteBtn.setOnClickListener(this);
		deleteBtn.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.ledisk_video_restart) {
			AnalyticsUtils.getInstance().onEvent(context, "congtoubofang");
			onClickDialogListener.onVideoRestart(position);
		} else if(v.getId() == R.id.ledisk_video_resume) {
			AnalyticsUtils.getInstance().onEvent(context, "jixubofang");
			onClickDialogListener.onVideoResume(position);
		} else if(v.getId() == R.id.ledisk_video_delete) {
			AnalyticsUtils.getInstance().onEvent(context, "shanchujilu");
			onClickDialogListener.onVideoDelete(position);
		}
		// Runs after every click, so the dialog closes once the choice has been reported to the
		// listener.
		dismiss();
	}
	
	public void setOnClickDialogListener(OnClickDialogListener onClickDialogListener) {
		this.onClickDialogListener = onClickDialogListener;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	public void onShow(DialogInterface dialog) {
		if(restartBtn != null) {
			// Repeats the focus request from onCreate each time the dialog is shown, so restart is
			// the focused button on every display.
			restartBtn.requestFocus(); 
		}
	}
}
