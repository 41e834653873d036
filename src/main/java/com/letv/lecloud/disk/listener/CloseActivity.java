/*
 * Single-method callback an implementer uses to close its activity.
 */
package com.letv.lecloud.disk.listener;

/**
 * 功能：关闭Activity的接口
 */
public interface CloseActivity {
    public void closeActivity();
}
