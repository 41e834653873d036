/*
 * Holds the settings of the upgrade apk downloader as a value that has only getters once built.
 * ConfigurationBuild starts from one task, one thread per task and a size limit of Long.MAX_VALUE.
 * Each chained setter overwrites one value, and build() copies the current values into a new
 * configuration through the private constructor. DownLoadFunction reads the task count once in
 * initDownLoadConfig to size its thread pool. It then reads the size limit, download folder,
 * callback category and broadcast action for each task.
 */
package com.letv.lecloud.disk.upgrade.core;

import android.content.Context;

/**
 * Settings of the upgrade apk downloader, built once by DiskApplication through ConfigurationBuild
 * and handed to DownLoadFunction.
 */
public class AppDownloadConfiguration
{

    /**
     * 下载进度的回调方式
     */
    public enum DataCallbackCategory
    {
        /** 监听之外再以广播通知,action 为 notifyIntentAction */
        BROADCAST
    }

    /**
     * 下载服务的运行方式
     */
    public enum DownloadServiceManage
    {
        /** 在本进程内下载 */
        LOCALSERVICE
    }

    /**
     * 任务的保存方式
     */
    public enum DBSaveManage
    {
        /** 启动时加入任务列表 */
        START_ADD_TO_DB
    }

    private Context context;

    private int downloadTaskNum;

    private int downloadTaskThreadNum;

    /**
     * Compared with DownloadInfo.total using a strict greater-than, so a file exactly at the limit
     * is still accepted; the builder default Long.MAX_VALUE lets every size through.
     */
    private long limitSdcardSize;

    /**
     * DownLoadFunction uses this as the broadcast action only when callbackCategory is BROADCAST.
     */
    private String notifyIntentAction;

    private String pathDownload;

    /**
     * Left null unless setCallbackCategoty is called; any value other than BROADCAST means state
     * changes go only to the task's listener.
     */
    private DataCallbackCategory callbackCategory;

    private DownloadServiceManage downloadServiceType;

    private DBSaveManage dbSaveManage;

    /**
     * Reached only through build(); it copies every builder field, so setter calls made on the
     * builder afterwards do not change an already built configuration.
     */
    private AppDownloadConfiguration(ConfigurationBuild build)
    {
        context = build.context;
        downloadTaskNum = build.downloadTaskNum;
        downloadTaskThreadNum = build.downloadTaskThreadNum;
        limitSdcardSize = build.limitSdcardSize;
        notifyIntentAction = build.notifyIntentAction;
        pathDownload = build.pathDownload;
        callbackCategory = build.callbackCategory;
        downloadServiceType = build.downloadServiceType;
        dbSaveManage = build.dbSaveManage;
    }

    /**
     * 可同时下载的任务数,每个任务占一个线程
     */
    public int getDownloadTaskNum()
    {
        return downloadTaskNum;
    }

    /**
     * 单个文件的大小上限(字节),超过的不下载
     */
    public long getLimitSdcardSize()
    {
        return limitSdcardSize;
    }

    public String getNotifyIntentAction()
    {
        return notifyIntentAction;
    }

    public String getPathDownload()
    {
        return pathDownload;
    }

    public DataCallbackCategory getCallbackCategory()
    {
        return callbackCategory;
    }

    /**
     * Each setter returns the builder, so the settings chain; build() makes the configuration.
     */
    public static class ConfigurationBuild
    {
        private Context context;

        private int downloadTaskNum = 1;

        private int downloadTaskThreadNum = 1;

        private long limitSdcardSize = Long.MAX_VALUE;

        private String notifyIntentAction;

        private String pathDownload;

        private DataCallbackCategory callbackCategory;

        private DownloadServiceManage downloadServiceType;

        private DBSaveManage dbSaveManage;

        public ConfigurationBuild(Context context)
        {
            this.context = context;
        }

        /**
         * Sizes the download thread pool; a value of zero or less makes
         * Executors.newFixedThreadPool in initDownLoadConfig throw IllegalArgumentException.
         */
        public ConfigurationBuild downloadTaskNum(int downloadTaskNum)
        {
            this.downloadTaskNum = downloadTaskNum;
            return this;
        }

        public ConfigurationBuild downloadTaskThreadNum(int downloadTaskThreadNum)
        {
            this.downloadTaskThreadNum = downloadTaskThreadNum;
            return this;
        }

        public ConfigurationBuild limitSdcardSize(long limitSdcardSize)
        {
            this.limitSdcardSize = limitSdcardSize;
            return this;
        }

        public ConfigurationBuild notifyIntentAction(String notifyIntentAction)
        {
            this.notifyIntentAction = notifyIntentAction;
            return this;
        }

        public ConfigurationBuild pathDownload(String pathDownload)
        {
            this.pathDownload = pathDownload;
            return this;
        }

        public ConfigurationBuild setCallbackCategoty(DataCallbackCategory callbackCategory)
        {
            this.callbackCategory = callbackCategory;
            return this;
        }

        public ConfigurationBuild downloadServiceType(DownloadServiceManage downloadServiceType)
        {
            this.downloadServiceType = downloadServiceType;
            return this;
        }

        public ConfigurationBuild isOnStartAddTaskToDB(DBSaveManage dbSaveManage)
        {
            this.dbSaveManage = dbSaveManage;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a separate configuration holding the
         * builder's values at that moment.
         */
        public AppDownloadConfiguration build()
        {
            return new AppDownloadConfiguration(this);
        }
    }
}
