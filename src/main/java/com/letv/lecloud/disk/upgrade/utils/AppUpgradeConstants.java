package com.letv.lecloud.disk.upgrade.utils;

import android.os.Environment;

import java.io.File;

/**
 * Constants of the app upgrade.
 */
public class AppUpgradeConstants
{

    /**
     * 升级包在外部存储上的下载目录
     */
    public static final String DOWLOAD_LOCATION = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "upgrade";

}
