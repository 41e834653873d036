/*
 * Keeps the signed-in user's identity and profile as key/value pairs in PreferencesUtils and
 * decides whether a user is signed in. On devices that ProductUtils.isLE accepts, login state
 * comes from the system account content provider: a non-empty uid and token mean signed in. On
 * other devices it comes from the "is_login_key" flag that doLetvLogin sets. initLoginInfo copies
 * the provider row into preferences, while doLetvLogin and dealInitUserInfo copy a server JSON
 * reply. The name and uid getters return "" unless isLogined passes. startTVLogin tries three
 * external account screens in turn before opening the in-app LoginActivity.
 */
package com.letv.lecloud.disk.uitls;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.letv.lecloud.disk.DiskApplication;
import com.letv.lecloud.disk.activity.LoginActivity;
import com.letv.lecloud.disk.protocol.RestClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    private static final String TAG = "GetUserInfoManager";

    // 账户信息提供者中的列名
    public static final String COLUMN_LOGIN_NAME = "login_name";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_BEAN = "bean";
    public static final String COLUMN_TOKEN = "token";
    public static final String COLUMN_NICK_NAME = "nick_name";
    public static final String COLUMN_DEAD_LINE = "dead_line";
    public static final String COLUMN_AREA = "area";
    /**
     * getUserInfo passes these columns to the provider and then looks each one up by name. Any key
     * that getUserInfo is asked for must appear here, or its column index is -1.
     */
    public static final String[] sProjection = {
            COLUMN_LOGIN_NAME, COLUMN_UID, COLUMN_PASSWORD,
            COLUMN_BEAN, COLUMN_TOKEN, COLUMN_NICK_NAME, COLUMN_DEAD_LINE, COLUMN_AREA
    };
    private static final String AUTHORITY = "com.letv.account.userinfo";
    /**
     * 乐视账户类型
     */
    public static final String LETV_ACCOUNT_TYPE = "com.letv";
    /**
     * This is the same URI that initLoginInfo parses from a literal. There it is queried with a
     * null projection, which returns all columns.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://" + AUTHORITY + "/" + LETV_ACCOUNT_TYPE);
    private static LoginUtils mInstance;

    private LoginUtils() {
    }

    /**
     * The class holds no instance state, so the synchronized lazy singleton only gives callers one
     * shared object to call methods on.
     */
    public static synchronized LoginUtils getInstance() {
        if (mInstance == null) {
            mInstance = new LoginUtils();
        }
        return mInstance;
    }

    /**
     * On an isLE device, each call runs two provider queries through GetSystemAccountState. Every
     * getter that checks login therefore pays for those queries.
     */
    public boolean isLogined() {
        boolean isLogin;
        if (ProductUtils.isLE()) {
            isLogin = GetSystemAccountState();
        } else {
            isLogin = PreferencesUtils.getInstance().getBoolean("is_login_key", false);
        }
        return isLogin;
    }

    /**
     * When signed in, returns whatever was last stored under "login_name" by initLoginInfo,
     * doLetvLogin or dealInitUserInfo.
     */
    public String getLoginName() {
        String mLoginName = "";
        if (isLogined()) {
            mLoginName = PreferencesUtils.getInstance().getString(COLUMN_LOGIN_NAME);
        }
        return mLoginName;
    }

    public String getNickName() {
        String mNickName = "";
        if (isLogined()) {
            mNickName = PreferencesUtils.getInstance().getString("nickname");
        }
        return mNickName;
    }

    /**
     * Unlike the other getters this does not check isLogined. It returns any stored token until
     * startLoginActivity clears preferences.
     */
    public String getSSoTk() {
        return PreferencesUtils.getInstance().getString(COLUMN_TOKEN);
    }

    public String getUID() {
        String uid = "";
        if (isLogined()) {
            uid = PreferencesUtils.getInstance().getString(COLUMN_UID);
        }
        return uid;
    }

    /**
     * Acts only on isLE devices where one of the account packages is installed. It does not set
     * "is_login_key", because on those devices isLogined reads the provider directly. Any
     * exception is printed and swallowed. If it fires before the puts, for example from a column
     * index of -1, preferences stay unchanged.
     */
    public void initLoginInfo(Context context) {
        if (ProductUtils.isLE()) {
            if (isPackageExist(context)) {
                String loginName = null;
                String uid = null;
                String bean = null;
                String token = null;
                String nickname = null;
                Uri uri = Uri.parse("content://com.letv.account.userinfo/com.letv");
                Cursor cursor = null;
                try {
                    cursor = DiskApplication.getInstance().getContentResolver().query(uri, null,
                            null, null, null);
                    // Only the first row is read. An empty cursor skips all work, including the
                    // statistics event.
                    if (cursor != null && cursor.moveToFirst()) {
                        RestClient.statisticsInfo(context, "yidengludianjidenglu");
                        loginName = cursor.getString(cursor
                                .getColumnIndex(COLUMN_LOGIN_NAME));
                        uid = cursor.getString(cursor
                                .getColumnIndex(COLUMN_UID));
                        bean = cursor.getString(cursor
                                .getColumnIndex(COLUMN_BEAN));
                        token = cursor.getString(cursor
                                .getColumnIndex(COLUMN_TOKEN));
                        nickname = cursor.getString(cursor
                                .getColumnIndex(COLUMN_NICK_NAME));
                        // The bean fields are stored first. formatUserBean catches its own errors,
                        // so bad bean JSON does not stop the four keys below from being written.
                        formatUserBean(bean);
                        PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_LOGIN_NAME,
                                loginName);
                        PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_UID, uid);
                        PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_TOKEN, token);
                        PreferencesUtils.getInstance().putString("nickname",
                                nickname);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * True if either account package is installed; the Stv package is checked first.
     */
    public boolean isPackageExist(Context context) {
        return isStvAccountInstalled(context) || isLetvAccountInstalled(context);
    }

    private boolean isStvAccountInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // A missing package throws NameNotFoundException, which is the not-installed signal.
            // Its stack trace is printed on every such check.
            pm.getPackageInfo("com.stv.t2.account", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isLetvAccountInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo("com.letv.t2.account", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parses the bean text as JSON and stores ten fields under keys with the same names, using
     * "-1" for any field that is missing. Null or malformed text throws inside the try, so nothing
     * is stored.
     */
    private void formatUserBean(String userBean) {
        try {
            JSONObject userBeanObejct = new JSONObject(userBean);
            String email = userBeanObejct.optString("email", "-1");
            String picture = userBeanObejct.optString("picture", "-1");
            String isvip = userBeanObejct.optString("isvip", "-1");
            String mobile = userBeanObejct.optString("mobile", "-1");
            String lastModifyTime = userBeanObejct.optString("lastModifyTime", "-1");
            String point = userBeanObejct.optString("point", "-1");
            String delivery = userBeanObejct.optString("delivery", "-1");
            String registTime = userBeanObejct.optString("registTime", "-1");
            String qq = userBeanObejct.optString("qq", "-1");
            String status = userBeanObejct.optString("status", "-1");
            PreferencesUtils.getInstance().putString("email", email);
            PreferencesUtils.getInstance().putString("picture", picture);
            PreferencesUtils.getInstance().putString("isvip", isvip);
            PreferencesUtils.getInstance().putString("lastModifyTime",
                    lastModifyTime);
            PreferencesUtils.getInstance().putString("mobile", mobile);
            PreferencesUtils.getInstance().putString("point", point);
            PreferencesUtils.getInstance().putString("delivery", delivery);
            PreferencesUtils.getInstance().putString("registTime", registTime);
            PreferencesUtils.getInstance().putString("qq", qq);
            PreferencesUtils.getInstance().putString("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored picture may be a comma-separated list, and the first entry is returned. For
     * example, "a.jpg,b.jpg" gives "a.jpg", and "-1" comes back unchanged.
     */
    public String getHeadUrl() {
        String mAvatar = PreferencesUtils.getInstance().getString("picture");
        if (!"-1".equals(mAvatar)) {
            String[] mAvatars = mAvatar.split(",");
            if (mAvatars != null && mAvatars.length > 0) {
                mAvatar = mAvatars[0];
            }
        }
        return mAvatar;
    }

    /**
     * Asks AccountManager to add an account of type LETV_ACCOUNT_TYPE with auth token type
     * "AuthToken". The authenticator's UI can start from the given activity. With a null handler,
     * the callback receives the result Bundle on the main thread.
     */
    public synchronized void addAccount(Context context,
                                        Activity activity, AccountManagerCallback<Bundle> callback) {
        AccountManager am = AccountManager.get(context);
        am.addAccount(LETV_ACCOUNT_TYPE, "AuthToken", null, null,
                activity, callback, null);
    }

    public void doLogin(Context context, Activity activity,
                        AccountManagerCallback<Bundle> callback) {
        addAccount(context, activity, callback);
    }

    /**
     * startActivity throws when an explicit component does not exist, and that exception moves
     * control to the next candidate. The order is letv TV, stv TV, stv box, then the in-app
     * LoginActivity.
     */
    public void startTVLogin(Context context) {
        try {
            startTVLoginLetv(context);
        } catch (Exception e) {
            try {
                startTVLoginStv(context);
            } catch (Exception e1) {
                try {
                    startBoxLoginStv(context);
                } catch (Exception e2) {
                    startLoginActivity(context);
                }
            }
        }
    }

    private void startTVLoginLetv(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.letv.t2.account",
                "com.letv.t2.account.activity.AccountGuideActivity");
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "com.lecloud");
        context.startActivity(intent);
    }

    private void startTVLoginStv(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.stv.t2.account",
                "com.stv.t2.account.activity.AccountGuideActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "com.lecloud");
        context.startActivity(intent);
    }

    /**
     * Targets the stv package but uses the activity class name from the letv package namespace.
     */
    private void startBoxLoginStv(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.stv.t2.account",
                "com.letv.t2.account.activity.AccountGuideActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", "com.lecloud");
        context.startActivity(intent);
    }

    /**
     * Clearing preferences first drops the stored token, profile and "is_login_key". On non-isLE
     * devices isLogined then reports false until a new login.
     */
    public void startLoginActivity(Context context) {
        PreferencesUtils.getInstance().clear();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Takes the token from the top-level "tv_token" and the profile from "bean". Missing string
     * fields are stored as "", because optString returns "" for them. Setting "is_login_key" to
     * true is what makes isLogined succeed off isLE devices. Without a bean, nothing is written
     * and false is returned.
     */
    public boolean doLetvLogin(JSONObject jsonObject) {
        boolean loginSuccess = false;
        String mLtevSsotk = jsonObject.optString("tv_token");
        JSONObject bean = jsonObject.optJSONObject("bean");
        if (bean == null) {
            loginSuccess = false;
        } else {
            RestClient.statisticsInfo(DiskApplication.getInstance(), "yidengludianjidenglu");
            String mLtevUid = bean.optString("uid");
            String mLetvUserName = bean.optString("username");
            String mLetvPicture = bean.optString("picture");
            String mNickName = bean.optString("nickname");
            PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_LOGIN_NAME, mLetvUserName);
            PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_UID, mLtevUid);
            PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_TOKEN, mLtevSsotk);
            PreferencesUtils.getInstance().putString("nickname", mNickName);
            PreferencesUtils.getInstance().putString("picture", mLetvPicture);
            PreferencesUtils.getInstance().putBoolean("is_login_key", true);
            loginSuccess = true;
        }
        return loginSuccess;
    }

    /**
     * Refreshes only the profile keys. A missing "errorCode" reads as 0 through optInt, so a reply
     * with only a bean still counts as success. The token and "is_login_key" are left untouched.
     */
    public boolean dealInitUserInfo(JSONObject jsonObject) {
        boolean isSuccess = false;
        int mLtevErrorCode = jsonObject.optInt("errorCode");
        if (mLtevErrorCode == 0) {
            JSONObject bean = jsonObject.optJSONObject("bean");
            if (bean != null) {
                String mLtevUid = bean.optString("uid");
                String mLetvUserName = bean.optString("username");
                String mLetvPicture = bean.optString("picture");
                String mNickName = bean.optString("nickname");
                PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_LOGIN_NAME, mLetvUserName);
                PreferencesUtils.getInstance().putString(LoginUtils.COLUMN_UID, mLtevUid);
                PreferencesUtils.getInstance().putString("nickname", mNickName);
                PreferencesUtils.getInstance().putString("picture", mLetvPicture);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Runs two separate provider queries, one for uid and one for token. Both values must be
     * non-empty.
     */
    private boolean GetSystemAccountState() {
        String uid = getUserInfo(DiskApplication.getInstance(),
                LoginUtils.COLUMN_UID);
        String token = getUserInfo(DiskApplication.getInstance(),
                LoginUtils.COLUMN_TOKEN);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
            return false;
        }
        return true;
    }

    /**
     * Walks every row and keeps the value from the last one. It returns "" when there are no rows,
     * or when the query or lookup throws. A null cursor and a column outside sProjection both end
     * up in the catch.
     */
    public String getUserInfo(Context ctx, String info) {

        String result = "";
        ContentResolver mContentResolver = ctx.getContentResolver();
        try {
            Cursor cursor = mContentResolver.query(CONTENT_URI, sProjection,
                    null, null, null);
            while (cursor.moveToNext()) {
                result = cursor.getString(cursor.getColumnIndex(info));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
