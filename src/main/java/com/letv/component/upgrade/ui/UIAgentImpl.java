/*
 * Supplies the upgrade component's Android UI: the prompt dialog, toasts, progress dialogs and
 * download notifications. Every resource is looked up by name through ResourceUtil with the given
 * context. Callers first get a Notification or ProgressDialog from an onGet method, then pass it
 * back with a status code to the matching onUpdate method, which edits its views in place.
 * getProgress turns byte counts into the 0 to 100 percent that every progress bar here is sized
 * for. The host variants take a percent the caller has already computed instead of a DownloadInfo.
 */
package com.letv.component.upgrade.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.utils.ResourceUtil;
import com.letv.component.upgrade.utils.UpgradeUIs;

public class UIAgentImpl implements IUiAgent {

	@Override
	public CommonDialog onGetDialog(Activity activity, UpgradeInfo info,
			int dialog_view, int dialog_view_style, boolean cancelable,
			CommonDialog.CommonDialogListener listener) {
		// Layout and style are resolved by resource name on each call; cancelable and listener go
		// to CommonDialog unchanged.
		return new CommonDialog(activity, info,
				ResourceUtil.getLayoutId(activity, "upgrade_dialog_view"),
				ResourceUtil.getStyleId(activity, "upgrade_dialog_style"),
				cancelable, listener);
	}

	@Override
	public Notification onGetNotification(Activity activity, String appName,
			String version) {
		return new CommonNotification(activity, appName, version);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdateNotification(Context context, Notification notification,
			NotificationManager notificationManager, int notifyId,
			DownloadInfo downloadInfo, int status) {
		// Only statuses 11, 12 and 13 change anything; any other status leaves the notification as
		// it is.
		switch (status) {
		case 11:
			// Computed once and used for both the bar and the percent label, so the two always
			// agree.
			int progres = getProgress(downloadInfo);
			// Made visible on each update because status 13 sets this same view to GONE.
			notification.contentView.setViewVisibility(
					ResourceUtil.getId(context, "upgrade_progress_value"), View.VISIBLE);
			notification.contentView.setTextViewText(
					ResourceUtil.getId(context, "upgrade_app_name"), downloadInfo.fileName);
			// Max 100 with indeterminate false, so progres is drawn as a plain percent; 25 fills a
			// quarter of the bar.
			notification.contentView.setProgressBar(
					ResourceUtil.getId(context, "upgrade_progress_value"),
					100, progres, false);
			notification.contentView
					.setTextViewText(
							ResourceUtil.getId(context, "upgrade_progress_text"),
							progres
									+ "%");
			// Posting again under the same notifyId replaces the shown notification rather than
			// adding a second one, so each update redraws in place.
			notificationManager.notify(notifyId, notification);
			break;
		case 13:
			// The posted notification is removed first; the edits below change only the object and
			// are not posted again in this branch.
			notificationManager.cancel(notifyId);
			notification.icon = ResourceUtil.getDrawableId(context,"upgrade_notification01");
			notification.tickerText = context
					.getString(ResourceUtil.getStringId(context,"upgrade_update_finish"));
			// The bar is forced to full before it is hidden with GONE, and the label switches to
			// the install string.
			notification.contentView.setProgressBar(
					ResourceUtil.getId(context, "upgrade_progress_value"),
					100, 100, false);
			notification.contentView.setTextViewText(
					ResourceUtil.getId(context, "upgrade_progress_text"),
					context.getString(ResourceUtil.getStringId(context,"upgrade_update_finish_install")));
			notification.contentView.setViewVisibility(
					ResourceUtil.getId(context, "upgrade_progress_value"), View.GONE);
			break;
		case 12:
			// Status 12 only removes the notification, with no restyling.
			notificationManager.cancel(notifyId);
			break;
		default:
			break;
		}
	}

	/**
	 * Integer percent of downloaded over total, truncated toward zero; a total of 0 gives 0
	 * instead of dividing by zero. Example: downloaded 512 and total 2048 give 51200 / 2048 = 25.
	 */
	protected static int getProgress(DownloadInfo downloadInfo) {
		int progress = 0;
		if (downloadInfo.total != 0) {
			progress = (int) ((downloadInfo.downloaded * 100) / downloadInfo.total);
		}
		return progress;
	}

	@Override
	public void onNoNetWorkError(Context context) {
		Toast.makeText(
				context,
				context.getResources().getString(
						ResourceUtil.getStringId(context, "upgrade_net_null")), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows a one-button message dialog with the default title, icon and text; a null activity
	 * makes it a no-op. okListener may be null, in which case the button only closes the dialog,
	 * as AlertDialog buttons do.
	 */
	public static void callDialogMsgPositiveButton(Activity activity,android.content.DialogInterface.OnClickListener okListener) {
		if (activity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(
				activity.getString(ResourceUtil
						.getStringId(activity,
								"upgrade_dialog_default_title")))
				.setIcon(ResourceUtil.getDrawableId(activity, "upgrade_dialog_icon"))
				.setMessage(ResourceUtil.getStringId(activity, "upgrade_dialog_default_msg"))
				.setPositiveButton(
							ResourceUtil.getStringId(activity, "upgrade_dialog_default_ok"),
							okListener);
			Dialog dialog = builder.create();
			// Shown only while the activity is alive and unrestricted, so the dialog is not
			// attached to a window that is being torn down.
			if (!activity.isFinishing() && !activity.isRestricted()) {
				dialog.show();
			}
		}
	}

	@Override
	public void onShowNotNeedDialog(Context context) {
		// The context must be an Activity or the cast throws ClassCastException; with the null
		// listener the OK button just dismisses.
		callDialogMsgPositiveButton((Activity)context,null);
	}
	
	@Override
	public void onUpgradeInfoError(Context context) {
		// Goes through UpgradeUIs.showToast, so it replaces any toast that helper is showing; the
		// SD card toasts below are made directly and do not.
		UpgradeUIs.showToast(context,
				ResourceUtil.getStringId(context, "upgrade_dialog_loading_fail"));
	}

	@Override
	public void onSdcardUnavalible(Context context) {
		Toast.makeText(context,
				ResourceUtil.getStringId(context, "upgrade_toast_sdcard_unavalible"), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onUpgradeAlreadyUpdate(Context context) {
		UpgradeUIs.showToast(context,
				ResourceUtil.getStringId(context, "upgrade_already_update"));
	}
	
	@Override
	public void onSdcardSiseLower(Context context) {
		Toast.makeText(context, ResourceUtil.getStringId(context, "upgrade_toast_sdcard_lower"), Toast.LENGTH_LONG).show();
	}

	@Override
	public int onGetNotificationId() {
		// Fixed id, distinct from onGetRelatedNotificationId, so the two notifications can be
		// posted at once without replacing each other.
		return 200261;
	}

	@Override
	public int onGetRelatedNotificationId() {
		return 200260;
	}

	@Override
	public ProgressDialog onGetProgressDialog(Context context, String appName) {
		// The cast means a context that is not an Activity throws ClassCastException here.
		ProgressDialog mProgressDialog = new ProgressDialog((Activity) context);
		// Neither the back key nor an outside touch can close it; the path shown here for closing
		// it is status 13 in onUpdateDialogProgress.
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setTitle(ResourceUtil.getStringId(context,
				"upgrade_dialog_default_title"));
		mProgressDialog.setIcon(ResourceUtil.getDrawableId(context,
				"upgrade_dialog_icon"));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Max 100 matches the percent that getProgress returns.
		mProgressDialog.setMax(100);
		// The string resource is a format string, with appName as its argument.
		mProgressDialog.setMessage(context.getResources().getString(
				ResourceUtil
						.getStringId(context, "upgrade_updatedownload_asynctask"), appName));
		return mProgressDialog;
	}

	@Override
	public void onUpdateDialogProgress(Context context,ProgressDialog mProgressDialog, 
			DownloadInfo downloadInfo,int status) {
		// Status 11 moves the bar and 13 dismisses the dialog; other values, 12 included, leave it
		// open.
		switch (status) {
		case 11:
			mProgressDialog.setProgress(getProgress(downloadInfo));
			break;
		case 13:
			mProgressDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public Notification onGetHostNotification(Activity activity,
			String appName, String version) {
		return new CommonHostNotification(activity, appName, version);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onUpdateHostNotification(Activity activity,
			NotificationManager notificationManager, Notification notification,
			int notifyId, int status, int progress) {
		// Same steps as onUpdateNotification, but progress arrives as a ready percent, the app
		// name and bar visibility are not set before drawing, and there is no status 12 case.
		switch (status) {
		case 11:
			notification.contentView.setProgressBar(
					ResourceUtil.getId(activity, "upgrade_progress_value"),
					100, progress, false);
			notification.contentView.setTextViewText(
					ResourceUtil.getId(activity, "upgrade_progress_text"),
					progress
							+ "%");
			notificationManager.notify(notifyId, notification);
			break;
		case 13:
			notificationManager.cancel(notifyId);
			notification.icon = ResourceUtil.getDrawableId(activity,
					"upgrade_notification01");
			notification.tickerText = activity
					.getString(ResourceUtil.getStringId(activity,
							"upgrade_update_finish"));
			notification.contentView.setProgressBar(
					ResourceUtil.getId(activity, "upgrade_progress_value"),
					100, 100, false);
			notification.contentView
					.setTextViewText(
							ResourceUtil.getId(activity, "upgrade_progress_text"),
							activity.getString(ResourceUtil.getStringId(activity,"upgrade_update_finish_install")));
			notification.contentView.setViewVisibility(
					ResourceUtil.getId(activity, "upgrade_progress_value"), View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public ProgressDialog onGetHostProgressDialog(Activity activity,
			String appName) {
		ProgressDialog mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setTitle(ResourceUtil.getStringId(activity,
				"upgrade_dialog_default_title"));
		mProgressDialog.setIcon(ResourceUtil.getDrawableId(activity,
				"upgrade_dialog_icon"));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		// The message is formatted through the application context, while onGetProgressDialog uses
		// the given context directly.
		mProgressDialog.setMessage(activity.getApplicationContext().getString(
				ResourceUtil
						.getStringId(activity, "upgrade_updatedownload_asynctask"), appName));
		return mProgressDialog;
	}

	@Override
	public void onUpdateHostDialogProgress(ProgressDialog progressDialog,
			int progress) {
		// progress should lie in 0 to 100 to match setMax(100).
		progressDialog.setProgress(progress);
	}

}
