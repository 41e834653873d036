/*
 * Concrete focus overlay that attaches itself either over an activity's content or inside a
 * RelativeLayout or FrameLayout. For each drawn target it chooses a background drawable and an
 * extra margin by focus type, then sizes the inner frame around the target. Poster frames use
 * mPosterResId and every other type uses mNormalResId. Text, tab and icon frames also grow by
 * scaled paddings computed once at construction.
 */
package com.letv.lecloud.disk.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.letv.lecloud.disk.R;
import com.letv.lecloud.disk.view.scaleview.ScaleCalculator;

/**
 * 功能：设置 FocusView 的背景 和 间距
 */
public class FocusView extends AbsFocusView {
    /**
     * Background used for POSTER frames; FocusViewUtil sets it from a caller's resource id. A new
     * value appears only at the next redraw triggered by a change of target.
     */
    private int mPosterResId;
    /**
     * Background for NORMAL, TEXT, TAB_VIEW and ICON frames.
     */
    private int mNormalResId;
    /**
     * Extra space added on each side of ICON, TEXT and TAB_VIEW frames, in pixels after scaling.
     */
    private Rect mPaddingForIcon;
    private Rect mPaddingForText;
    private Rect mPaddingForTabView;

    public FocusView(Context context) {
        // The super constructor has already created and added the inner frame view; this call then
        // sets the resources and paddings.
        super(context);
        init(context);
    }

    public FocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getmPosterResId() {
        return mPosterResId;
    }

    public void setmPosterResId(int mPosterResId) {
        this.mPosterResId = mPosterResId;
    }

    public int getmNormalResId() {
        return mNormalResId;
    }

    public void setmNormalResId(int mNormalResId) {
        this.mNormalResId = mNormalResId;
    }

    /**
     * 功能：初始化矩形大小
     */
    private void init(Context context) {
        initView(context);
        Resources res = getResources();
        ScaleCalculator scaleCal = ScaleCalculator.getInstance();
        // Dimension resources are scaled through ScaleCalculator, using width for horizontal sides
        // and height for vertical ones.
        int paddingForTextY = res.getDimensionPixelSize(R.dimen.lecloud_d_6_7);// 文字类焦点上下的边距
        int paddingForIcon = res.getDimensionPixelSize(R.dimen.lecloud_d_5);// 图标类焦点四周的边距
        int paddingForTextX = res.getDimensionPixelSize(R.dimen.lecloud_d_12_7);// 文字类焦点左右的边距
        res.getDimensionPixelSize(R.dimen.lecloud_d_16);
        mPaddingForIcon = new Rect(scaleCal.scaleWidth(paddingForIcon), scaleCal.scaleHeight(paddingForIcon),
                scaleCal.scaleWidth(paddingForIcon), scaleCal.scaleHeight(paddingForIcon));
        // Text frames use paddingForTextX horizontally and paddingForTextY vertically, both
        // scaled.
        mPaddingForText = new Rect(scaleCal.scaleWidth(paddingForTextX), scaleCal.scaleHeight(paddingForTextY),
                scaleCal.scaleWidth(paddingForTextX), scaleCal.scaleHeight(paddingForTextY));
        // A copy, so lowering its bottom leaves the text padding unchanged; tab frames are the
        // text padding with a smaller bottom edge.
        mPaddingForTabView = new Rect(mPaddingForText);
        mPaddingForTabView.bottom -= scaleCal.scaleHeight(res.getDimensionPixelSize(R.dimen.lecloud_d_6_33));// TabView 底部边距减小
    }

    /**
     * 功能：根据不同状态设置默认图片
     */
    private void initView(Context context) {
        this.mPosterResId = R.drawable.focus_other_highlight_icon;// 海报类型
        this.mNormalResId = R.drawable.focus_other_highlight_icon;// 设置了一样的值
    }

    @Override
    public void bindActivity(Activity activity) {
        // The overlay watches the activity's content view and is added through addContentView, so
        // it spans the window and sits after the existing content, where findFocusViewOfContainer
        // finds it.
        View rootView = activity.findViewById(android.R.id.content);
        mContainerView = rootView;
        bindViewListener();
        activity.addContentView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void bindViewGroup(ViewGroup containerView) {
        if (containerView != null) {
            // Only RelativeLayout and FrameLayout are accepted; any other container type throws
            // before anything is bound.
            if (!(containerView instanceof RelativeLayout) && !(containerView instanceof FrameLayout)) {
                throw new RuntimeException("containerView must be RelativeLayout or FrameLayout");
            }
        }
        mContainerView = containerView;
        bindViewListener();
        // The tag lets findFocusViewOfContainer stop at this container. The overlay is added last
        // and fills the container, so the backward child search finds it.
        containerView.setTag(TAG_FOCUS_CONTAINER);
        ViewGroup.LayoutParams layoutParams = null;
        if (containerView instanceof RelativeLayout) {
            layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else if (containerView instanceof FrameLayout) {
            layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        containerView.addView(this, layoutParams);
    }

    /*
     * 功能：绘制效果，按焦点类型选择背景图和边距，并设置焦点View的位置
     */
    @Override
    protected void drawFocus(Rect viewRect, boolean isAreaValid, FocusType focusType, int angleSize) {
        // An invalid or empty rectangle hides the frame. The switch is reached only when the
        // rectangle is valid, and every valid path supplies a non-null type, so the null type of
        // the no-target case never gets there.
        if (isAreaValid && (viewRect.width() > 0) && (viewRect.height() > 0)) {
            int resid = 0;
            Rect padding = null;
            switch (focusType) {
                case POSTER:
                    resid = this.mPosterResId;
                    break;
                case NORMAL:
                    resid = this.mNormalResId;
                    break;
                case TEXT:
                    resid = this.mNormalResId;
                    padding = mPaddingForText;
                    break;
                case TAB_VIEW:
                    resid = this.mNormalResId;
                    padding = mPaddingForTabView;
                    break;
                case ICON:
                    resid = this.mNormalResId;
                    padding = mPaddingForIcon;
                    break;
                default:
                    break;
            }
            // 设置焦点背景图，位置在原区域基础上向外扩展背景的 padding 与额外边距
            mFocusView.setBackgroundResource(resid);
            // The background is set first because its padding, read here, decides how far the
            // frame extends. Example: target (100, 50, 300, 150), background padding 10 on each
            // side and ICON padding 5 give a frame of (85, 35, 315, 165).
            if (padding == null) {
                setFocusLocation(viewRect.left - mFocusView.getPaddingLeft(), viewRect.top - mFocusView.getPaddingTop(),
                        viewRect.right + mFocusView.getPaddingRight(),
                        viewRect.bottom + mFocusView.getPaddingBottom());
            } else {
                setFocusLocation(viewRect.left - mFocusView.getPaddingLeft() - padding.left, viewRect.top
                        - mFocusView.getPaddingTop() - padding.top, viewRect.right + mFocusView.getPaddingRight()
                        + padding.right, viewRect.bottom + mFocusView.getPaddingBottom() + padding.bottom);
            }
            mFocusView.setVisibility(View.VISIBLE);
        } else {
            mFocusView.setVisibility(View.INVISIBLE);
        }
    }
}
