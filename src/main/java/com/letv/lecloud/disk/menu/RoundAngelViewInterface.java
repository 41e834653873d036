/*
 * Views clipped by RoundAngelViewManager supply unclipped drawing and their corner radius.
 */
package com.letv.lecloud.disk.menu;

import android.graphics.Canvas;

public interface RoundAngelViewInterface {
    public void superDraw(Canvas canvas);

    public int getAngleSize();
}
