/*
 * Holds one menu entry parsed by Gson from saved JSON, pairing each name and icon URL with an
 * "old" fallback. It also carries the bitmaps downloaded for those URLs. The getFinal methods
 * return the new value when present and otherwise fall back to the old one. The tab drawables get
 * square bounds scaled by the given density.
 */
package com.ralleno.template.wuxiph.main;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class MenuItemData {
	private int id;
	private String name;
	private String oldName;
	private String icon;
	private String oldIcon;
	private String defaultIcon;
	private String oldDefaultIcon;
	private String selectedIcon;
	private String oldSelectedIcon;
	/**
	 * These bitmaps are set after parsing by MenuActivity.getBmps, from the matching URL fields.
	 */
	private Bitmap bmp;
	private Bitmap oldBmp;
	private Bitmap defaultBmp;
	private Bitmap oldDefaultBmp;
	private Bitmap selectedBmp;
	private Bitmap oldSelectedBmp;
	/**
	 * Base sizes multiplied by the density argument: with density 1.5 a tab is (int)(36 * 1.5 +
	 * 0.5) = 54 pixels on each side.
	 */
	int tabMenuWidth = 36;
	int tabMenuHeight = 36;
	int iconWidth = 60;
	int iconHeight = 60;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDefaultIcon() {
		return defaultIcon;
	}

	public void setDefaultIcon(String defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	public String getSelectedIcon() {
		return selectedIcon;
	}

	public void setSelectedIcon(String selectedIcon) {
		this.selectedIcon = selectedIcon;
	}

	public String getOldName() {
		return oldName;
	}

	public void setOldName(String oldName) {
		this.oldName = oldName;
	}

	public String getOldIcon() {
		return oldIcon;
	}

	public void setOldIcon(String oldIcon) {
		this.oldIcon = oldIcon;
	}

	public String getOldDefaultIcon() {
		return oldDefaultIcon;
	}

	public void setOldDefaultIcon(String oldDefaultIcon) {
		this.oldDefaultIcon = oldDefaultIcon;
	}

	public String getOldSelectedIcon() {
		return oldSelectedIcon;
	}

	public void setOldSelectedIcon(String oldSelectedIcon) {
		this.oldSelectedIcon = oldSelectedIcon;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public Bitmap getDefaultBmp() {
		return defaultBmp;
	}

	public void setDefaultBmp(Bitmap defaultBmp) {
		this.defaultBmp = defaultBmp;
	}

	public Bitmap getSelectedBmp() {
		return selectedBmp;
	}

	public void setSelectedBmp(Bitmap selectedBmp) {
		this.selectedBmp = selectedBmp;
	}

	public Bitmap getOldBmp() {
		return oldBmp;
	}

	public void setOldBmp(Bitmap oldBmp) {
		this.oldBmp = oldBmp;
	}

	public Bitmap getOldDefaultBmp() {
		return oldDefaultBmp;
	}

	public void setOldDefaultBmp(Bitmap oldDefaultBmp) {
		this.oldDefaultBmp = oldDefaultBmp;
	}

	public Bitmap getOldSelectedBmp() {
		return oldSelectedBmp;
	}

	public void setOldSelectedBmp(Bitmap oldSelectedBmp) {
		this.oldSelectedBmp = oldSelectedBmp;
	}

	public Drawable getFinalTabSel(float density) {
		Drawable drawable;
		// Falls back to the old bitmap only when the new one is null; if both are null, the
		// drawable wraps no bitmap.
		if (selectedBmp == null) {
			drawable = new BitmapDrawable(oldSelectedBmp);

		} else {
			drawable = new BitmapDrawable(selectedBmp);
		}
		drawable.setBounds(new Rect(0, 0, (int) (tabMenuWidth * (density) + 0.5f), (int) (tabMenuHeight * (density) + 0.5f)));
		return drawable;
	}

	public Drawable getFinalTabNormal(float density) {
		Drawable drawable;
		// Unlike the selected version, a new bitmap with zero height also counts as missing here.
		if (defaultBmp == null || defaultBmp.getHeight() == 0) {
			drawable = new BitmapDrawable(oldDefaultBmp);
		} else {
			drawable = new BitmapDrawable(defaultBmp);
		}
		drawable.setBounds(new Rect(0, 0, (int) (tabMenuWidth * (density) + 0.5f), (int) (tabMenuHeight * (density) + 0.5f)));
		return drawable;
	}

	/**
	 * The density argument is not used; the choice depends only on whether the new bitmap was
	 * downloaded.
	 */
	public Bitmap getFinalIcon(float density) {
		Bitmap finalIcon;
		if (bmp == null) {
			finalIcon = oldBmp;
		} else {
			finalIcon = bmp;
		}
		return finalIcon;
	}

	public String getFinalName() {
		String finalName;
		// An empty new name also falls back, so a blank name from the server still shows the old
		// one.
		if (name == null || "".equals(name)) {
			finalName = oldName;
		} else {
			finalName = name;
		}
		return finalName;
	}
}
