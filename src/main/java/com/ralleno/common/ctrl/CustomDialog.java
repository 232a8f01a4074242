package com.ralleno.common.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** 自定义提示对话框 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public void setTitle(String title) {
	}

	public void setBody(String body) {
	}

	public void setPositiveListener(View.OnClickListener listener) {
	}

	public void setNegativeListener(View.OnClickListener listener) {
	}
}
