/*
 * Defines the callbacks the integrating app implements so that the upgrade component can hand off
 * all user-facing work. They cover error and state notices, which receive only a Context, and
 * factories for the prompt dialog, the progress dialogs and the notifications, along with their
 * notification ids. They also cover methods that push download progress into those dialogs and
 * notifications. Host-side methods take an Activity and a plain rate, while the others take a
 * DownloadInfo and a status.
 */
package com.letv.component.upgrade.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;

import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;

public interface IUiAgent
{
	public abstract void onShowNotNeedDialog(Context context);
	
	public abstract void onUpgradeInfoError(Context context);
	
	public abstract void onNoNetWorkError(Context context);
	
	public abstract void onUpgradeAlreadyUpdate(Context context);
	
	public abstract void onSdcardUnavalible(Context context);
	
	public abstract void onSdcardSiseLower(Context context);

	/**
	 * Takes the same arguments as the CommonDialog constructor, with an Activity as the context,
	 * so an implementation can pass them straight through.
	 */
	public abstract CommonDialog onGetDialog(Activity context, UpgradeInfo upgradeInfo, int viewLayout, int theme, boolean cancelable, CommonDialog.CommonDialogListener listener);
	
	public abstract ProgressDialog onGetProgressDialog(Context context, String appName);
	
	public abstract Notification onGetHostNotification(Activity activity, String appName, String version);
	
	public abstract int onGetNotificationId();
	
	public abstract int onGetRelatedNotificationId();
	
	public abstract Notification onGetNotification(Activity activity,  String appName, String version);
	/**
	 * 接入方实现,dialog显示下载进度.
	 */
	public abstract void onUpdateHostDialogProgress(ProgressDialog dialog, int rateInt);
	
	public abstract ProgressDialog onGetHostProgressDialog(Activity activity, String appName);
	/**
	 * 接入方实现,apk下载的dialog.
	 */
	public abstract void onUpdateDialogProgress(Context context, ProgressDialog dialog, DownloadInfo downloadInfo,int status);
	/**
	 * 通知栏进度条显示,接入方实现此方法.
	 */
	public abstract void onUpdateNotification(Context context, Notification notification, NotificationManager manager, int notificationId, DownloadInfo downloadInfo,int status);
	/**
	 * 接入方实现,进度条显示
	 */
	public abstract void onUpdateHostNotification(Activity activity, NotificationManager notificationManager, Notification notification, int notificationId, int status, int rateInt);
}
