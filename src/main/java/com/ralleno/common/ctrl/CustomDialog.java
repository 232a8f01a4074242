/*
 * Dialog with a title, a body text and yes/no buttons taken from the custom_dialog layout. The
 * constructor looks up the four views once, and the setters only forward to them; nothing in this
 * class dismisses the dialog when a button is clicked, so a listener has to do it.
 */
package com.ralleno.common.ctrl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;

/** 自定义提示对话框：标题、内容、确定和取消按钮 */
public class CustomDialog extends Dialog {

	private TextView mTitle;
	private TextView mBody;
	private Button mYesBtn;
	private Button mNoBtn;

	public CustomDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView; Android throws if it is
		// requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		mTitle = (TextView) findViewById(R.id.custom_dialog_title);
		mBody = (TextView) findViewById(R.id.custom_dialog_content);
		mYesBtn = (Button) findViewById(R.id.custom_dialog_yes_btn);
		mNoBtn = (Button) findViewById(R.id.custom_dialog_no_btn);
	}

	/**
	 * A String overload that writes into the layout's own title view, not the window title.
	 */
	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setBody(String body) {
		mBody.setText(body);
	}

	public void setPositiveListener(View.OnClickListener listener) {
		mYesBtn.setOnClickListener(listener);
	}

	public void setNegativeListener(View.OnClickListener listener) {
		mNoBtn.setOnClickListener(listener);
	}
}
