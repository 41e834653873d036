/*
 * Enlarges a focused view by DEAFULT_SCALE_RATE and restores it to scale 1 on focus loss, tracking
 * the enlarged view in one static field. Focus-in also raises the view above its siblings, redraws
 * the parent and notifies FocusViewUtil. Focus-out clears the field whichever view it held.
 */
package com.letv.lecloud.disk.uitls;

import android.view.View;

import com.letv.lecloud.disk.menu.FocusViewUtil;

/**
 * 焦点放大工具类
 */
public class LargeFocusUtil {
    /** 设置View放大倍数 */
    public static final float DEAFULT_SCALE_RATE = 1.085f;
    /**
     * Static, so one view reference is shared by all callers.
     */
    private static View curEnlargeView;

    /**
     * 当前放大的View。
     */
    public static View getCurEnlargeView() {
        return curEnlargeView;
    }

    public static void setCurEnlargeView(View curEnlargeView) {
        LargeFocusUtil.curEnlargeView = curEnlargeView;
    }

    /**
     * View焦点获取动画
     */
    public static void playAnimationFocusIn(View v) {
        v.setScaleX(LargeFocusUtil.DEAFULT_SCALE_RATE);
        v.setScaleY(LargeFocusUtil.DEAFULT_SCALE_RATE);
        v.bringToFront();
        // Invalidating the parent makes it redraw, so the raised, enlarged child is drawn over its
        // neighbours.
        if (v.getParent() instanceof View) {
            ((View) v.getParent()).invalidate();
        }
        FocusViewUtil.updateView(v);
        LargeFocusUtil.setCurEnlargeView(v);
    }

    /**
     * View焦点丢失动画
     */
    public static void playAnimationFocusOut(View v) {
        v.setScaleX(1);
        v.setScaleY(1);
        LargeFocusUtil.setCurEnlargeView(null);
    }

}
