/*
 * Feeds a wheel from a list: each item's toString() text by index, the item count, and the length
 * of the longest text.
 */
package com.letv.lecloud.disk.menu.menuview;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> implements WheelAdapter {
	private ArrayList<T> items;
	private int length;

	public static final int DEFAULT_LENGTH = -1;

	public ArrayWheelAdapter(ArrayList<T> items, int length) {
		this.items = items;
		this.length = length;
	}

	public ArrayWheelAdapter(ArrayList<T> items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// An out-of-range index gives null instead of throwing, e.g. index 3 of a three-item list.
		if (index >= 0 && index < items.size()) {
			return items.get(index).toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		int ret = 0;

		if (items != null && items.size() > 0) {
			int maxIndex = 0;
			// The strict > keeps the first of equally long items; for "a","abc","ab", maxIndex
			// ends at 1 and the result is 3.
			for (int i = 1; i < items.size(); i++) {
				if (items.get(i).toString().length() > items.get(maxIndex).toString()
						.length()) {
					maxIndex = i;
				}
			}
			ret = items.get(maxIndex).toString().length();
		}
		return ret;
	}

}
