/*
 * Static helpers shared by the Robolectric tests. startServer fakes a connected Wi-Fi network and,
 * once per JVM, serves stubs/server/data with the HTTP proxy properties aimed at it, so the app's
 * plain-HTTP requests reach that server whatever their host. main() runs LoadingActivity and
 * follows the activity it starts. waitForStart and settle advance the main looper's clock so
 * posted and delayed work runs, and real sleeps let background threads finish. Every layout here
 * is 480×800.
 */
package com.Xt.cangmangeCartoon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.ContentServer;

/**
 * Test helpers: the stand-in content server on a free port of 127.0.0.1 with the JVM's proxy
 * pointed at it, and the app started from its launcher as Android would.
 */
public class App {

	/**
	 * Shared by all tests in the JVM; AccountTest reads its reports.
	 */
	public static ContentServer server;
	/**
	 * Cached, so every test drives the same app instance.
	 */
	private static MainActivity main;

	public static ContentServer startServer() throws Exception {
		// the device is on Wi-Fi
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Applied on every call, even when the server is already running.
		Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		if (server == null) {
			server = new ContentServer(new File("stubs/server/data"));
			// The port returned by start is the one the proxy properties point to.
			int port = server.start(0);
			// Only the http.* properties are set, so HTTPS requests would not be sent to this
			// server.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		return server;
	}

	/** The main screen, reached once per test JVM from LoadingActivity. */
	public static MainActivity main() throws Exception {
		if (main == null) {
			// Mounted external storage makes FileUtil.ExistSDCard return true.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			startServer();
			// The reference isn't used again: building the activity runs its startup, and the
			// activity it launches is read from the application's shadow.
			LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
			Intent next = waitForStart();
			main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		}
		return main;
	}

	/** Runs the main looper (and its clock) until an activity is started, for up to 30 s. */
	public static Intent waitForStart() throws InterruptedException {
		// 300 rounds of 100 ms of looper clock plus a 100 ms real sleep, which is about 30 s;
		// returns null if nothing starts.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// Parcelled so the extras arrive as they would between processes.
				return parcelled(next);
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** The copy of an intent, extras parcelled, that Android hands the activity it starts. */
	public static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds before reading back, or createFromParcel would start reading at the end.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}

	/** Lets background work and the main looper, with its clock, run for a while. */
	public static void settle(int ms) throws InterruptedException {
		// Runs ms/50 rounds: settle(1000) gives 20, and anything under 50 ms does nothing.
		for (int i = 0; i < ms / 50; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** The rows of a list, without its header and footer. */
	public static int rows(ListView list) {
		// For example, an XListView with its header, a footer and 10 rows has an adapter count of
		// 12, so this returns 10.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The next service started of this class, passing over the others. */
	public static Intent startedService(Class<?> cls) {
		Intent service;
		do {
			// Takes started services in order and drops those of other classes from the queue; if
			// none matches, it fails when the queue runs out.
			service = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (!service.getComponent().getClassName().equals(cls.getName()));
		return service;
	}

	/**
	 * Depth-first with the root first, and returns every match, unlike findViewById, which stops
	 * at the first.
	 */
	public static List<View> findAll(View root, int id) {
		List<View> found = new ArrayList<View>();
		if (root.getId() == id) {
			found.add(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(findAll(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return found;
	}

	/**
	 * Drives a reader's list of one 3-page chapter through its scroll listener: to its end, which
	 * adds 第2话 below; back to its top, which adds no chapter it shows already; then a jump to
	 * page 1 from a page of 第2话 that the list shows, which lands at 第2话's first page. Returns
	 * the listener.
	 */
	public static AbsListView.OnScrollListener scrollAndJump(Activity reader, ListView list) throws InterruptedException {
		// Read from AbsListView's private field, so the test calls the listener the app actually
		// set.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		// Arguments are (first visible row, visible count, total); first 2 plus 1 visible equals
		// 3, which reaches the last row.
		scroll.onScroll(list, 1, 1, 3);
		scroll.onScroll(list, 2, 1, 3);
		settle(1000);
		// Three pages of the first chapter plus three of 第2话.
		assertEquals(6, list.getAdapter().getCount());
		// Back to row 0 of 6.
		scroll.onScroll(list, 1, 1, 6);
		scroll.onScroll(list, 0, 1, 6);
		settle(1000);
		assertEquals(6, list.getAdapter().getCount());
		// the list itself shows page 2 of 第2话, so a layout while the jump screen opens reports it
		list.setSelection(4);
		layout(list.getRootView());
		reader.findViewById(R.id.jump).performClick();
		// Delivers the jump screen's result directly, with set_page 1.
		Shadows.shadowOf(reader).receiveResult(waitForStart(), Activity.RESULT_OK, new Intent().putExtra("set_page", 1));
		layout(list.getRootView());
		// Rows 0 to 2 are the first chapter, so row 3 is 第2话's first page.
		assertEquals(3, list.getFirstVisiblePosition());
		return scroll;
	}

	/** Lays out a window (or a page not shown yet) at 480×800. */
	public static void layout(View root) {
		// EXACTLY specs force this size regardless of the root's layout params.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/**
	 * Taps a control as a user would: its window laid out at 480×800, the control shown there,
	 * and a touch at its centre, which reaches it only when nothing covers it.
	 */
	public static void tap(View control) {
		View root = control.getRootView();
		layout(root);
		int[] at = new int[2];
		control.getLocationInWindow(at);
		float x = at[0] + control.getWidth() / 2f;
		float y = at[1] + control.getHeight() / 2f;
		// A centre at x ≥ 480 or y ≥ 800 lies outside the laid-out window.
		if (!control.isShown() || control.getWidth() == 0 || control.getHeight() == 0 || x >= 480 || y >= 800) {
			throw new AssertionError("not on screen: " + control + " at " + x + "," + y);
		}
		// Unless the control is a list, it must show text: a group is checked itself, and any
		// other view through its parent, so a bare picture is refused.
		if (!(control instanceof AdapterView) && word(control instanceof ViewGroup ? control : (View) control.getParent()).isEmpty()) {
			throw new AssertionError("no word on " + control);
		}
		// A down and an up 10 ms apart at the same point, dispatched from the root, so a view
		// lying on top takes the touch instead.
		root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the click the touch handling posted.
		ShadowLooper.idleMainLooper();
	}

	/** The first word that a control, or the frame that holds a picture, shows (lists' rows aside). */
	private static String word(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().trim();
		}
		// Children are checked in order, and AdapterViews are not entered, so list rows never
		// supply the word.
		for (int i = 0; v instanceof ViewGroup && !(v instanceof AdapterView) && i < ((ViewGroup) v).getChildCount(); i++) {
			String word = word(((ViewGroup) v).getChildAt(i));
			if (!word.isEmpty()) {
				return word;
			}
		}
		return "";
	}

	/** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
	public static void screenshot(Activity activity, String file) throws Exception {
		View v = activity.getWindow().getDecorView();
		layout(v);
		// A 480×800 ARGB bitmap, matching the layout size.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
