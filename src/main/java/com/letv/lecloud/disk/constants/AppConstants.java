/*
 * Server endpoint addresses, each formed by appending a path to BASE_URL. Grouped by feature:
 * movies, file listing, QR login, space, playback, configuration, save and download, reporting,
 * and VIP activation.
 */
package com.letv.lecloud.disk.constants;

/**
 * 服务器接口地址
 */
public class AppConstants {

    /**
     * Every endpoint is a compile-time constant built from this value, so Java inlines the full
     * strings into the classes that use them. After changing BASE_URL, those classes must be
     * recompiled too, or they keep the old address.
     */
    public static final String BASE_URL = "http://api.example/disk/";

    // 影视
    public static final String DISK_MOV_GROUP_URL = BASE_URL + "movie/grouplist";
    public static final String DISK_MOV_CLOUD_URL = BASE_URL + "movie/filelist";
    public static final String DISK_MOV_DRAMA_URL = BASE_URL + "movie/dramalist";
    // 隐藏命令
    public static final String DISK_HIDE_COMMAND = BASE_URL + "file/hidecommand";
    // 文件列表
    public static final String DISK_LIST_URL = BASE_URL + "file/list";
    public static final String ALBUM_LIST_URL = BASE_URL + "index.php";
    // 二维码登录
    public static final String DISK_ZXING_URL = BASE_URL + "sso/qrcode";
    public static final String DISK_ZXING_LOGIN_URL = BASE_URL + "sso/qrlogin";
    public static final String DISK_GET_PHONENUMBER = BASE_URL + "sso/phonenumber";
    // 空间
    public static final String DISK_USED_SPACE = BASE_URL + "space/used";
    public static final String DISK_ACTIVATE_SPACE = BASE_URL + "space/activate";
    public static final String DISK_GET_STATE = BASE_URL + "space/state";
    // 播放
    public static final String DISK_PLAY_URL = BASE_URL + "video/playurl";
    public static final String DISK_QQ_NUMBER_URL = BASE_URL + "config/qq";
    public static final String DISK_START_APP_PICTURE_URL = BASE_URL + "config/startpicture";
    // 保存与下载
    public static final String DISK_SAVE_URL = BASE_URL + "file/save";
    public static final String DISK_DOWNLOAD_URL = BASE_URL + "file/download";
    // 统计
    public static final String DISK_REPORT_DATA_INFO = BASE_URL + "report/data";
    public static final String DISK_GET_MUSIC_INFO = BASE_URL + "music/info";
    public static final String DISK_REPORT_MUSIC_INFO = BASE_URL + "report/music";
    public static final String DISK_REPORT_VIP_INFO = BASE_URL + "report/vip";
    // 会员激活
    public static final String DISK_VIP_URL = BASE_URL + "vip/active";
}
