/*
 * Turns each download callback into a Message that carries the DownloadInfo as obj and a fixed
 * what code, and sends it to the handler given at construction: progress 11, stop and error 12,
 * finish 13, waiting 14, start 15.
 */
package com.letv.lecloud.disk.upgrade.core.service;

import android.os.Handler;
import android.os.Message;

import com.letv.component.upgrade.bean.DownloadInfo;

public class DownloadListenerImpl implements DownloadListener
{

    private Handler handler;

    public DownloadListenerImpl(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void updateProgress(DownloadInfo downloadInfo)
    {
        sendMsg(downloadInfo,11);

    }

    @Override
    public void stopDownload(DownloadInfo downloadInfo,boolean isShowListStatus)
    {
        // The isShowListStatus flag is not passed on, so the handler cannot tell whether list
        // status should change.
        sendMsg(downloadInfo,12);
    }

    @Override
    public void startDownload(DownloadInfo downloadInfo)
    {
        sendMsg(downloadInfo,15);
    }

    @Override
    public void finishDownload(DownloadInfo downloadInfo)
    {
        sendMsg(downloadInfo,13);
    }

    @Override
    public void errorDownload(DownloadInfo downloadInfo,boolean isShowListStatus)
    {
        // errors are reported to the handler the same way as a stop
        sendMsg(downloadInfo,12);
    }

    @Override
    public void waitingDownload(DownloadInfo downloadInfo)
    {
        
       sendMsg(downloadInfo,14);
    }

    public void sendMsg(DownloadInfo downloadInfo,int what)
    {
        Message msg = Message.obtain();
        msg.obj = downloadInfo;
        msg.what = what;
        // With a null handler, every callback is ignored.
        if(handler!=null)
        handler.sendMessage(msg);

    }
}
