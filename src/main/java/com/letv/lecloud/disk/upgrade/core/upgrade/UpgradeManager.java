/*
 * A process-wide singleton: init stores the activity and the dialog settings, and upgrade sends
 * the version query and, on an upgrade answer, shows the prompt. Confirming runs startDownload,
 * which queues the apk with DownLoadFunction and builds the notification and the progress dialog.
 * Download states come back as messages on handler, and onDownloadState updates both views and
 * installs the file on finish. exitApp drops every reference, and the server and download
 * callbacks check activity for null, so answers and states that arrive afterwards are ignored.
 */
package com.letv.lecloud.disk.upgrade.core.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.component.upgrade.bean.RelatedAppUpgradeInfo;
import com.letv.component.upgrade.bean.UpgradeInfo;
import com.letv.component.upgrade.ui.IUiAgent;
import com.letv.component.upgrade.ui.UIAgentImpl;
import com.letv.component.upgrade.utils.UpgradeHttpConstants;
import com.letv.component.upgrade.utils.UpgradeUIs;
import com.letv.lecloud.disk.uitls.ChannelUtil;
import com.letv.lecloud.disk.uitls.NetWorkTypeUtils;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.upgrade.core.service.DownLoadFunction;
import com.letv.lecloud.disk.upgrade.core.service.DownloadListenerImpl;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import java.io.File;

/**
 * Asks the upgrade server whether a newer version exists, shows the prompt through the
 * component's IUiAgent, and on confirm downloads the apk through DownLoadFunction with progress in
 * a notification and a progress dialog, then hands it to the package installer. All callbacks run
 * on the main looper.
 */
public class UpgradeManager
{

    private static UpgradeManager instance;

    /**
     * Shared by all requests; each request is tagged with the activity so that exitApp can cancel
     * it through cancelRequests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    private IUiAgent uiAgent = new UIAgentImpl();

    private Activity activity;

    private String appId;

    private String appKey;

    /**
     * 升级提示框能否用返回键关闭(强制升级时总是不能)
     */
    private boolean cancelable;

    private int dialogLayout;

    private int dialogStyle;

    /**
     * Replaced on every upgrade call and cleared by exitApp; server answers read this field, not
     * the argument they were started with.
     */
    private UpgradeCallBack callBack;

    /**
     * Set only when the server answers upgrade 1; the dialog and startDownload read it.
     */
    private UpgradeInfo upgradeInfo;

    /**
     * notificationManager, notification and progressDialog are created in startDownload after
     * addTask accepts the task. DownLoadFunction posts its first state to the main looper while
     * startDownload is still running on the main thread, so these fields are set before the first
     * state is handled.
     */
    private NotificationManager notificationManager;

    private Notification notification;

    private ProgressDialog progressDialog;

    /**
     * 接收 DownloadListenerImpl 发来的下载状态: 11 进度, 12 停止/出错, 13 完成, 14 等待, 15 开始
     */
    private Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // msg.obj must be a DownloadInfo and msg.what one of the codes above; exitApp removes
            // any messages still queued here.
            onDownloadState((DownloadInfo) msg.obj, msg.what);
        }
    };

    private UpgradeManager()
    {
    }

    public static synchronized UpgradeManager getInstance()
    {
        if (instance == null)
        {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * @param activity 显示提示框的界面
     * @param appId 升级服务分配的应用 id
     * @param cancelable 提示框能否用返回键关闭
     * @param appKey 升级服务分配的 key
     * @param dialogLayout 提示框布局
     * @param dialogStyle 提示框主题
     */
    public void init(Activity activity, String appId, boolean cancelable, String appKey,
            int dialogLayout, int dialogStyle)
    {
        // Must run before upgrade, which uses the activity for the network prompt, the request,
        // the version code and the channel; the activity stays referenced until exitApp.
        this.activity = activity;
        this.appId = appId;
        this.cancelable = cancelable;
        this.appKey = appKey;
        this.dialogLayout = dialogLayout;
        this.dialogStyle = dialogStyle;
    }

    /**
     * 检查升级。没有网络时提示;没有新版本时不提示;有新版本时弹出升级提示框。
     * checkType and the last argument are taken as the app passes them
     * (CheckUpgradeController.CHECK_BY_SELF, 1); they do not change the flow.
     */
    public void upgrade(UpgradeCallBack callBack, int checkType, int type)
    {
        this.callBack = callBack;
        // Without a network, only the prompt is shown: no request is sent and setUpgradeState is
        // not called.
        if (NetWorkTypeUtils.getAvailableNetWorkInfo() == null)
        {
            uiAgent.onNoNetWorkError(activity);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("appid", appId);
        params.put("appkey", appKey);
        params.put("version_code", String.valueOf(getVersionCode()));
        params.put("channel", ChannelUtil.getChannel(activity));
        client.get(activity, UpgradeHttpConstants.UPGRADE_BASE_URL, params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // exitApp 之后的返回不再处理
                if (activity == null)
                    return;
                JSONObject data = response.optJSONObject("data");
                // A missing errorCode reads as 0 and counts as success; for example, errorCode 0
                // with data {upgrade: 0} reports 0 through setUpgradeState and shows nothing.
                if (response.optInt("errorCode") != 0 || data == null)
                {
                    uiAgent.onUpgradeInfoError(activity);
                    return;
                }
                int upgrade = data.optInt("upgrade");
                UpgradeManager.this.callBack.setUpgradeState(upgrade);
                // Any value other than 1 is only reported; missing fields below become empty
                // strings, or 0 for uptype and size.
                if (upgrade == 1)
                {
                    upgradeInfo = new UpgradeInfo();
                    upgradeInfo.setUptype(data.optInt("uptype"));
                    upgradeInfo.setTitle(data.optString("title"));
                    upgradeInfo.setDesc(data.optString("desc"));
                    upgradeInfo.setVersionName(data.optString("version_name"));
                    upgradeInfo.setUrl(data.optString("url"));
                    upgradeInfo.setSize(data.optLong("size"));
                    showUpgradeDialog();
                }
            }

            // There are two failure overloads, one for a JSON error body and one for a non-JSON
            // body; both show the same error prompt.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse)
            {
                if (activity != null)
                    uiAgent.onUpgradeInfoError(activity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                    Throwable throwable)
            {
                if (activity != null)
                    uiAgent.onUpgradeInfoError(activity);
            }
        });
    }

    /**
     * 释放持有的界面、请求、提示框和通知
     */
    public void exitApp()
    {
        if (activity != null)
            client.cancelRequests(activity, true);
        // Drops queued download states; any that arrive later reach onDownloadState and stop at
        // its activity check.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (notificationManager != null)
            notificationManager.cancel(uiAgent.onGetNotificationId());
        activity = null;
        callBack = null;
        upgradeInfo = null;
        progressDialog = null;
        notification = null;
        notificationManager = null;
    }

    private void showUpgradeDialog()
    {
        // Positive starts the download and negative hands the choice to the callback. The back key
        // can close the dialog only when init allowed it and the upgrade is not forced: cancelable
        // true with uptype 2 closes, with uptype 1 it does not.
        UpgradeUIs.callDialogMsgPosNegCancel(activity, uiAgent, upgradeInfo,
                new UpgradeUIs.DialogClickListener()
                {
                    @Override
                    public void onClick(int which)
                    {
                        startDownload();
                    }
                }, new UpgradeUIs.DialogClickListener()
                {
                    @Override
                    public void onClick(int which)
                    {
                        // 强制升级(1)时由应用退出,可选升级(2)时提示框已关闭
                        callBack.setUpgradeType(upgradeInfo.getUptype(), which);
                    }
                }, cancelable && upgradeInfo.getUptype() != 1, dialogLayout, dialogStyle);
    }

    private void startDownload()
    {
        int selectCount = 0;
        for (RelatedAppUpgradeInfo related : upgradeInfo.getNeedUpgradeList())
        {
            if (related.isSelect())
                selectCount++;
        }
        // Called before the task is queued, so the app hears of the upgrade even when addTask then
        // rejects the size.
        callBack.upgradeData(upgradeInfo, selectCount, upgradeInfo.getUptype());

        String url = upgradeInfo.getUrl();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.url = url;
        // The last path segment becomes the file name, e.g. .../dir/app-v2.apk gives app-v2.apk;
        // with no slash the whole url is used.
        downloadInfo.fileName = url.substring(url.lastIndexOf('/') + 1);
        downloadInfo.total = upgradeInfo.getSize();
        // The server's size feeds this limit check before the real length is known; addTask
        // returns false only when that size is over the configured limit.
        if (!DownLoadFunction.getInstance(activity).addTask(downloadInfo, new DownloadListenerImpl(handler)))
        {
            // 超过下载容量上限
            uiAgent.onSdcardSiseLower(activity);
            return;
        }
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = uiAgent.onGetNotification(activity, appName, upgradeInfo.getVersionName());
        progressDialog = uiAgent.onGetProgressDialog(activity, appName);
        progressDialog.show();
    }

    private void onDownloadState(DownloadInfo downloadInfo, int status)
    {
        if (activity == null)
            return;
        // Every status updates both the notification and the dialog; what each shows for a given
        // status is up to uiAgent.
        uiAgent.onUpdateNotification(activity, notification, notificationManager,
                uiAgent.onGetNotificationId(), downloadInfo, status);
        uiAgent.onUpdateDialogProgress(activity, progressDialog, downloadInfo, status);
        switch (status)
        {
        case 12:
            // On error the dialog is closed before the error prompt, which reuses the
            // check-failure message.
            progressDialog.dismiss();
            uiAgent.onUpgradeInfoError(activity);
            break;
        // filePath is the path that addTask built inside the configured download folder.
        case 13:
            // 交给系统安装器安装
            Tools.installApk(activity, new File(downloadInfo.filePath));
            break;
        default:
            break;
        }
    }

    /**
     * Sent as version_code; a failed lookup sends 0.
     */
    private int getVersionCode()
    {
        try
        {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            return 0;
        }
    }
}
