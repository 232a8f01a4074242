package com.weibo.android;

/**
 * 系统自动生成的R文件， 该文件切记不可手工编辑
 */
public final class R {
	public static final class color {
		/** 透明色 */
		public static final int transparent = 0x7f060000;
		/** 输入文本计数颜色 */
		public static final int text_num_gray = 0x7f060001;
		/** 弹出框标题蓝色 */
		public static final int dialog_title_blue = 0x7f060002;
	}

	public static final class dimen {
		/** logo左边距 */
		public static final int dialog_title_logo_left_margin = 0x7f070006;
		/** 分享框标题高度 */
		public static final int dialog_title_height = 0x7f070007;
		/** 弹出框左边距 */
		public static final int dialog_left_margin = 0x7f070000;
		/** 弹出框顶部边距 */
		public static final int dialog_top_margin = 0x7f070001;
		/** 弹出框右边距 */
		public static final int dialog_right_margin = 0x7f070002;
		/** 弹出框底部边距 */
		public static final int dialog_bottom_margin = 0x7f070003;
		/** 弹出框关闭按钮右边距 */
		public static final int dialog_btn_close_right_margin = 0x7f070004;
		/** 弹出框关闭按钮顶部边距 */
		public static final int dialog_btn_close_top_margin = 0x7f070005;
	}

	public static final class drawable {
		/** logo图标 */
		public static final int icon = 0x7f02004c;
		/** 图片添加背景 */
		public static final int image_background = 0x7f02004e;
		/** 删除预览图片ICON */
		public static final int icon_delwords = 0x7f02004d;
		/** 删除预览图片背景正常 */
		public static final int bg_delwords_nor = 0x7f02000e;
		/** 删除预览图片背景点击 */
		public static final int bg_delwords_sel = 0x7f02000f;
		/** 预览图片删除ICON */
		public static final int del_pic = 0x7f02003f;
		/** 分享标题logo */
		public static final int title_logo = 0x7f0200b5;

		// 弹层样式		
		/** 弹层背景 */
		public static final int bg_content = 0x7f02000c;
		/** 弹层上面标题栏背景 */
		public static final int bg_title = 0x7f020010;
		/** 弹层底部按钮背景 */
		public static final int bg_btn = 0x7f02000b;
		/** 弹层关闭按钮 */
		public static final int close_normal = 0x7f020015;
		/** 弹层关闭按钮选择器 */
		public static final int close_selector = 0x7f020017;
		/** 点图片 */
		public static final int dota = 0x7f020044;
		/** 弹出框背景 */
		public static final int dialog_bg = 0x7f020040;
		/** 弹层关闭按钮按下 */
		public static final int close_press= 0x7f020016;
		/** 删除预览图片背景 */
		public static final int bg_delwords = 0x7f02000d;	
	}

	public static final class id {
		/** 分享内容 */
		public static final int etEdit = 0x7f0b00fc;
		/** 发送按钮 */
		public static final int btnSend = 0x7f0b00f4;
		/** 关闭按钮 */
		public static final int btnClose = 0x7f0b00f3;
		/** 标题背景 */
		public static final int rlTitle = 0x7f0b00f2;
		/** 预览图片父容器 */
		public static final int flPic = 0x7f0b00f9;
		/** 预览图片 */
		public static final int ivImage = 0x7f0b00fa;
		/** 删除预览图片 */
		public static final int ivDelPic = 0x7f0b00fb;
		/** 字数剩余数 */
		public static final int tv_text_limit = 0x7f0b00f8;
		/** 字数剩余背景 */
		public static final int ll_text_limit_unit = 0x7f0b00f7;
		/** 预览图片容器 */
		public static final int llImage = 0x7f0b00f5;
		
		public static final int rlTotal = 0x7f0b00f6;
	}
	
	

	public static final class layout {
		/** 微博发送界面 */
		public static final int share_mblog_view = 0x7f030042;
	}
	
	
	
	public static final class string {
		public static final int hello = 0x7f080004;
		/** app name */
		public static final int app_name = 0x7f080005;
		public static final int attention = 0x7f080000;
		/** 取消 */
		public static final int cancel = 0x7f080003;
		/** 清除所有 */
		public static final int delete_all = 0x7f080001;
		/** 确定 */
		public static final int ok = 0x7f080002;
		/** 发布 */
		public static final int send = 0x7f080006;
		/** 关闭 */
		public static final int close = 0x7f080007;
		/** 分享框标题 */
		public static final int share_dialog_title = 0x7f080008;
		/** 请先登录 */
		public static final int please_login = 0x7f080009;
		/** 发送成功 */
		public static final int send_sucess = 0x7f08000a;
		/** 发送失败 */
		public static final int send_failed = 0x7f08000b;
		/** 删除图片 */
		public static final int del_pic = 0x7f08000c;
	}	
	
	
	
	
	public static final class style {
		public static final int ContentOverlay = 0x7f090000;
	}
}
