/*
 * Holds process-wide state and runs one-time startup work for the app. onCreate stores the
 * instance that getInstance returns, so getInstance returns null until then. It then sets up
 * analytics, screen scaling, the image loader and the upgrade downloader. Screens share the drama
 * and large-picture lists through their getters and setters. Activities register as CloseActivity
 * listeners so that notifyCloseActivity can close them all at once. The root id is kept in
 * preferences rather than in a field, so it outlives the process.
 */
package com.letv.lecloud.disk;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.database.FileItem;
import com.letv.lecloud.disk.database.MoviesItem;
import com.letv.lecloud.disk.listener.CloseActivity;
import com.letv.lecloud.disk.uitls.ChannelUtil;
import com.letv.lecloud.disk.uitls.PreferencesUtils;
import com.letv.lecloud.disk.upgrade.core.AppDownloadConfiguration;
import com.letv.lecloud.disk.upgrade.core.service.DownLoadFunction;
import com.letv.lecloud.disk.upgrade.utils.AppUpgradeConstants;
import com.letv.lecloud.disk.view.scaleview.ScaleCalculator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class DiskApplication extends Application {

    public static final String REQUEST_TAG = "DiskStaticData";
    public static boolean isDownloadByRemoteService = false;
    public static boolean ifExitStopDownload = false;
    private static DiskApplication sInstance;
    /**
     * Activities add themselves here on create and remove themselves on destroy; duplicates are
     * kept, and remove drops only the first match.
     */
    private ArrayList<CloseActivity> mCloseActivityHistory = new ArrayList<CloseActivity>();
    public  List<MoviesItem> mDramaList = new ArrayList<MoviesItem>();
    public List<FileItem> largePciList = new ArrayList<FileItem>();
    public List<FileItem> largePhotoList = new ArrayList<FileItem>();
    private boolean changeAccount = false;  //判断账号是否发生变化
    private short mEqualizerPreset = -2;  //-2 is auto

    /**
     * Read from preferences under key "rootID", so the value survives restarts, unlike the list
     * fields here.
     */
    public String getRootPid() {
        return PreferencesUtils.getInstance().getString("rootID");
    }

    public void setRootPid(String rootID) {
        PreferencesUtils.getInstance().putString("rootID", rootID);
    }
    public List<MoviesItem> getmDramaList() {
        return mDramaList;
    }

    /**
     * Replaces the reference without copying, so caller and application share the same list object
     * afterwards.
     */
    public void setmDramaList(List<MoviesItem> mDramaList) {
        this.mDramaList = mDramaList;
    }
    public List<FileItem> getLargePciList() {
        return largePciList;
    }

    public void setLargePciList(List<FileItem> largePciList) {
        this.largePciList = largePciList;
    }
    public List<FileItem> getLargePhotoList() {
        return largePhotoList;
    }

    public void setLargePhotoList(List<FileItem> largePhotoList) {
        this.largePhotoList = largePhotoList;
    }

    public boolean isChangeAccount() {
        return changeAccount;
    }

    public void setChangeAccount(boolean changeAccount) {
        this.changeAccount = changeAccount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init steps below so that code they trigger can already reach the
        // application through getInstance.
        sInstance = this;
        if (BuildConfig.DEBUG) {
            AnalyticsUtils.getInstance().setIsDebug(true);
        } else {
            AnalyticsUtils.getInstance().setIsDebug(false);
        }
        // The channel is read from the app package via ChannelUtil and tags all analytics events.
        AnalyticsUtils.getInstance().setChannel(ChannelUtil.getChannel(this));
        ScaleCalculator.init(this);
        initImageLoader(this);
        initAppDownLoadParams();
    }

    public static synchronized DiskApplication getInstance() {
        return sInstance;
    }

    public void clearHistory() {
        mCloseActivityHistory.clear();
    }

    public void addCloseActivityHistory(CloseActivity mCloseActivity) {
        mCloseActivityHistory.add(mCloseActivity);
    }

    public void removeCloseActivityHistory(CloseActivity mCloseActivity) {
        mCloseActivityHistory.remove(mCloseActivity);
    }

    /**
     * Calls closeActivity on each registered listener in the order they were added; the list
     * itself is not emptied here.
     */
    public void notifyCloseActivity() {
        for (CloseActivity mCloseMe : mCloseActivityHistory) {
            mCloseMe.closeActivity();
        }
    }

    /**
     * Must run before any ImageLoader use. The memory cache is 2 * 1024 * 1024 = 2,097,152 bytes.
     * The disk cache is 50 MiB, with each file named by the MD5 of its URI. It has no file-count
     * limit: the cache counts a picture saved again resized as a second file, and its trim to a
     * count then never ends.
     */
    public static void initImageLoader(Context context) {
        // Uses two loader threads at priority NORM_PRIORITY - 2, that is 5 - 2 = 3, and processes
        // tasks first in, first out; cached images are capped at 1920x1080.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).denyCacheImageMultipleSizesInMemory() //同一图片只能用一种不同分辨率的URI进行加载
                .memoryCacheExtraOptions(1920, 1080) // default = device screen dimensions制定缓存的最大界限值
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) // 设置内存缓存策略
                .memoryCacheSize(2 * 1024 * 1024) //设置缓存所给的内存最大限额
                .imageDownloader(new BaseImageDownloader(context)) // 读取网络上的图片
                .diskCacheSize(50 * 1024 * 1024) // 50 Mb //设置磁盘中缓存的图片的大小
                .threadPriority(Thread.NORM_PRIORITY - 2) // default
                .threadPoolSize(2)
                .denyCacheImageMultipleSizesInMemory() //同一图片只能内存缓存1中不同不辨识率的图片，这个和memoryCacheExtraOptions有关系
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) //指定本地文件名的生成规则
                .diskCacheExtraOptions(1920, 1080, null) //设置最大缓存的界限值
                .tasksProcessingOrder(QueueProcessingType.FIFO) // default
                .writeDebugLogs() //开启debug模式
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    /**
     * app升级下载参数的初始化
     */
    private AppDownloadConfiguration config;
    /**
     * Download directory for upgrades, set in initAppDownLoadParams during onCreate; it is null
     * before that.
     */
    public String path;
    private void initAppDownLoadParams() {

        // With no mounted external storage, falls back to an app-private directory that Android
        // creates under the prefix "app_", here "app_updata".
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = this.getDir("updata", Context.MODE_WORLD_READABLE)
                    .getPath();
        } else {
            path = AppUpgradeConstants.DOWLOAD_LOCATION;
        }

        // One task on one thread, capped at 50 * 1024 * 1024 = 52,428,800 bytes; progress is
        // reported by broadcast from a local service, and tasks are written to the database when
        // started.
        config = new AppDownloadConfiguration.ConfigurationBuild(this.getApplicationContext())
                .downloadTaskNum(1)//可同时下载的最大任务数,过大设置无意义
                .downloadTaskThreadNum(1)//可同时下载的最大线程数1-X,可设最大为系统判定线程数目
                //可同时进行的下载线程数，如果有任务并行下载，可以在并行下载行为次数之间轮训，
                .limitSdcardSize(50 * 1024 * 1024)//文件下载容量上限，为保证用户手机硬盘合理用量
                .notifyIntentAction("com.letv.android.client.appupgrade.download.list")//通知获取action
                .pathDownload(path)//存放下载文件路径
                .setCallbackCategoty(AppDownloadConfiguration.DataCallbackCategory.BROADCAST)//可选同包名cilent监听或广播监听
                .downloadServiceType(AppDownloadConfiguration.DownloadServiceManage.LOCALSERVICE)
                .isOnStartAddTaskToDB(AppDownloadConfiguration.DBSaveManage.START_ADD_TO_DB)//启动时加入到数据库
                .build();
        // Hands the configuration to the download singleton, which must happen before any upgrade
        // download starts.
        DownLoadFunction.getInstance(this.getApplicationContext()).initDownLoadConfig(config);
    }
    //-2 is auto. other values represent the preset.
    public void setEqualizerPreset(short preset) {
        // Stored as given, with no range check; only -2 has a fixed meaning here.
        mEqualizerPreset = preset;
    }
    public short getEqualizerPreset() {
        return mEqualizerPreset;
    }
}
