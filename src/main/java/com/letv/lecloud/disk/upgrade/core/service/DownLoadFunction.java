/*
 * Runs upgrade apk downloads as a process-wide singleton that keeps the application context.
 * initDownLoadConfig must run before addTask, since addTask reads the configuration and the thread
 * pool that it creates. addTask checks the size limit, fixes the target path, reports waiting and
 * queues download. download streams the response to the file on a pool thread and reports start,
 * progress, then finish or error. Each of these reports goes through notifyState, which snapshots
 * the task and posts delivery to the main looper.
 */
package com.letv.lecloud.disk.upgrade.core.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.letv.component.upgrade.bean.DownloadInfo;
import com.letv.lecloud.disk.upgrade.core.AppDownloadConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads upgrade apks into the configured folder. Tasks run on a pool of downloadTaskNum
 * threads, one thread per task. Every state change reaches the task's DownloadListener on the main
 * looper and, with DataCallbackCategory.BROADCAST, a broadcast on the configured action carrying
 * EXTRA_STATUS (11 progress, 12 error, 13 finish, 14 waiting, 15 start, as DownloadListenerImpl
 * numbers them) and EXTRA_DOWNLOAD_INFO.
 */
public class DownLoadFunction
{

    public static final String EXTRA_STATUS = "status";

    public static final String EXTRA_DOWNLOAD_INFO = "downloadInfo";

    private static DownLoadFunction instance;

    private Context context;

    private AppDownloadConfiguration configuration;

    private ExecutorService executor;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownLoadFunction(Context context)
    {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to the activity that UpgradeManager passes in.
        this.context = context.getApplicationContext();
    }

    public static synchronized DownLoadFunction getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DownLoadFunction(context);
        }
        return instance;
    }

    public void initDownLoadConfig(AppDownloadConfiguration configuration)
    {
        this.configuration = configuration;
        // Pool size equals the task count, so with the builder default of 1, queued tasks run one
        // after another in the order they were added.
        executor = Executors.newFixedThreadPool(configuration.getDownloadTaskNum());
    }

    /**
     * 加入下载任务。文件大于容量上限时不下载,返回 false;否则任务排队(waiting),返回 true。
     * downloadInfo needs url, fileName and total; filePath is set here.
     */
    public boolean addTask(final DownloadInfo downloadInfo, final DownloadListener listener)
    {
        // Checks the size the caller announced, not the real length, which is known only once
        // download connects; a total of 0 passes any non-negative limit.
        if (downloadInfo.total > configuration.getLimitSdcardSize())
        {
            return false;
        }
        File dir = new File(configuration.getPathDownload());
        dir.mkdirs();
        downloadInfo.filePath = new File(dir, downloadInfo.fileName).getPath();
        downloadInfo.downloaded = 0;
        // Waiting is posted before the task is queued, so on the main looper it always comes
        // before the start message posted from the pool thread.
        notifyState(downloadInfo, listener, 14);
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                download(downloadInfo, listener);
            }
        });
        return true;
    }

    private void download(DownloadInfo downloadInfo, DownloadListener listener)
    {
        notifyState(downloadInfo, listener, 15);
        File file = new File(downloadInfo.filePath);
        HttpURLConnection urlConn = null;
        InputStream input = null;
        OutputStream output = null;
        try
        {
            urlConn = (HttpURLConnection) new URL(downloadInfo.url).openConnection();
            urlConn.setConnectTimeout(10000);
            urlConn.setReadTimeout(10000);
            // Only 200 is accepted; any other code, such as 206 or 404, throws into the catch
            // block, which deletes the file and reports status 12.
            if (urlConn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("response code " + urlConn.getResponseCode());
            }
            long contentLength = urlConn.getContentLength();
            // getContentLength gives -1 when the length is unknown, and then total keeps the size
            // the caller supplied.
            if (contentLength > 0)
            {
                downloadInfo.total = contentLength;
            }
            input = urlConn.getInputStream();
            output = new FileOutputStream(file);
            byte[] buf = new byte[8 * 1024];
            int len;
            int lastPercent = -1;
            while ((len = input.read(buf)) != -1)
            {
                output.write(buf, 0, len);
                downloadInfo.downloaded += len;
                // 百分比变化时才通知,避免刷新过多
                int percent = downloadInfo.total > 0 ? (int) (downloadInfo.downloaded * 100 / downloadInfo.total) : 0;
                // lastPercent starts at -1, so the first chunk always reports. After that a report
                // is posted only when the whole percent changes: with a total of 2,000,000 bytes
                // and 8,192-byte reads, that gives about 101 reports (0 through 100) instead of
                // about 245.
                if (percent != lastPercent)
                {
                    lastPercent = percent;
                    notifyState(downloadInfo, listener, 11);
                }
            }
            // Closed before reporting finish so the file is complete on disk when the listener
            // acts on status 13; nulling it keeps the finally block from closing it again.
            output.close();
            output = null;
            notifyState(downloadInfo, listener, 13);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The partial file is deleted so an incomplete apk is not left in the download folder
            // when the error is reported.
            file.delete();
            notifyState(downloadInfo, listener, 12);
        }
        finally
        {
            try
            {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            if (urlConn != null)
                urlConn.disconnect();
        }
    }

    /**
     * Hands a copy of the task's current state to the listener and, when so configured, to a
     * broadcast, both on the main looper.
     */
    private void notifyState(DownloadInfo downloadInfo, final DownloadListener listener, final int status)
    {
        // The pool thread keeps changing downloaded after this post, so the copy makes each
        // delivered message carry the counts of its own moment; without it, late-running progress
        // messages would all show the latest count.
        final DownloadInfo info = new DownloadInfo();
        info.url = downloadInfo.url;
        info.fileName = downloadInfo.fileName;
        info.filePath = downloadInfo.filePath;
        info.total = downloadInfo.total;
        info.downloaded = downloadInfo.downloaded;
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                switch (status)
                {
                case 11:
                    listener.updateProgress(info);
                    break;
                case 12:
                    listener.errorDownload(info, true);
                    break;
                case 13:
                    listener.finishDownload(info);
                    break;
                case 14:
                    listener.waitingDownload(info);
                    break;
                case 15:
                    listener.startDownload(info);
                    break;
                default:
                    break;
                }
                if (configuration.getCallbackCategory() == AppDownloadConfiguration.DataCallbackCategory.BROADCAST)
                {
                    Intent intent = new Intent(configuration.getNotifyIntentAction());
                    // setPackage limits delivery to receivers in this app's own package.
                    intent.setPackage(context.getPackageName());
                    intent.putExtra(EXTRA_STATUS, status);
                    intent.putExtra(EXTRA_DOWNLOAD_INFO, info);
                    context.sendBroadcast(intent);
                }
            }
        });
    }
}
