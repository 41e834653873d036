package com.letv.lecloud.disk.menu.menuview;

/**
 * 滚轮滑动时的处理的事件接口
 * 
 */
public interface OnWheelChangedListener {
	
	/**
     * 滚轮切换之后，回调此方法
     * @param wheel 触发滚动事件的组件，
     * @param oldValue 滚轮选中的值
     * @param newValue 新滚轮选中的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
