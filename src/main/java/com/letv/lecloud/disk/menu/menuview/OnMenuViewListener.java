package com.letv.lecloud.disk.menu.menuview;

/**
 * 菜单的事件回调接口
 * 
 */
public interface OnMenuViewListener {

	/**
	 * 菜单滑动到某一个位置回调
	 * 
	 * @param left
	 *            选中项的左边距
	 * @param top
	 *            选中项的上边距
	 * @param width
	 *            选中项的宽
	 * @param height
	 *            选中项的高
	 * @param rowIndex
	 *            选中项的行索引
	 * @param columnIndex
	 *            选中项的列索引
	 * @param lastRowIndex
	 *            之前一项的行索引
	 * @param lastColumnIndex
	 *            之前一项的列索引
	 */
	public void onMenuViewItemSelected(
			float left,
			float top,
			int width,
			int height,
			int rowIndex,
			int columnIndex,
			int lastRowIndex,
			int lastColumnIndex
	);

	/**
	 * 上下滑动后执行处理
	 * 
	 * @param rowIndex
	 *            选中项的行索引
	 * @param columnIndex
	 *            选中项的列索引
	 */
	public void onMenuViewItemSelectedHandler(int rowIndex, int columnIndex);

	/**
	 * 菜单项点击事件
	 * 
	 * @param rowIndex
	 *            选中的行
	 * @param columnIndex
	 *            选中的列
	 */
	public void onMenuViewItemClicked(int rowIndex, int columnIndex);
}
