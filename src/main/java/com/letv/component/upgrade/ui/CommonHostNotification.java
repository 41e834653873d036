/*
 * Builds a download-progress notification for the host app, with a custom RemoteViews layout that
 * starts at 0% on a 0 to 100 progress bar and a flag that clears it when tapped.
 */
package com.letv.component.upgrade.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.letv.component.upgrade.utils.ResourceUtil;

public class CommonHostNotification extends Notification {

	public CommonHostNotification(Activity context, String appName, String version) {
		// A null or blank version skips all setup, leaving a Notification with default fields and
		// no content view.
		if (version != null && !"".equalsIgnoreCase(version.trim()))
		{
			Intent notificationIntent = new Intent();
			
			// Wraps an empty Intent with request code 0 and no flags; it becomes contentIntent
			// below.
			PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			
			icon = ResourceUtil.getAnimId(context, "upgrade_notification_download");
			
			tickerText = context.getApplicationContext().getString(ResourceUtil.getStringId(context, "upgrade_update_asynctask_downloading"));
			
			flags = FLAG_AUTO_CANCEL;
			
			RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceUtil.getLayoutId(context, "upgrade_notification_layout"));
			
			// The app-name slot shows a fixed prefix followed by the version, not appName.
			contentView.setTextViewText(ResourceUtil.getId(context, "upgrade_app_name"), "letv v" + version);
			
			contentView.setTextViewText(ResourceUtil.getId(context, "upgrade_progress_text"), "0%");
			
			contentView.setProgressBar(ResourceUtil.getId(context, "upgrade_progress_value"), 100, 0, false);
			
			this.contentView = contentView;
			
			this.contentIntent = contentItent;
		}
	}

}
