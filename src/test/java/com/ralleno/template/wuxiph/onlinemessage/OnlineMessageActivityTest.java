/*
 * Fills the form in OnlineMessageActivity and checks which bodies reach mobile/message/save. Sex
 * is chosen from a list dialog. Content that is blank after trimming is refused with a toast
 * before any request, and an empty contact field needs a confirmation first. After a successful
 * save the content and sex fields are emptied.
 */
package com.ralleno.template.wuxiph.onlinemessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Online message: the form, its checks, and what reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMessageActivityTest {

	private static final String PATH = "mobile/message/save";

	/**
	 * The wait ends once the submit button is found in the launched activity's views.
	 */
	private OnlineMessageActivity open() throws Exception {
		final OnlineMessageActivity a = TestSupport.launch(OnlineMessageActivity.class,
				new Intent().putExtra("TITLE", "在线留言"));
		TestSupport.idleUntil("the form", () -> a.findViewById(R.id.online_message_submit_btn) != null);
		return a;
	}

	private void type(OnlineMessageActivity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the latest recorded save body. It fails with IndexOutOfBoundsException if nothing
	 * was sent.
	 */
	private JSONObject lastSaved() throws Exception {
		List<JSONObject> all = TestSupport.received(PATH);
		return all.get(all.size() - 1);
	}

	/**
	 * The success toast appears only after the save request is answered, so the helper polls for
	 * it.
	 */
	private void waitForToast(String text) throws Exception {
		TestSupport.idleUntil(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void messageReachesTheServerWithItsFields() throws Exception {
		OnlineMessageActivity a = open();
		assertTrue(TestSupport.texts(a).contains("在线留言"));
		type(a, R.id.online_message_name_edt, "张先生");
		// Clicking the sex text opens a list dialog, and item 0 puts 男 into the body.
		a.findViewById(R.id.online_message_sex_txt).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type(a, R.id.online_message_contacts_edt, "13800001111");
		type(a, R.id.online_message_content_edt, "请问贵公司的产品有哪些型号？");
		a.findViewById(R.id.online_message_submit_btn).performClick();
		waitForToast("信息提交成功");

		JSONObject body = lastSaved();
		assertEquals("张先生", body.getString("name"));
		assertEquals("男", body.getString("sex"));
		assertEquals("13800001111", body.getString("phone"));
		assertEquals("请问贵公司的产品有哪些型号？", body.getString("message"));
		assertEquals(1, body.getInt("applyId"));
		// After success the content and sex fields are blank.
		assertEquals("", ((TextView) a.findViewById(R.id.online_message_content_edt)).getText().toString());
		assertEquals("", ((TextView) a.findViewById(R.id.online_message_sex_txt)).getText().toString());
	}

	@Test
	public void emptyContentIsAskedForAndNothingIsSent() throws Exception {
		OnlineMessageActivity a = open();
		// The count taken before the click shows afterwards that no save request followed.
		int before = TestSupport.received(PATH).size();
		type(a, R.id.online_message_contacts_edt, "13800001111");
		// Content of spaces only is treated as empty.
		type(a, R.id.online_message_content_edt, "   ");
		a.findViewById(R.id.online_message_submit_btn).performClick();
		assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, TestSupport.received(PATH).size());
	}

	@Test
	public void withoutContactTheUserConfirmsFirst() throws Exception {
		OnlineMessageActivity a = open();
		type(a, R.id.online_message_content_edt, "希望能尽快回复。");
		a.findViewById(R.id.online_message_submit_btn).performClick();
		// The confirmation is already showing right after the click, and confirming sends the
		// message with an empty phone.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定不输入联系方式吗？", shadowOf(confirm).getTitle().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("信息提交成功");
		JSONObject body = lastSaved();
		assertEquals("希望能尽快回复。", body.getString("message"));
		assertEquals("", body.getString("phone"));
	}
}
