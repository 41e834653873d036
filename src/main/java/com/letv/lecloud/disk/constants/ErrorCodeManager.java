package com.letv.lecloud.disk.constants;

import android.app.Activity;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.view.dialog.ReLoginDialog;

/**
 * 统一处理服务器返回的错误码
 */
public class ErrorCodeManager {

    /** 登录已过期（sso_tk 无效） */
    private static final int ERROR_LOGIN_EXPIRED = 100001;

    /**
     * 100001 shows ReLoginDialog, whose button opens the login; any other non-zero code shows a
     * toast with the code, except 100006-100008, whose server message the movie screens toast
     * themselves; 0 does nothing. from names the calling screen (7 the lists, 20 the home
     * screen); both are handled alike.
     */
    public static void httpResponseManage(Activity activity, int errorCode, int from) {
        if (errorCode == 0 || (errorCode >= 100006 && errorCode <= 100008)) {
            return;
        }
        if (errorCode == ERROR_LOGIN_EXPIRED) {
            ReLoginDialog dialog = new ReLoginDialog(activity, R.style.ledisk_loading);
            dialog.show();
            // 文字要在 show() 之后设置，对话框的视图在 onCreate 里才创建
            dialog.setContent("登录已过期，请重新登录");
        } else {
            ToastLogUtil.ShowSToast(activity, "请求失败，错误码：" + errorCode);
        }
    }
}
