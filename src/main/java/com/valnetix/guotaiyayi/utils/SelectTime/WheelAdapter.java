package com.valnetix.guotaiyayi.utils.SelectTime;

/**
 * Supplies the items shown by a WheelView; indices run from 0 to getItemsCount() - 1.
 */
public interface WheelAdapter {
	/**
	 * Gets items count
	 * 获取项目数
	 * @return the count of wheel items
	 */
	public int getItemsCount();

	/**
	 * Gets a wheel item by index. 获取一个项目
	 * 
	 * @param index the item index  项目索引
	 * @return the wheel item text or null  轮（之）文字或空项目
	 */
	public String getItem(int index);

	/**
	 * Gets maximum item length.获取最大的项目长度。
	 *  It is used to determine the wheel width. 它是用来决定轮的宽度。 
	 *  If -1 is returned there will be used the default wheel width.
	 *  如果-1返回将使用默认的车轮宽度
	 * @return the maximum item length or -1 最多项目长度或-1
	 */
	public int getMaximumLength();
}
