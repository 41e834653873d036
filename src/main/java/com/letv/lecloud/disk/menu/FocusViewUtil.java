/*
 * Static helpers that create an overlay, bind it to an activity or a container, and find the
 * overlay responsible for a given view. Lookup walks up from the view to the activity's content
 * view or a tagged container, then returns the last overlay among that container's direct
 * children. updateView and monitorViewAnimation use this lookup and refresh the frame only when
 * the given view is the one currently framed.
 */
package com.letv.lecloud.disk.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 功能：焦点View的绑定与查找工具
 */
public class FocusViewUtil {
    /**
     * 功能：绑定默认焦点View到Activity上
     */
    public static AbsFocusView bindFocusView(Activity activity) {
        // The cast picks the overload that takes an AbsFocusView, which creates a default
        // FocusView.
        return bindFocusView(activity, (AbsFocusView) null);
    }

    /**
     * 功能：绑定焦点View到Activity上并设置海报类焦点图
     */
    public static AbsFocusView bindFocusView(Activity activity, int resId) {
        // The cast picks the three-argument overload, which sets resId as the poster background.
        return bindFocusView(activity, (FocusView) null, resId);
    }

    public static AbsFocusView bindFocusView(Activity activity, FocusView absFocusView, int resId) {
        // A null activity returns null without creating anything.
        if (activity == null) {
            return null;
        }
        if (absFocusView == null) {
            absFocusView = new FocusView(activity);
        }
        // Set before binding, so the first frame drawn already uses it.
        absFocusView.setmPosterResId(resId);
        absFocusView.bindActivity(activity);
        return absFocusView;
    }

    /**
     * 功能：绑定默认焦点View到Layout
     */
    public static AbsFocusView bindFocusView(Context context, ViewGroup containerView) {
        return bindFocusView(context, containerView, (AbsFocusView) null);
    }

    /**
     * 功能：绑定自定义view到Activity
     */
    public static AbsFocusView bindFocusView(Activity activity, AbsFocusView absFocusView) {
        if (activity == null) {
            return null;
        }
        if (absFocusView == null) {
            absFocusView = new FocusView(activity);
        }
        absFocusView.bindActivity(activity);
        return absFocusView;
    }

    /**
     * 功能：绑定自定义view到Layout
     */
    public static AbsFocusView bindFocusView(Context context, ViewGroup containerView, AbsFocusView absFocusView) {
        // A null container returns null; a container that is neither a RelativeLayout nor a
        // FrameLayout makes bindViewGroup throw.
        if (containerView == null) {
            return null;
        }
        if (absFocusView == null) {
            absFocusView = new FocusView(context);
        }
        absFocusView.bindViewGroup(containerView);
        return absFocusView;
    }

    public static void monitorViewAnimation(View view) {
        if (view != null) {
            AbsFocusView focusView = findFocusViewOfContainer(view);
            if (focusView != null) {
                // Views that are not the framed one are ignored, so animating an unfocused view
                // causes no redraw.
                if (focusView.isFocusView(view)) {
                    focusView.monitorAnimation();
                }
            }
        }
    }

    public static void updateView(View view) {
        if (view != null) {
            AbsFocusView focusView = findFocusViewOfContainer(view);
            if (focusView != null) {
                if (focusView.isFocusView(view)) {
                    focusView.updateFocus();
                }
            }
        }
    }

    /**
     * 功能：向上寻找 content 或带容器 tag 的父View，返回其中最上层的 AbsFocusView
     */
    public static AbsFocusView findFocusViewOfContainer(View view) {
        if (view != null) {
            View currentView = view;
            // Checks the starting view too, then each parent in turn. Reaching a non-View parent
            // without a match leaves currentView null, and the method returns null.
            while (currentView != null) {
                if ((currentView.getId() == android.R.id.content)
                        || (AbsFocusView.TAG_FOCUS_CONTAINER.equals(currentView.getTag()))) {
                    break;
                }
                if (currentView.getParent() instanceof View) {
                    currentView = (View) currentView.getParent();
                } else {
                    currentView = null;
                }
            }

            if ((currentView != null) && (currentView instanceof ViewGroup)) {
                ViewGroup viewGroup = (ViewGroup) currentView;
                // Searches direct children from last to first, so the most recently added overlay
                // wins. Example: inside an activity's content, an overlay added with
                // addContentView comes after the layout.
                for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                    View childView = viewGroup.getChildAt(i);
                    if (childView instanceof AbsFocusView) {
                        return (AbsFocusView) childView;
                    }
                }

            }
        }
        return null;
    }

    /**
     * 判断 mFocusViewGroup 是否为 view 的祖先
     */
    public static boolean isParentAndChildRelation(View mFocusViewGroup, View view) {
        // Only strict ancestors count: passing the same view twice returns false.
        if ((mFocusViewGroup == null) || (view == null)) {
            return false;
        }
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == mFocusViewGroup) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

}
