/*
 * Walks the app from its launcher entry to the main screen and records what that screen shows. The
 * login activity is built from a MAIN/LAUNCHER Intent, and the looper runs until that activity
 * starts another one. That captured Intent then builds HostActivity, and the looper runs again
 * until the host's first tab has a label and its embedded child activity has content. The window
 * is then laid out at a fixed size and drawn into a bitmap that is saved as a PNG.
 */
package com.ralleno.template.wuxiph;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;

import com.ralleno.template.wuxiph.main.HostActivity;
import com.ralleno.template.wuxiph.main.LoginActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn test -Dtest=Launcher): opens the launcher activity, builds each activity
 * that the app starts from its Intent until the main screen shows the server's modules, prints the
 * screen's visible texts and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		// The class name is set explicitly so the Intent names LoginActivity in the way the
		// device's launcher would.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.ralleno.template.wuxiph", LoginActivity.class.getName());
		final LoginActivity login = TestSupport.launch(LoginActivity.class, main);
		// A lambda cannot assign a local variable, so this one-element array carries the captured
		// Intent out of the wait below.
		final Intent[] next = new Intent[1];
		TestSupport.idleUntil("the app to open its main screen", () -> {
			next[0] = shadowOf(login).getNextStartedActivity();
			return next[0] != null;
		});
		final HostActivity host = TestSupport.launch(HostActivity.class, next[0]);
		// The tab label and the child's content both come after the server answers, so checking
		// only the tab would not be enough.
		TestSupport.idleUntil("the modules from the server", () -> {
			RadioButton tab = (RadioButton) host.findViewById(R.id.radio_button01);
			Activity child = host.getLocalActivityManager().getCurrentActivity();
			// Any step that is still null stops the check here, and a cast failure counts as "not
			// yet" inside idleUntil.
			return tab != null && tab.getText().length() > 0 && child != null
					&& child.getWindow().getDecorView().findViewById(android.R.id.content) != null
					&& ((android.view.ViewGroup) child.findViewById(android.R.id.content)).getChildCount() > 0;
		});
		View root = host.getWindow().getDecorView();
		System.out.println("Screen: " + host.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		for (String text : TestSupport.texts(root)) {
			System.out.println("  " + text);
		}
		// Off screen the window has no size, so it is measured and laid out at exactly 480 by 800
		// to match the bitmap before it is drawn.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/screen.png")) {
			// Quality 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Wrote target/screen.png");
	}
}
