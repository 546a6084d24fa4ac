/*
 * Feeds a fixed array of strings to a WheelView and shortens long entries with an ellipsis.
 */
package cn.pririlio.app.adapter;

import cn.pririlio.app.widget.WheelView;

public class StringsAdapter implements WheelView.WheelAdapter {
	
	/** 单位 **/
	private String[] unitString;
	private String format;
	private boolean isSingle=false;
	/**
	 * Constructor
	 * @param unitString the wheel items
	 * @param isSingle whether the longer truncation limit is used
	 */
	public StringsAdapter(String[] unitString,boolean isSingle) {
		this.unitString = unitString;
		this.isSingle=isSingle;
	}

	@Override
	public String getItem(int positon) {
		// Out-of-range positions return null rather than throwing.
		if (positon >= 0 && positon < getItemsCount()) {
			// 超过一定字数时截取并加省略号
			if (unitString[positon].length() > (isSingle ? 15 : 9)) {

				// Example: with isSingle false, a 12-character entry becomes its first 8
				// characters plus "...", 11 characters in all. With isSingle true, a 16-character
				// entry becomes 14 characters plus "...".
				return unitString[positon].substring(0, isSingle ? 14 : 8) + "...";
			}

			return unitString[positon];
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return unitString.length;
	}

	@Override
	public int getMaximumLength() {


		// Always 0; no maximum length is reported to the wheel.
		return 0;
	}
}
