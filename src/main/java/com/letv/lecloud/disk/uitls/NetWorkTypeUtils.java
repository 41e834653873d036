/*
 * Classifies the current connection using ConnectivityManager and TelephonyManager, both taken
 * from the application singleton. getAvailableNetWorkInfo is the shared base: it yields the active
 * network only when that network reports itself available, and isNetUnavailable and isWifi build
 * on it. getNetWorkType returns detailed codes: the named constants plus the raw values 4, 8, 9,
 * 10 and 11. getNetType collapses everything into the four named constants. isThirdGeneration
 * looks only at the telephony network type and ignores whether any connection is active.
 */
package com.letv.lecloud.disk.uitls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.letv.lecloud.disk.DiskApplication;

public class NetWorkTypeUtils {

    /**
     * Codes returned by getNetType. getNetWorkType returns 0–2 from this set plus other raw
     * values.
     */
    public static final int NETTYPE_NO = 0;
    public static final int NETTYPE_WIFI = 1;
    public static final int NETTYPE_2G = 2;
    public static final int NETTYPE_3G = 3;

    /**
     * 没有可用网络时返回 true
     *
     * @return boolean
     */
    public static boolean isNetUnavailable() {
        return getAvailableNetWorkInfo() == null ? true : false;
    }

    /**
     * Any type except GPRS, EDGE and CDMA counts as true. That includes LTE and
     * NETWORK_TYPE_UNKNOWN, so a device with no mobile data also returns true.
     */
    public static boolean isThirdGeneration() {
        TelephonyManager telephonyManager = (TelephonyManager) DiskApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = telephonyManager.getNetworkType();
        boolean result = false;
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                result = false;
                break;
            default:
                result = true;
        }
        return result;
    }

    /**
     * 是否是wifi
     *
     * @return boolean
     */
    public static boolean isWifi() {
        NetworkInfo networkInfo = getAvailableNetWorkInfo();
        return networkInfo == null ? false
                : (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) ? true
                : false;
    }

    /**
     * 获取可用的网络信息，不可用时返回 null
     *
     * @return NetworkInfo
     */
    public static NetworkInfo getAvailableNetWorkInfo() {
        // Returns null in three cases: no active network, an active network that reports not
        // available, or any exception while fetching the service.
        NetworkInfo netinfo = null;
        try {
            ConnectivityManager connManager = (ConnectivityManager) DiskApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);

            netinfo = connManager.getActiveNetworkInfo();
            if (netinfo == null || !netinfo.isAvailable()) {
                netinfo = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return netinfo;

    }

    /**
     * Wi-Fi gives 1. For mobile, GPRS or EDGE gives 2, UMTS gives 4, and CDMA gives 8. Any mobile
     * type not listed, such as LTE, falls to the default and returns 0, the same value as no
     * connection.
     */
    public static int getNetWorkType() {
        int netType = NetWorkTypeUtils.NETTYPE_NO;
        NetworkInfo networkinfo = getAvailableNetWorkInfo();
        if (networkinfo != null) {
            if (ConnectivityManager.TYPE_WIFI == networkinfo.getType()) {
                netType = NetWorkTypeUtils.NETTYPE_WIFI;
            } else {
                TelephonyManager tm = (TelephonyManager) DiskApplication.getInstance().getSystemService(
                        Context.TELEPHONY_SERVICE);
                switch (tm.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        netType = NetWorkTypeUtils.NETTYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        netType = NetWorkTypeUtils.NETTYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        netType = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        netType = 8;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        netType = 9;
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        netType = 10;
                        break;
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = 11;
                        break;
                    default:
                        netType = NetWorkTypeUtils.NETTYPE_NO;
                        break;
                }
            }
        }

        return netType;
    }

    /***
     * 获取网络类型
     *
     * @return int
     */
    public static int getNetType() {
        int netType;
        ConnectivityManager conn = (ConnectivityManager) DiskApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
        if (null != activeNetInfo && activeNetInfo.isAvailable()) {
            if (ConnectivityManager.TYPE_WIFI == activeNetInfo.getType()) {
                netType = NetWorkTypeUtils.NETTYPE_WIFI;
            } else {
                TelephonyManager tmanage = (TelephonyManager) DiskApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);

                switch (tmanage.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        netType = NetWorkTypeUtils.NETTYPE_2G;
                        break;
                    default:
                        netType = NetWorkTypeUtils.NETTYPE_3G;
                        break;
                }
            }
        } else {
            netType = NetWorkTypeUtils.NETTYPE_NO;
        }
        return netType;
    }
}
