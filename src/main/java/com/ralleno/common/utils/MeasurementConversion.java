/*
 * Converts dip to pixels, rounding to the nearest pixel: density 1.5 and 7 dip give (int)(10.5 +
 * 0.5) = 11.
 */
package com.ralleno.common.utils;

/**
 * 尺寸换算
 */
public class MeasurementConversion {

	/**
	 * dip转像素
	 */
	public static Integer dip2px(float density, int dip) {
		return Integer.valueOf((int) (density * dip + 0.5f));
	}
}
