package com.welravio.app.shitai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welravio.stub.server.StubServer;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: the stand-in server, waiting on the main looper, following started activities. */
public abstract class AppTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.stop(); // each test class begins with the seed data as shipped
		for (int i = 0; ; i++) {
			try {
				StubServer.start();
				return;
			} catch (java.net.BindException e) {
				if (i > 120) throw e;
				Thread.sleep(1000); // another run holds the port: wait for it
			}
		}
	}

	@org.junit.Before
	public void logToStdout() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		org.robolectric.shadows.ShadowDialog.reset();
		// ButterKnife's click debounce is static: a test that ended between a tap and the next frame leaves taps off
		java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
		debounce.setAccessible(true);
		debounce.set(null, true);
		// -Dstub.port=N (parallel runs): point the app's config at that port
		Constants.CONFIG_FEED_URL = Constants.CONFIG_FEED_URL.replace(":18080/", ":" + StubServer.PORT + "/");
	}

	/**
	 * Robolectric gives each test a new application but keeps static fields: drop the app's
	 * singletons (a static field of its own class's type, or a SharedPreferences) so the next test
	 * builds them anew, as a new process would.
	 */
	@org.junit.After
	public void dropSingletons() throws Exception {
		settle(500); // answers still on their way land in this test, not the next
		File classes = new File(System.getProperty("app.classes", "target/classes"));
		List<File> files = new ArrayList<>();
		for (String top : new String[] {"com/welravio", "com/alnonia", "com/garlavo", "com/example", "com/zenraren", "cn", "com/amap/api/location", "com/android/volley"})
			listClasses(new File(classes, top), files);
		for (File c : files) {
			String name = classes.toPath().relativize(c.toPath()).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
			if (name.matches(".*\\.R(\\$.*)?$") || name.contains("$$ViewBinder"))
				continue;
			Class<?> cls;
			try {
				cls = Class.forName(name, false, AppTestBase.class.getClassLoader());
			} catch (Throwable e) {
				continue;
			}
			for (java.lang.reflect.Field field : cls.getDeclaredFields()) {
				int m = field.getModifiers();
				if (!java.lang.reflect.Modifier.isStatic(m) || java.lang.reflect.Modifier.isFinal(m) || field.getType().isPrimitive())
					continue;
				if (field.getType().isAssignableFrom(cls) && field.getType() != Object.class
						|| field.getType() == android.content.SharedPreferences.class) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	private static void listClasses(File dir, List<File> out) {
		File[] list = dir.listFiles();
		if (list == null)
			return;
		for (File f : list)
			if (f.isDirectory()) listClasses(f, out);
			else if (f.getName().endsWith(".class")) out.add(f);
	}

	/** Runs the main looper (and its clock) until the condition holds; network answers come from other threads. */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				Thread.getAllStackTraces().forEach((t, s) -> {
					if (t.getName().startsWith("volley")) System.out.println(t + " " + java.util.Arrays.toString(s));
				});
				throw new AssertionError("timed out waiting for " + what);
			}
			// the looper's clock keeps pace with real time, as the network's answers do
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Delivers what the network answers for ms of real time while the looper's clock stands still (no timer fires). */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Points the tracker at the collector this run's server stands for (the manifest names the default port). */
	protected static void trackerAtThisServer() throws Exception {
		android.content.pm.ApplicationInfo info = shadowOf(app().getPackageManager())
				.getInternalMutablePackageInfo(app().getPackageName()).applicationInfo;
		info.metaData.putString("com.alnonia.tracker.COLLECTOR_URL", StubServer.BASE + "/track");
		// a new process has a new tracker: forget the application of an earlier test
		java.lang.reflect.Field context = com.alnonia.tracker.AlnoniaWebDissector.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(com.alnonia.tracker.AlnoniaWebDissector.getInstance(), null);
	}

	/** The next activity that the app started, waited for, then created and resumed. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		final Intent[] next = new Intent[1];
		waitUntil(expected.getSimpleName() + " started", () -> {
			next[0] = shadowOf(from).getNextStartedActivity();
			return next[0] != null;
		});
		if (!expected.getName().equals(next[0].getComponent().getClassName()))
			throw new AssertionError("started " + next[0].getComponent().getClassName() + ", expected " + expected.getName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	/** The app's start: StartActivity loads the config, the first-run help pages are skipped, MainActivity opens. */
	protected static com.welravio.app.shitai.activity.MainActivity mainFromStart() {
		StartActivity start = launch(StartActivity.class, new Intent());
		View help = start.findViewById(R.id.id_start_launcher_more);
		waitUntil("help pages", () -> help.getVisibility() == View.VISIBLE);
		start.findViewById(R.id.tv_skip).performClick();
		return follow(start, com.welravio.app.shitai.activity.MainActivity.class);
	}

	/** The first shown TextView whose text is exactly the given one. */
	protected static View find(View v, String text) {
		if (!v.isShown())
			return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Every shown text of the screen, in tree order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Prints the activity and its shown texts, and writes a PNG of it to target/screens/NAME.png. */
	protected static List<String> screen(Activity a, String name) {
		View root = a.getWindow().getDecorView();
		List<String> t = texts(root);
		System.out.println("[screen] " + a.getClass().getSimpleName() + " " + t);
		try {
			int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File dir = new File("target/screens");
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (Exception e) {
			System.out.println("[screen] no picture: " + e);
		}
		return t;
	}
}
