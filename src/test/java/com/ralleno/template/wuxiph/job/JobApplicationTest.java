/*
 * Covers the job application form for job 302. Filling every field sends one save request, and the
 * tests check how each field maps to a body key and that the fields are cleared afterwards while
 * the position stays. A missing name or an experience under 40 characters is refused before any
 * request goes out. The position chooser marks the current job, and a new pick changes both the
 * shown position and the recruitment id that is sent. The form is held in a field so that the view
 * and fill helpers can reach it.
 */
package com.ralleno.template.wuxiph.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralleno.template.wuxiph.R;
import com.ralleno.template.wuxiph.TestSupport;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The application form opened from the detail of job 302 (销售经理). */
@RunWith(RobolectricTestRunner.class)
public class JobApplicationTest {

	/**
	 * This text runs past the 40-character minimum, while its first 39 characters fall one short
	 * of it.
	 */
	private static final String EXPERIENCE = "二〇一八年至今在无锡某贸易公司从事销售工作，负责华东地区客户的开发与维护，连续三年完成销售任务。";

	/**
	 * This is set by open, which every test calls before view or fill.
	 */
	private JobApplicationActivity form;

	private JobApplicationActivity open() throws Exception {
		form = TestSupport.launch(JobApplicationActivity.class, new Intent()
				.putExtra("JOB_RECRUITMENT_ITEM_POSITION", "销售经理").putExtra("JOB_RECRUITMENT_ITEM_ID", 302));
		// The test waits for the submit button so that later lookups do not meet a form that is
		// not built yet.
		TestSupport.idleUntil("the form", () -> form.findViewById(R.id.job_application_submit_btn) != null);
		return form;
	}

	private TextView view(int id) {
		return (TextView) form.findViewById(id);
	}

	private void fill(String experience) {
		view(R.id.job_application_name_edt).setText("张明");
		// The sex field opens a chooser dialog rather than taking typed text.
		view(R.id.job_application_sex_txt).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the second choice, which the form shows as 女.
		shadowOf(sex).clickOnItem(1);
		view(R.id.job_application_educational_background_edt).setText("本科");
		view(R.id.job_application_age_edt).setText("28");
		view(R.id.job_application_phone_edt).setText("13800000000");
		view(R.id.job_application_register_edt).setText("江苏无锡");
		view(R.id.job_application_hobbies_edt).setText("羽毛球");
		view(R.id.job_application_work_experience_edt).setText(experience);
	}

	private JSONObject submitted() throws Exception {
		view(R.id.job_application_submit_btn).performClick();
		// The test waits on the success toast, so the body read afterwards belongs to this
		// submission.
		TestSupport.idleUntil("the answer", () -> "数据提交成功".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> saved = TestSupport.received("mobile/job/save");
		// The newest save body is last, because the log is oldest first.
		return saved.get(saved.size() - 1);
	}

	@Test
	public void fullFormReachesTheServerAndIsCleared() throws Exception {
		open();
		assertEquals("销售经理", view(R.id.job_application_position_txt).getText().toString());
		fill(EXPERIENCE);
		assertEquals("女", view(R.id.job_application_sex_txt).getText().toString());
		// The mask keeps only the input class, so flags such as signed or decimal do not affect
		// the comparison.
		assertEquals(InputType.TYPE_CLASS_NUMBER, view(R.id.job_application_age_edt).getInputType() & InputType.TYPE_MASK_CLASS);

		JSONObject body = submitted();
		// 302 comes from the Intent extra, not from anything typed.
		assertEquals(302, body.getInt("recruitmentId"));
		assertEquals("张明", body.getString("name"));
		assertEquals("女", body.getString("sex"));
		assertEquals("本科", body.getString("educationalBackground"));
		assertEquals(28, body.getInt("age"));
		assertEquals("13800000000", body.getString("phone"));
		assertEquals("江苏无锡", body.getString("register"));
		// The hobbies field is sent under the key "specialty".
		assertEquals("羽毛球", body.getString("specialty"));
		assertEquals(EXPERIENCE, body.getString("experience"));
		// applyId is the app id, 1 here.
		assertEquals(1, body.getInt("applyId"));

		// Clearing empties the typed fields and the sex choice but keeps the position, so a second
		// application for the same job needs no new pick.
		assertEquals("销售经理", view(R.id.job_application_position_txt).getText().toString());
		assertEquals("", view(R.id.job_application_name_edt).getText().toString());
		assertEquals("", view(R.id.job_application_sex_txt).getText().toString());
		assertEquals("", view(R.id.job_application_age_edt).getText().toString());
		assertEquals("", view(R.id.job_application_work_experience_edt).getText().toString());
	}

	@Test
	public void missingNameIsAskedFor() throws Exception {
		open();
		int before = TestSupport.received("mobile/job/save").size();
		// Nothing has been filled, so the name is the first rule broken, and no request is logged.
		view(R.id.job_application_submit_btn).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(before, TestSupport.received("mobile/job/save").size());
	}

	@Test
	public void shortWorkExperienceIsRefused() throws Exception {
		open();
		// With 39 characters every other field is valid, so the length rule alone refuses the
		// form.
		fill(EXPERIENCE.substring(0, 39));
		int before = TestSupport.received("mobile/job/save").size();
		view(R.id.job_application_submit_btn).performClick();
		assertEquals("工作经历不能小于40个字", ShadowToast.getTextOfLatestToast());
		// On refusal, focus moves to the experience field.
		assertTrue(view(R.id.job_application_work_experience_edt).isFocused());
		assertEquals(before, TestSupport.received("mobile/job/save").size());
	}

	@Test
	public void positionChooserMarksTheJobAndThePickIsApplied() throws Exception {
		open();
		view(R.id.job_application_position_txt).performClick();
		// The popup is looked up through the application because the chooser is a PopupWindow, not
		// a dialog.
		TestSupport.idleUntil("the positions", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView positions = (ListView) popup.getContentView().findViewById(R.id.notification_info_lvi);
		// 7 positions are offered, and the open job, 销售经理, is at index 1.
		assertEquals(7, positions.getAdapter().getCount());
		View current = positions.getAdapter().getView(1, null, positions);
		assertEquals("销售经理", TestSupport.texts(current).get(0));
		assertEquals(View.VISIBLE, current.findViewById(R.id.common_pulldown_selector_list_item_selected_img).getVisibility());
		// Rows other than the current job keep the tick INVISIBLE rather than GONE, so each row
		// keeps its layout width.
		assertEquals(View.INVISIBLE, positions.getAdapter().getView(2, null, positions)
				.findViewById(R.id.common_pulldown_selector_list_item_selected_img).getVisibility());

		// Index 2 is 会计, and the id passed with it matches the position.
		positions.performItemClick(positions.getAdapter().getView(2, null, positions), 2, 2);
		// Advancing the clock 100 ms lets the delayed close of the popup run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(popup.isShowing());
		assertEquals("会计", view(R.id.job_application_position_txt).getText().toString());

		fill(EXPERIENCE);
		// The pick replaces 302 with 303 as the recruitment id sent.
		assertEquals(303, submitted().getInt("recruitmentId"));
		assertEquals("会计", view(R.id.job_application_position_txt).getText().toString());
	}
}
