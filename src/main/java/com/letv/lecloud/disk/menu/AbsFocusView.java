/*
 * Draws a focus frame over whichever view holds focus inside a bound container, using one child
 * frame view placed at that view's on-screen bounds. After binding, it listens to the container's
 * focus and layout events. Each event resolves a target: the focused view, a list's or spinner's
 * selected item, or an area given to setFocusArea. It then measures the target's global visible
 * rectangle, converts it to this overlay's coordinates and passes it to drawFocus, which
 * subclasses implement. The last drawn rectangle, validity, type and corner size are cached, so an
 * unchanged result skips drawFocus. Listeners are registered when the overlay is attached to a
 * window and removed when it is detached.
 */
package com.letv.lecloud.disk.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

/**
 * 综述：此函数的目的在于给对应控件获得焦点时增加一个 FocusView 获得焦点的效果，绑定的布局只能是RelativeLayout或者FrameLayout
 * 注意：这个布局建议使用matchParent 属性，否则会无法铺满全屏！
 * 功能：继承了RelativeLayout 作为获取焦点view 的容器
 */
public abstract class AbsFocusView extends RelativeLayout implements ViewTreeObserver.OnGlobalFocusChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    // 各种类型View所对应的tag，其实可以为任意字符串
    public static enum FocusType {
        /**
         * Each constant's tag is a prefix matched against a view's tag, so a view tagged with any
         * string that begins with one of these gets that frame type.
         */
        POSTER("focus_poster"), NORMAL("focus_normal"), TEXT("focus_text"), ICON("focus_icon"), TAB_VIEW(
                "focus_tab_view");
        String viewTag;

        FocusType(String viewTag) {
            this.viewTag = viewTag;
        }

        public String getViewTag() {
            return viewTag;
        }

        /**
         * Changes the tag for every user of the constant; the TAG_ constants below were copied
         * when the class was initialized and keep the old value.
         */
        public void setViewTag(String viewTag) {
            this.viewTag = viewTag;
        }

        /**
         * Checks constants in declaration order and returns the first whose tag prefixes the
         * string form of viewTag; for example "focus_text_title" gives TEXT. A null tag, or one
         * with no matching prefix, falls back to POSTER.
         */
        public static FocusType getFocusTypeByViewTag(Object viewTag) {
            if (viewTag != null) {
                String strViewTag = viewTag.toString();
                FocusType[] focusTypes = values();
                for (FocusType focusType : focusTypes) {
                    if (strViewTag.startsWith(focusType.viewTag)) {
                        return focusType;
                    }
                }
            }
            return FocusType.POSTER;
        }
    }

    /**
     * Marks a bound container; FocusViewUtil.findFocusViewOfContainer stops its upward walk at a
     * view carrying this tag.
     */
    public static final String TAG_FOCUS_CONTAINER = "focus_container";
    public static final String TAG_FOCUS_NORMAL = FocusType.NORMAL.getViewTag();
    public static final String TAG_FOCUS_TEXT = FocusType.TEXT.getViewTag();
    public static final String TAG_FOCUS_ICON = FocusType.ICON.getViewTag();
    public static final String TAG_FOCUS_TAB_VIEW = FocusType.TAB_VIEW.getViewTag();
    /**
     * Held weakly so the overlay does not keep a removed view alive; a cleared reference reads as
     * having no focused view.
     */
    private WeakReference<View> mFocusViewRef;
    // 该属性为true式只要控件获得焦点，焦点View就会自动移动到获得的焦点的控件之下
    private boolean mFocusAutoMove = true;
    /**
     * Last values passed to drawFocus; collectDataAndDraw compares against them and redraws only
     * when one of them differs.
     */
    private Rect mPreFocusArea = new Rect();
    private boolean mPreIsValid;
    private FocusType mPreFocustype;
    private int mPreRoundAngleSize;
    // 焦点View的 LayoutParams
    private RelativeLayout.LayoutParams mFocusLayoutParams;
    // 焦点View，它是一个内部类
    protected View mFocusView;
    // 监听焦点变化的容器View
    protected View mContainerView;
    /**
     * Explicit area from setFocusArea, in the same screen coordinates that getGlobalVisibleRect
     * returns. While it is non-null it replaces the focused view in updateFocus, and
     * onGlobalLayout does not recompute focus.
     */
    private Rect mFocusArea;
    private FocusType mFocusAreaType;

    public AbsFocusView(Context context) {
        super(context);
        init(context);
    }

    public AbsFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsFocusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public boolean isFocusAutoMove() {
        return mFocusAutoMove;
    }

    public void setFocusAutoMove(boolean focusAutoMove) {
        this.mFocusAutoMove = focusAutoMove;
    }

    /**
     * 功能：初始化View
     */
    private void init(Context context) {
        // Starts at zero size; setFocusLocation fills in the size and margins once a target is
        // known. FocusView here resolves to the private nested class below, not the package's
        // FocusView subclass.
        mFocusLayoutParams = new RelativeLayout.LayoutParams(0, 0);
        this.mFocusView = new FocusView(context);
        addView(mFocusView, mFocusLayoutParams);
    }

    /**
     * 功能：绘制效果
     */
    protected abstract void drawFocus(Rect viewRect, boolean isAreaValid, FocusType focusType, int angleSize);

    /**
     * 功能：设置焦点效果的显示位置和大小.
     * 备注：同时修改 mFocusView 的 LayoutParams 宽高与 margin，并直接 layout，使 requestlayout 后位置保持不变
     */
    protected void setFocusLocation(int left, int top, int right, int bottom) {
        // Example: bounds (10, 20, 110, 70) give width 100 and height 50, stored with margins 10
        // and 20.
        int width = right - left;
        int height = bottom - top;
        // 只有修改了位置和宽高的时候才修改
        if ((width != mFocusLayoutParams.width) || (height != mFocusLayoutParams.height)
                || (left != mFocusLayoutParams.leftMargin) || (top != mFocusLayoutParams.topMargin)) {
            mFocusLayoutParams.width = width;
            mFocusLayoutParams.height = height;
            mFocusLayoutParams.leftMargin = left;
            mFocusLayoutParams.topMargin = top;
            // Laying out directly moves the frame at once, and the updated params make the
            // parent's next layout pass place it at the same spot.
            mFocusView.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers on mContainerView, which stays null until bindActivity or bindViewGroup runs;
        // in that case nothing is registered here.
        bindViewListener();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listeners stops a detached overlay from receiving the container's focus and
        // layout events.
        unbindListener();
    }

    /**
     * 功能：判断对应View是否为焦点View
     */
    public boolean isFocusView(View view) {
        return view != null && getFocusedView() == view;
    }

    public View getFocusedView() {
        return mFocusViewRef != null ? mFocusViewRef.get() : null;
    }

    /**
     * The area path always draws as valid with corner size 0. The view path measures the current
     * focused view, or draws the invalid state when there is none.
     */
    public void updateFocus() {
        if (mFocusArea == null) {
            collectDataAndDraw(getFocusedView());
        } else {
            collectDataAndDraw(mFocusArea, true, mFocusAreaType, 0);
        }
    }

    /**
     * 功能：绑定 Activity
     */
    public abstract void bindActivity(Activity activity);

    /**
     * 功能：绑定布局
     */
    public abstract void bindViewGroup(ViewGroup containerView);

    /**
     * 功能：监听焦点
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // With auto move off, focus events are ignored entirely, and a set area is not cleared
        // either.
        if (mFocusAutoMove) {
            mFocusArea = null;// 改变后失效
            // For lists and spinners the frame follows the selected item, not the container.
            // setFocusView feeds that item back through this method, and a null item ends in the
            // else branch and hides the frame.
            if (newFocus instanceof AbsListView) {
                AbsListView absListView = (AbsListView) newFocus;
                setFocusView(absListView.getSelectedView());
            } else if (newFocus instanceof AbsSpinner) {
                AbsSpinner absSpinner = (AbsSpinner) newFocus;
                setFocusView(absSpinner.getSelectedView());
            } else {
                // A view is tracked only when the nearest container above it holds this overlay as
                // its focus view and the view is not a scroll or adapter container. Anything else
                // clears the target, so the frame is drawn as invalid.
                if (newFocus != null && FocusViewUtil.findFocusViewOfContainer(newFocus) == this
                        && !(newFocus instanceof HorizontalScrollView) && !(newFocus instanceof ScrollView)
                        && !(newFocus instanceof AdapterView)) {
                    mFocusViewRef = new WeakReference<View>(newFocus);
                } else {
                    mFocusViewRef = null;
                }
                updateFocus();
            }
        }
    }

    /**
     * 功能：设置焦点区域
     */
    public void setFocusArea(Rect area, Object tag) {
        // Example: setFocusArea(rect, "focus_icon") frames rect with the ICON type. The view
        // reference is dropped so updateFocus uses the area; a null area instead falls to the view
        // path with no view and hides the frame.
        mFocusArea = area;
        mFocusAreaType = FocusType.getFocusTypeByViewTag(tag);
        mFocusViewRef = null;
        updateFocus();
    }

    /**
     * True for list and spinner containers, whose focus onGlobalFocusChanged maps to their
     * selected item.
     */
    public static boolean isNotAffectFocusView(View view) {
        return (view instanceof AbsListView) || (view instanceof AbsSpinner);
    }

    public void setFocusView(View selectedView) {
        // Goes through the normal focus path, so it has no effect while auto move is off, and it
        // clears any set area.
        onGlobalFocusChanged(getFocusedView(), selectedView);
    }

    @Override
    public void onGlobalLayout() {
        // Focus is re-derived after every layout pass so the frame follows moved or resized views.
        // The cache in collectDataAndDraw avoids redrawing when the result is the same. An area
        // set by setFocusArea is kept until focus really changes.
        ViewParent parent = getParent();
        if (parent instanceof View && mFocusArea == null) {
            View parentView = (View) parent;
            // findFocus searches only the parent's subtree, so focus anywhere else yields null and
            // the frame is hidden.
            View focusView = parentView.findFocus();
            View currentFocus = getFocusedView();
            onGlobalFocusChanged(currentFocus, focusView);
        }
    }

    /**
     * 功能：监听动画
     */
    public void monitorAnimation() {
        View focusView = getFocusedView();
        if (focusView != null) {
            // Updates once per call and only while an animation is attached; callers repeat the
            // call to keep the frame following the animated view.
            Animation animation = focusView.getAnimation();
            if (animation != null) {
                updateFocus();
            }
        }
    }

    @SuppressLint("NewApi")
    public void collectDataAndDraw(View focusView) {
        Rect focusArea = new Rect();
        if (focusView != null) {
            // A false result means the view is fully clipped or off screen; the remaining steps
            // still run, but the frame is drawn as invalid.
            boolean isValid = focusView.getGlobalVisibleRect(focusArea);
            if (isValid) {
                // The visible rectangle is compared with the scaled size. Example: width 100 at
                // scaleX 1.055 gives a real width of 105 after truncation, so a visible width of
                // 106 pulls the right edge in by one pixel. Other differences, such as clipping,
                // are left as they are.
                int virtualWidth = focusArea.width();
                int virtualHeight = focusArea.height();
                int realWidth = (int) (focusView.getWidth() * focusView.getScaleX());
                int realHeight = (int) (focusView.getHeight() * focusView.getScaleY());
                if (virtualWidth != realWidth) {
                    if ((virtualWidth - realWidth) == 1) {
                        focusArea.right = focusArea.right - 1;
                    }
                }
                if (virtualHeight != realHeight) {
                    if ((virtualHeight - realHeight) == 1) {
                        focusArea.bottom = focusArea.bottom - 1;
                    }
                }
            }
            // The frame type comes from the view's tag prefix; views implementing
            // RoundAngelViewInterface also pass their corner radius.
            FocusType focusType = FocusType.getFocusTypeByViewTag(focusView.getTag());
            int roundAngleSize = 0;
            if (focusView instanceof RoundAngelViewInterface) {
                roundAngleSize = ((RoundAngelViewInterface) focusView).getAngleSize();
            }
            // For a nine-patch background, used directly or as the current state of a state list,
            // the rectangle is inset by the view's padding so the frame follows the area inside
            // that padding.
            Drawable background = focusView.getBackground();
            if (background instanceof NinePatchDrawable
                    || ((background instanceof StateListDrawable) && (((StateListDrawable) background).getCurrent() instanceof NinePatchDrawable))) {
                focusArea.left += focusView.getPaddingLeft();
                focusArea.top += focusView.getPaddingTop();
                focusArea.right -= focusView.getPaddingRight();
                focusArea.bottom -= focusView.getPaddingBottom();
            }
            collectDataAndDraw(focusArea, isValid, focusType, roundAngleSize);
        } else {
            // With no target, an empty rectangle, the invalid flag and a null type are passed, so
            // drawFocus receives the hide case.
            collectDataAndDraw(focusArea, false, null, 0);
        }
    }

    /**
     * 功能：收集数据并且绘制焦点
     *
     * @param focusType 对于focus的类型，比如是海报类的focus，文字类的focus，图标类focus，目前的区分不是很大
     * @param angleSize 圆角大小
     */
    public void collectDataAndDraw(Rect focusArea, boolean isValid, FocusType focusType, int angleSize) {
        // Copies the input so the caller's rectangle is not shifted; a null area leaves an empty
        // rectangle.
        Rect viewRect = new Rect();
        if (focusArea != null) {
            viewRect.set(focusArea);
        }
        if (isValid) {
            Rect overlayRect = new Rect();
            // Converts from screen to overlay coordinates by subtracting the overlay's own visible
            // origin. Example: a target at left 300, top 200 with the overlay at 0, 50 becomes
            // 300, 150. If the overlay itself is not visible, the result turns invalid.
            isValid = getGlobalVisibleRect(overlayRect);
            viewRect.left -= overlayRect.left;
            viewRect.right -= overlayRect.left;
            viewRect.top -= overlayRect.top;
            viewRect.bottom -= overlayRect.top;
        }
        // Only these four values are compared, so a change made elsewhere, such as a different
        // background resource in a subclass, shows only once one of them changes.
        if (!(mPreFocusArea.equals(viewRect)) || mPreIsValid != isValid || mPreFocustype != focusType
                || mPreRoundAngleSize != angleSize) {
            mPreFocusArea.set(viewRect);
            mPreIsValid = isValid;
            mPreFocustype = focusType;
            mPreRoundAngleSize = angleSize;
            drawFocus(viewRect, isValid, focusType, angleSize);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the overlay in layout, so its coordinates stay usable while it is
        // hidden.
        setVisibility(View.INVISIBLE);
    }

    protected void bindViewListener() {
        // Removing first keeps a single registration when both a bind call and onAttachedToWindow
        // run for the same container.
        unbindListener();
        if (mContainerView != null) {
            ViewTreeObserver observer = mContainerView.getViewTreeObserver();
            observer.addOnGlobalFocusChangeListener(this);
            observer.addOnGlobalLayoutListener(this);
        }
    }

    protected void unbindListener() {
        if (mContainerView != null) {
            ViewTreeObserver observer = mContainerView.getViewTreeObserver();
            observer.removeOnGlobalFocusChangeListener(this);
            ViewUtil.removeOnGlobalLayoutListener(mContainerView, this);
        }
    }

    /*
     * 功能：View 大小改变时更新焦点位置
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The overlay's bounds changed, so the frame is recomputed against them.
        updateFocus();
    }

    /**
     * 功能：继承了 View 的焦点效果内部类，背景即为焦点特效图
     */
    private class FocusView extends View {

        public FocusView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public FocusView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public FocusView(Context context) {
            super(context);
        }

        /**
         * 功能：当自身的宽高固定的时候，采用自身的设置，否则采用父View设置的值
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // The params start at 0 x 0 from init, so the parent's measure specs apply until
            // setFocusLocation sets a positive size.
            if (lp == null || lp.width <= 0 || lp.height <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                setMeasuredDimension(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
            }
        }
    }
}
