package com.letv.lecloud.disk.menu.menuview;

/**
 *  滚轮事件监听接口类
 * 
 */
public interface OnWheelScrollListener {

    /**
     * 滚轮刚开始滚动时触发
     * @param wheel 滚轮组件的实例对象
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚轮滚动结束时会触发
     * @param wheel 滚轮组件的实例对象
     */
    void onScrollingFinished(WheelView wheel);

}
