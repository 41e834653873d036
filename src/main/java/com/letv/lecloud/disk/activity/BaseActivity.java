/*
 * Serves as the shared base for the app's screens. It ties the global ImageLoader and the
 * analytics helper to the activity lifecycle. It also gives subclasses helpers for a lazily built
 * loading dialog, a network check that toasts on failure, title and empty-state styling, a
 * two-press exit and a bindable focus highlight. The dialog and the focus view are kept in fields,
 * so each show and hide pair acts on the same instance.
 */
package com.letv.lecloud.disk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.letv.cloud.commonlibs.umeng.AnalyticsUtils;
import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.menu.AbsFocusView;
import com.letv.lecloud.disk.menu.FocusViewUtil;
import com.letv.lecloud.disk.uitls.BitmapCache;
import com.letv.lecloud.disk.uitls.ToastLogUtil;
import com.letv.lecloud.disk.uitls.Tools;
import com.letv.lecloud.disk.view.DigitalClock;
import com.letv.lecloud.disk.view.LoadingProgress;
import com.letv.lecloud.disk.view.scaleview.ScaleLinearLayout;
import com.letv.lecloud.disk.view.scaleview.ScaleTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 所有activity的基类
 */
public class BaseActivity extends Activity {

    /**
     * 图片加载器
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 图片缓存
     */
    protected BitmapCache bitmapCache;
    /**
     * 根布局
     */
    protected LinearLayout rootView;


    // 第一次点击返回键
    private long exitTime;
    /**
     * Built on the first showProgressBar call and reused after that; hideProgressBar sets it back
     * to null after dismissing it.
     */
    protected LoadingProgress mLoadingProgress;

    /*焦点view*/
    protected AbsFocusView mFocusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache is fetched here, so subclasses can use bitmapCache only after super.onCreate
        // has run.
        bitmapCache = BitmapCache.getInstance();

    }


    /**
     * 显示进度框
     */
    public void showProgressBar() {
        if (mLoadingProgress == null) {
            // Reuses any dialog that is already built, so repeated calls show the same instance.
            mLoadingProgress = LoadingProgress.createDialog(this);
        }
        mLoadingProgress.show();
    }

    /**
     * 判断控件是否可见
     *
     * @param v
     * @return true:可见 false:不可见
     */
    public boolean isViewVisible(View v) {
        if (v != null) {
            if (v.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示进度框
     *
     * @param hintMessage
     */
    public void showProgressBar(String hintMessage) {
        // 显示loading界面
        try {
            // Nothing is shown while the activity is finishing.
            if (!isFinishing()) {
                if (mLoadingProgress == null) {
                    mLoadingProgress = LoadingProgress.createDialog(this);
                    // The hint is applied only when the dialog is created in this call; a dialog
                    // that already exists is shown with its current text.
                    mLoadingProgress.setMessage(hintMessage);
                }
                mLoadingProgress.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 隐藏进度框
     */
    public void hideProgressBar() {
        // 隐藏loading界面
        try {
            if (!isFinishing()) {
                // Nulling after dismiss makes the next showProgressBar build a new dialog, so a
                // new hint message takes effect.
                if (mLoadingProgress != null && mLoadingProgress.isShowing()) {
                    mLoadingProgress.dismiss();
                    mLoadingProgress = null;
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * 检查网络连接
     *
     * @return true:网络可用 false:网络不可用
     */
    public boolean checkInternet() {
        boolean flag = true;
        // A false result also shows a short network-error toast, so callers do not need to report
        // it themselves.
        if (!Tools.hasInternet(this)) {
            ToastLogUtil.ShowSToast(getApplicationContext(), R.string.ledisk_network_error);
            flag = false;
        }
        return flag;
    }


    /**
     * 再按一次退出
     */
    protected void doQuitHandling() {
        // exitTime starts at 0, so the first press always lands here. Example: a press at t, then
        // another at t+1500, gives 1500, which is not above 2000, so the else branch runs; a press
        // at t+2500 only shows the hint again and restarts the window.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastLogUtil.ShowSToast(getApplicationContext(), R.string.ledisk_common_clickAgine_tips);
            exitTime = System.currentTimeMillis();
        } else {

            // 清除下载文件夹
            try {
                // A failed delete is printed and ignored, so the activity still finishes.
                Tools.delFolder(Tools.getDownloadDir(this).getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        imageLoader.resume();
        AnalyticsUtils.getInstance().onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // A paused screen drops the loader's memory cache and stops loading; onResume restarts
        // loading, so images must be fetched again.
        imageLoader.clearMemoryCache();
        imageLoader.pause();
        AnalyticsUtils.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Stops the shared loader when this activity is destroyed, then requests garbage
        // collection and finalization before the framework teardown.
        imageLoader.stop();
        System.gc();
        System.runFinalization();
        super.onDestroy();
    }

    public void setTitle(ScaleTextView mTitle, int title) {
        if (mTitle != null) {
            mTitle.setText(title);
            mTitle.setTextColor(getResources().getColor(R.color.ledisk_color_ffffff));
            mTitle.setAlpha(0.3f);
        }

    }

    public void setTitle(ScaleTextView mTitle, int title, DigitalClock mDigitalClock, ScaleLinearLayout mScaleLinearLayout) {
        if (mTitle != null) {
            // Only mTitle is null-checked, so the clock and the layout must be non-null whenever a
            // title view is passed in.
            mDigitalClock.setVisibility(View.GONE);
            mScaleLinearLayout.setVisibility(View.VISIBLE);
            mTitle.setText(title);
            mTitle.setTextColor(getResources().getColor(R.color.ledisk_color_ffffff));
            mTitle.setAlpha(0.3f);
        }

    }

    public void setTitle(ScaleTextView mTitle, String title) {
        if (mTitle != null) {
            mTitle.setText(title);
            mTitle.setTextColor(getResources().getColor(R.color.ledisk_color_ffffff));
            mTitle.setAlpha(0.3f);
        }

    }

    public void showEmptyView(View emptyView, String typeTag) {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            // emptyView must contain both tip ids as ScaleTextView; the text sizes below are raw
            // pixels, 48 and 36.
            ScaleTextView texttips1 = (ScaleTextView) emptyView.findViewById(R.id.common_empty_tips1);
            ScaleTextView texttips2 = (ScaleTextView) emptyView.findViewById(R.id.common_empty_tips2);
            texttips1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 48.0f);
            texttips2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 36.0f);
            texttips1.setTextColor(getResources().getColor(R.color.ledisk_color_ffffff));
            texttips2.setTextColor(getResources().getColor(R.color.ledisk_color_ffffff));
            texttips2.setAlpha(0.5f);
            // typeTag fills the format slot of ledisk_empty_tips1; the second tip keeps the text
            // from its layout.
            texttips1.setText(String.format(getResources().getString(R.string.ledisk_empty_tips1), typeTag));
        }
    }

    public void hideEmptyView(View emptyView) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void bindFocusView() {
        // showFocusView and hideFocusView do nothing until one of these bind methods has run.
        mFocusView = FocusViewUtil.bindFocusView(this);
    }

    protected void bindFocusView(int drawable) {
        mFocusView = FocusViewUtil.bindFocusView(this, drawable);
    }

    public void showFocusView() {
        if (mFocusView != null) {
            mFocusView.show();
        }
    }

    public void hideFocusView() {
        if (mFocusView != null) {
            mFocusView.hide();
        }
    }

    public AbsFocusView getFocusView() {
        return mFocusView;
    }
}
