/*
 * Static helpers: a reflection-based JSON-to-object mapper, time and size formatting, device and
 * package identifiers, storage and file helpers, APK install, image save and download, and MD5.
 * Several of them delegate to CommonUtil, ChannelUtil or NetWorkTypeUtils. The only shared state
 * is showSpeed, which each getNetworkSpeed call overwrites. The IMEI, IMSI, MAC and ANDROID_ID
 * getters turn a missing value into an empty string.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.letv.lecloud.disk.DiskApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 常用工具方法
 */
public class Tools {

    private static final String TAG = "Tools";

    /**
     * 最近一次 getNetworkSpeed 算出的网速, 例如 "12.5KB/s"
     */
    public static String showSpeed = "";

    /**
     * 把 json 数组字符串解析成对象列表。字段(含父类的, 不含 static/final)按字段名对应 json 的 key:
     * String、int/long/double/boolean、嵌套对象和 Map<String, X>。json 里没有或为 null 的 key
     * 不改字段, 多出来的 key 忽略。解析出错时返回已解析的部分。
     */
    public static <T> List<T> readJson2List(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject skips array entries that are not objects, such as numbers or
                // nulls.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // An element that throws ends the loop, so later elements are lost while
                    // earlier ones stay in the list.
                    list.add(readJson2Bean(item, clazz));
                }
            }
        } catch (Exception e) {
            MLog.e(TAG, "readJson2List", e);
        }
        return list;
    }

    private static <T> T readJson2Bean(JSONObject json, Class<T> clazz) throws Exception {
        // newInstance needs an accessible no-argument constructor; without one the first element
        // throws and the list comes back empty.
        T bean = clazz.newInstance();
        // Walks up to Object so inherited fields are filled too; a subclass field that hides a
        // parent field of the same name is set from the same key as the parent one.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || json.isNull(field.getName())) {
                    continue;
                }
                Object value = readJsonValue(json, field.getName(), field.getType(), field.getGenericType());
                if (value != null) {
                    // setAccessible lets private fields be written.
                    field.setAccessible(true);
                    field.set(bean, value);
                }
            }
        }
        return bean;
    }

    // 返回 null 表示这个值对不上字段类型, 字段保持不变
    private static Object readJsonValue(JSONObject json, String key, Class<?> type, Type genericType)
            throws Exception {
        if (type == String.class) {
            // The opt getters coerce: the JSON string "12" gives int 12, and a value that cannot
            // be converted gives 0, 0L, NaN or false instead of leaving the field alone.
            return json.optString(key);
        } else if (type == int.class || type == Integer.class) {
            return json.optInt(key);
        } else if (type == long.class || type == Long.class) {
            return json.optLong(key);
        } else if (type == double.class || type == Double.class) {
            return json.optDouble(key);
        } else if (type == boolean.class || type == Boolean.class) {
            return json.optBoolean(key);
        }
        // Other field types need a JSON object here; an array or a scalar gives null, so List and
        // array fields are never filled.
        JSONObject object = json.optJSONObject(key);
        if (object == null) {
            return null;
        }
        if (Map.class.isAssignableFrom(type)) {
            // The value type comes from the declared generic, e.g. Map<String, Integer> gives
            // Integer; a raw Map field fails this ParameterizedType cast.
            Class<?> valueType = (Class<?>) ((ParameterizedType) genericType).getActualTypeArguments()[1];
            Map<String, Object> map = new HashMap<String, Object>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String mapKey = keys.next();
                // Map values go through the same type switch, so Map<String, Bean> builds one Bean
                // per key; null values are left out.
                Object value = object.isNull(mapKey) ? null : readJsonValue(object, mapKey, valueType, valueType);
                if (value != null) {
                    map.put(mapKey, value);
                }
            }
            return map;
        }
        // Nested objects recurse into readJson2Bean with the field's declared class, which needs
        // its own no-argument constructor.
        return readJson2Bean(object, type);
    }

    /**
     * 毫秒转成 "HH:mm:ss"
     */
    public static String long2time(long ms) {
        long seconds = ms / 1000;
        // Hours are not capped at 24: 90061000 ms is 90061 s, which gives "25:01:01".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 按指定格式格式化时间(毫秒)
     */
    public static String getStringByFormat(long milliseconds, String format) {
        String thisDateTime = "";
        try {
            // Uses the default locale and time zone; an invalid pattern is caught and leaves the
            // result empty.
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(format);
            thisDateTime = mSimpleDateFormat.format(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thisDateTime;
    }

    /**
     * 文件列表里显示的时间(毫秒), 例如 "2017-07-14 10:40"
     */
    public static String formatDateString(Context context, long milliseconds) {
        return getStringByFormat(milliseconds, "yyyy-MM-dd HH:mm");
    }

    /**
     * 网络是否可用
     */
    public static boolean hasInternet(Context context) {
        // Only checks that NetWorkTypeUtils returns some network info; no request is made.
        return NetWorkTypeUtils.getAvailableNetWorkInfo() != null;
    }

    /**
     * 用 TrafficStats 的总接收字节数算网速: 和上次的值相减再除以间隔秒数, 结果写进 showSpeed。
     * 返回这次的值, 下次调用时传回来。上次的值为 0(第一次)时网速记为 0。
     */
    public static double getNetworkSpeed(double lastTimeNetData, int period) {
        double current = TrafficStats.getTotalRxBytes();
        // Pass the returned total back on the next call; period is in seconds, e.g. (1,030,000 -
        // 1,000,000) / 2 = 15,000 bytes per second.
        long speed = lastTimeNetData > 0 ? (long) ((current - lastTimeNetData) / period) : 0;
        // showSpeed is replaced on every call, including the first, which reports 0.
        showSpeed = CommonUtil.formatBytes(speed, new DecimalFormat("0.0")) + "/s";
        return current;
    }

    /**
     * 视频快进快退的步长(毫秒): 时长的百分之一, 至少 10 秒
     */
    public static int getVideoSeekTo(int duration) {
        // Integer division: a 3,600,000 ms video steps 36,000 ms, and anything under 1,000,000 ms
        // gets the 10,000 ms floor.
        return Math.max(duration / 100, 10 * 1000);
    }

    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }

    /**
     * 获取版本名(versionName)
     */
    public static String getAPPVersion(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getChannel(Context context) {
        return ChannelUtil.getChannel(context);
    }

    public static String getMOBILE_MODEL() {
        return Build.MODEL;
    }

    /**
     * 获取 IMEI, 没有权限或取不到时返回 ""
     */
    public static String getIMEI(Context context) {
        try {
            // getDeviceId needs the phone-state permission; its SecurityException is caught, so a
            // missing grant reads as empty.
            String imei = getTelephonyManager(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 获取 IMSI, 没有权限或取不到时返回 ""
     */
    public static String getIMSI(Context context) {
        try {
            String imsi = getTelephonyManager(context).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * 屏幕分辨率, 例如 "1920*1080"
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /**
     * wifi 的 mac 地址, 取不到时返回 ""
     */
    public static String getLocalMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each null along the WifiManager, connection info and address chain falls through to the
        // empty result.
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }

    /**
     * 统计用的设备标识(ANDROID_ID), 取不到时返回 ""
     */
    public static String getStatisticsIc(Context context) {
        // ANDROID_ID comes from Settings.Secure, and a null from it is turned into an empty
        // string.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getStatisticsAPPVersionName(Context context) {
        return getAPPVersion(context);
    }

    /**
     * 统计用的版本号(versionCode)
     */
    public static String getStatisticsAPPVersion(Context context) {
        try {
            return String.valueOf(getPackageInfo(context).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 外部存储剩余空间(字节)
     */
    public static long getSDFreeSize() {
        // getAvailableBytes counts the bytes that are free and available to apps on the primary
        // external storage.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
    }

    /**
     * 下载目录: 应用外部文件目录下的 download(没有外部目录时用 getFilesDir()), 不存在就创建
     */
    public static File getDownloadDir(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "download");
        dir.mkdirs();
        return dir;
    }

    /**
     * 删除文件夹及其中的文件
     */
    public static void delFolder(String path) {
        CommonUtil.deleteFile(new File(path));
    }

    /**
     * 创建文件(含父目录), 文件已存在或创建成功返回 true
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        // getParentFile is null for a bare name such as "a.txt", so path must include a directory.
        file.getParentFile().mkdirs();
        try {
            // exists is checked first, so an existing file returns true and is left untouched.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            MLog.e(TAG, "createFile " + path, e);
            return false;
        }
    }

    /**
     * 安装apk
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context, such as the application, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 字节数转成带单位的字符串, 例如 1536 -> "1.50KB"
     */
    public static String convertToKB(long size) {
        return CommonUtil.formatBytes(size, new DecimalFormat("0.00"));
    }

    /**
     * 把图片以 PNG 格式存到应用的 files 目录, 文件名就是 name
     */
    public static void saveBitmap(String name, Bitmap bitmap) {
        // An existing file of that name is overwritten.
        File file = new File(DiskApplication.getInstance().getFilesDir(), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            MLog.e(TAG, "saveBitmap " + name, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * GET 请求一张网络图片并解码, 失败返回 null
     */
    public static Bitmap getBitmapViaNet(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // An HTTP error status makes getInputStream throw IOException, and a body that is not
            // an image decodes to null; the disconnect in finally runs after decoding.
            return BitmapFactory.decodeStream(conn.getInputStream());
        } catch (IOException e) {
            MLog.e(TAG, "getBitmapViaNet " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * md5, 小写十六进制
     */
    public static String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff stops negative bytes from sign-extending and %02x pads, so the
                // 16 MD5 bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on the platform, so this branch is not
            // expected to run.
            throw new RuntimeException(e);
        }
    }

    private static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // Flags 0 returns the basic package info, which carries versionName and versionCode.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
