/*
 * Holds the shared waits and lookups that the screen tests build on. Each activity is launched
 * only after the server replacement's proxy port accepts a connection. After that, tests either
 * run the main looper until a condition holds (idleUntil) or keep it stopped and poll for
 * background progress (awaitRequest, awaitPost). That second kind lets a test see the state
 * between a request going out and its result being posted. The request log comes back as JSON
 * through get, and dropConnections points the proxy at a socket that hangs up until the caller
 * runs the returned task.
 */
package com.ralleno.template.wuxiph;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Shared test helper: the server replacement's port and log, the main looper, a screen's texts. */
public final class TestSupport {

	/**
	 * Once true it stays true for the JVM, so only the first launch pays for the wait; the
	 * synchronized method guards it.
	 */
	private static boolean serverUp;

	private TestSupport() {
	}

	/** Waits until the server replacement that Maven started answers on the proxy port. */
	public static synchronized void waitForServer() throws Exception {
		if (serverUp) {
			return;
		}
		// This fails with NumberFormatException if the property is not set, before any connection
		// is tried.
		int port = Integer.parseInt(System.getProperty("http.proxyPort"));
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Opening and at once closing a socket is enough to show the port is listening; no
			// data is sent.
			try (Socket s = new Socket("127.0.0.1", port)) {
				serverUp = true;
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					// After 20 s the last connection failure is rethrown as it stands.
					throw e;
				}
				Thread.sleep(100);
			}
		}
	}

	/** Runs the main looper until the condition holds, failing after the time bound. */
	public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// idle runs every task already due on the main looper, including results that
			// background threads posted.
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok;
			try {
				ok = condition.call();
			} catch (RuntimeException e) {
				ok = false;
			}
			// A null result counts as false.
			if (Boolean.TRUE.equals(ok)) {
				return;
			}
			// The deadline is checked after the condition, so a condition that holds on the first
			// pass passes even late.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits, with the main looper stopped, until the server replacement has more than seen bodies on a path. */
	public static void awaitRequest(String path, int seen) throws Exception {
		// The main looper is never idled here, so only background threads can make progress while
		// this waits.
		long end = System.currentTimeMillis() + 5000;
		// The wait is for strictly more than seen: with seen = 1 it ends when a second body on the
		// path is logged.
		while (received(path).size() <= seen) {
			assertTrue("no request on " + path + " while the main looper waited", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits, with the main looper stopped, until a task is posted to it or the condition holds. */
	public static void awaitPost(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// The loop ends on the first of three things: a task lands on the looper, the condition
		// holds, or 5 s pass. On timeout it returns quietly, unlike the other waits.
		while (shadowOf(Looper.getMainLooper()).isIdle() && !condition.call() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	/** Sends the app's requests to a port that hangs up on each, as a dropped network does, until the returned task runs. */
	public static Runnable dropConnections() throws Exception {
		// Port 0 lets the system choose a free port, with a backlog of 50 bound to loopback only.
		final ServerSocket drop = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				// try-with-resources closes each accepted socket at once, so the client sees the
				// connection drop.
				try (Socket s = drop.accept()) {
				} catch (IOException e) {
					// Closing the server socket makes accept throw, which is the only way this
					// thread ends.
					return;
				}
			}
		});
		// As a daemon, a thread that was never stopped does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		final String port = System.getProperty("http.proxyPort");
		// The original port is saved before the swap, so the returned task can put it back.
		System.setProperty("http.proxyPort", String.valueOf(drop.getLocalPort()));
		// The caller must run this task, for example in a finally block, or later launches and
		// requests keep going to the dropping socket.
		return () -> {
			System.setProperty("http.proxyPort", port);
			try {
				drop.close();
			} catch (IOException e) {
			}
		};
	}

	/** Builds and shows the activity from the Intent that its caller sends, as the device does. */
	public static <T extends Activity> T launch(Class<T> cls, Intent intent) throws Exception {
		// Every launch waits for the server first, because activities commonly request data while
		// they are being created.
		waitForServer();
		// setup takes the activity through create, start, resume and visible, as a device would
		// before the user sees it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The visible texts under a view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, so none of its children's texts are
		// collected.
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and other TextView subclasses count too, and empty texts are skipped. The walk
		// is depth-first with the parent before its children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The visible texts of an activity's window. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The bodies that the server replacement received on a path (after /clientServer/), oldest first. */
	public static List<JSONObject> received(String path) throws Exception {
		// The whole log is fetched on every call, so polling callers see requests as they arrive.
		JSONArray all = new JSONArray(get("http://stub.example/_requests"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject one = all.getJSONObject(i);
			// Paths must match exactly, so a path from a different module is never mixed in.
			if (path.equals(one.getString("path"))) {
				out.add(one.getJSONObject("body"));
			}
		}
		return out;
	}

	/** A GET through the proxy to the server replacement, for test-only calls such as its log. */
	public static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The whole body is read into memory before it is decoded.
			in.transferTo(bos);
			return bos.toString("UTF-8");
		} finally {
			// The connection is released even when reading throws.
			conn.disconnect();
		}
	}
}
