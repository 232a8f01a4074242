/*
 * Plain holder for one grid cell's id, label, bitmap and click handler, filled by MenuActivity and
 * read by MenuGridAdapter.
 */
package com.ralleno.template.wuxiph.main;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

public class MenuGridItemData {

	public int categoryId;
	public int imageId;
	public String itemName;
	public Bitmap bmp;
	public Drawable drw;
	public View.OnClickListener listener;
}
