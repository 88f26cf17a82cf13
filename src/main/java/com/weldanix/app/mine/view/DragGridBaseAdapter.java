package com.weldanix.app.mine.view;

/**
 * Callbacks a draggable grid uses to move an item's data and hide the dragged cell.
 */
public interface DragGridBaseAdapter {
	
	/**
	 * 重排数据
	 *
	 * @param oldPosition
	 * @param newPosition
	 */
	public void reorderItems(int oldPosition, int newPosition);
	
	/**
	 * 设置某个item隐藏
	 */
	public void setHideItem(int hidePosition);
}
