/*
 * Builds a download-progress notification for the upgrading app, using the same custom layout,
 * icon, ticker and auto-cancel flag as CommonHostNotification, but labelled with appName and
 * always filled in, with no check on version.
 */
package com.letv.component.upgrade.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.letv.component.upgrade.utils.ResourceUtil;

public class CommonNotification extends Notification{
	
	private String appName;
	
	public CommonNotification(Activity context, String appName, String version)
	{
		Intent notificationIntent = new Intent();
		
		PendingIntent contentItent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		
		icon = ResourceUtil.getAnimId(context, "upgrade_notification_download");
		
		tickerText = context.getString(ResourceUtil.getStringId(context, "upgrade_update_asynctask_downloading"));
		
		flags = FLAG_AUTO_CANCEL;
		
		RemoteViews contentView = new RemoteViews(context.getPackageName(), ResourceUtil.getLayoutId(context, "upgrade_notification_layout"));
		
		contentView.setTextViewText(ResourceUtil.getId(context, "upgrade_app_name"), appName);
		
		contentView.setTextViewText(ResourceUtil.getId(context, "upgrade_progress_text"), "0%");
		
		// Max 100, progress 0 and indeterminate false, matching the "0%" text set above.
		contentView.setProgressBar(ResourceUtil.getId(context, "upgrade_progress_value"), 100, 0, false);
		
		this.contentView = contentView;
		
		this.contentIntent = contentItent;
		
	}
	
}
