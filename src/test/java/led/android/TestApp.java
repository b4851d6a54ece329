/*
 * create gives the installed package one signature, resets thread state and MainActivity's
 * statics, sets the script, and returns an activity controller that has not been set up. start
 * runs setup and drains the main looper; find collects the views of one type under a root.
 */
package led.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import app.core.ThreadState;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The host's part of a start: a signed package, clean statics, MainActivity on a script of assets led/Compiled. */
public class TestApp {

	public static ActivityController<MainActivity> create(String script) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// The package gets one signature built from fixed bytes and is installed again in the
		// shadow package manager.
		info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
		shadowOf(app.getPackageManager()).installPackage(info);
		// Clears the static state that ThreadState and MainActivity hold, so each activity starts
		// without state from an earlier run.
		ThreadState.resetAll();
		MainActivity.setBackButton(null);
		MainActivity.appRuntime = null;
		MainActivity.setScriptFiles(script);
		return Robolectric.buildActivity(MainActivity.class);
	}

	public static MainActivity start(String script) throws Exception {
		MainActivity activity = create(script).setup().get();
		// Runs what setup posted to the main looper, so the screen is built before start returns.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Pre-order: the root comes before its children, and each child's subtree is visited in
		// index order.
		if (type.isInstance(root)) found.add(type.cast(root));
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
