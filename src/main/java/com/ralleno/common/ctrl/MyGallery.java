/*
 * Gallery subclass with the three standard view constructors, so layouts can declare it and code
 * can look it up by this type; it adds no behaviour of its own.
 */
package com.ralleno.common.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 画廊控件，适配器把图片的触摸事件交给它处理
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
