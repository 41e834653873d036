package com.letv.lecloud.disk.upgrade.core.service;

import com.letv.component.upgrade.bean.DownloadInfo;

/**
 * Lifecycle callbacks for one download task: start, waiting, progress, stop, error and finish.
 * Each is handed that task's DownloadInfo, and stop and error also say whether list status should
 * change.
 */
public abstract interface DownloadListener
{

    /**
     * 更新下载进度
     * 
     * @param downloadInfo
     */
    public abstract void updateProgress(DownloadInfo downloadInfo);

    /**
     * 通知停止下载
     * 
     * @param downloadInfo 下载的任务信息
     * @param isShowListStatus 是否更新列表状态
     */
    public abstract void stopDownload(DownloadInfo downloadInfo,boolean isShowListStatus);

    /**
     * 等待下载
     * 
     * @param downloadInfo 下载的任务
     */
    public abstract void waitingDownload(DownloadInfo downloadInfo);

    /**
     * 完成下载
     * 
     * @param downloadInfo 下载的任务
     */
    public abstract void finishDownload(DownloadInfo downloadInfo);

    /**
     * 下载异常
     * 
     * @param downloadInfo
     * @param isShowListStatus 是否显示列表状态
     */
    public abstract void errorDownload(DownloadInfo downloadInfo,boolean isShowListStatus);

    /**
     * 开始下载
     * 
     * @param downloadInfo
     */
    public void startDownload(DownloadInfo downloadInfo);

}
