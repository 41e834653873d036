/*
 * Clips a view's drawing to a rounded rectangle. draw opens an offscreen layer and lets the view
 * paint itself through superDraw. It then paints an opaque rounded rectangle with DST_IN, which
 * keeps existing pixels only where the rectangle covers them, and restore composites the result.
 * The radius defaults to a dimension resource and, like the padding option, may be overridden by
 * XML attributes.
 */
package com.letv.lecloud.disk.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.letv.lecloud.disk.R;

/**
 * 综述：为实现了 RoundAngelViewInterface 的 View 绘制圆角，View 在 superDraw、getAngleSize 中完成逻辑
 * 用法：先在单独图层中绘制 View 本身，再用模式为 DST_IN 的圆角 Paint 绘制遮罩，圆角以外的部分会被截取
 */
public class RoundAngelViewManager {

    // 对应 Canvas.ALL_SAVE_FLAG
    private static final int LAYER_FLAGS = Canvas.ALL_SAVE_FLAG;

    private View contentView;
    private RoundAngelViewInterface viewInterface;
    private Paint paint;
    private int left;
    private int right;
    private int top;
    private int bottom;

    //onlyClipContentInPadding属性是用来指定圆角遮罩的区域是否去掉padding区域。
    // 为 true 时遮罩只覆盖 padding 以内的区域，padding 区域不会被绘制
    private boolean onlyClipContentInPadding = true;
    private int angleSize;

    public RoundAngelViewManager(Context context, View contentView, AttributeSet attrs) {
        this.contentView = contentView;
        // Throws ClassCastException unless contentView implements RoundAngelViewInterface.
        viewInterface = (RoundAngelViewInterface) contentView;// contentView 必须实现该接口
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);// 创建一个画笔
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // 设置圆角半径的大小
        angleSize = context.getResources().getDimensionPixelSize(R.dimen.lecloud_d_3);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.round_angle);
            // XML attributes override the defaults when they are present.
            angleSize = ta.getDimensionPixelSize(R.styleable.round_angle_round_angle_corners, angleSize);
            onlyClipContentInPadding = ta.getBoolean(R.styleable.round_angle_round_angle_onlyClipContentInPadding, onlyClipContentInPadding);
            ta.recycle();
        }
    }

    public void draw(Canvas canvas) {
        if (onlyClipContentInPadding) {
            // Padding insets are stored in these fields and used only as the mask's edges.
            left = contentView.getPaddingLeft();
            right = contentView.getPaddingRight();
            top = contentView.getPaddingTop();
            bottom = contentView.getPaddingBottom();
        } else {
            left = 0;
            right = 0;
            top = 0;
            bottom = 0;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // 保存图层
        canvas.saveLayerAlpha(0, 0, width, height, 255, LAYER_FLAGS);
        this.viewInterface.superDraw(canvas);
        // Example: a 200 x 100 canvas with padding 10 on every side gives a mask of (10, 10, 190,
        // 90), so pixels in the padding are dropped.
        RectF rectF = new RectF(left, top, width - right, height - bottom);
        canvas.drawRoundRect(rectF, angleSize, angleSize, paint);
        // 与 saveLayerAlpha 配合使用，合并图层
        canvas.restore();
    }

    public int getAngleSize() {
        return angleSize;
    }

    public void setAngleSize(int angleSize) {
        this.angleSize = angleSize;
        // Invalidates so the next draw uses the new radius.
        contentView.invalidate();
    }
}
