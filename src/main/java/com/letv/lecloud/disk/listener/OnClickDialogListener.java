package com.letv.lecloud.disk.listener;

/**
 * 功能：点击对话框监听接口
 */
public interface OnClickDialogListener {
	/** 删除视频 */
    void onVideoDelete(int id);
    
    /** 恢复视频 */
    void onVideoResume(int id);
    
    /** 重新开始 */
    void onVideoRestart(int id);
}
