/*
 * Tests mobile.TakePictureManager and its operation element: takeAPicture starts the image-capture
 * intent for a result, and an OK result queues an upload and runs OnGetPicture. Setup registers an
 * activity for the capture intent so it resolves, makes the public Pictures directory, and routes
 * AsyncTask work into the uploads list, where each test decides whether it runs. Results are fed
 * back either through the shadow activity or straight to onActivityResult.
 */
package led.mobile;

import static led.probe.Call.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import led.android.MainActivity;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TakePictureTest {

	private MainActivity activity;
	/** Uploads are held here, never run: S3 cannot be reached from a test. */
	private final List<Runnable> uploads = new ArrayList<Runnable>();

	@Before
	public void start() throws Exception {
		activity = TestApp.start("Main.led");
		Mark.marks.clear();
		// AsyncTask work is added to uploads instead of being run on an executor.
		ShadowPausedAsyncTask.overrideExecutor(uploads::add);
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "camera.Shoot";
		// A resolvable activity for ACTION_IMAGE_CAPTURE stands in for a camera app.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		call("<P t=\"mobile.TakePictureManager\" self=\"cam\" LocationID=\"shop1\"><OnGetPicture t=\"probe.Mark\" Text=\"picture %.%\"/></P>");
	}

	private ShadowActivity.IntentForResult takeAPicture() throws Exception {
		call("<O t=\"mobile.TakePictureOperation\" TakePictureManagerName=\"cam\" Operation=\"takeAPicture\"/>");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(12, started.requestCode);
		// The output file already exists when the camera is started, at the path given in
		// EXTRA_OUTPUT.
		assertTrue(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).exists());
		return started;
	}

	@Test
	public void aTakenPictureIsUploadedAndRunsOnGetPicture() throws Exception {
		ShadowActivity.IntentForResult started = takeAPicture();
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(1, uploads.size());
		assertEquals(1, Mark.marks.size());
		// The value OnGetPicture receives is all digits.
		assertTrue(Mark.marks.get(0).matches("picture \\d+"));
		assertEquals("error", call("<O t=\"mobile.TakePictureOperation\" TakePictureManagerName=\"cam\" Operation=\"film\"/>"));
	}

	@Test
	public void aCancelledOrRepeatedResultUploadsNothing() throws Exception {
		shadowOf(activity).receiveResult(takeAPicture().intent, Activity.RESULT_CANCELED, null);
		// A cancelled result uploads nothing, and a second OK result for request code 12,
		// delivered directly, is ignored as well.
		activity.onActivityResult(12, Activity.RESULT_OK, null);
		assertTrue(uploads.isEmpty());
		assertTrue(Mark.marks.isEmpty());
	}

	@Test
	public void aFailedUploadFromTheS3ClientIsLoggedAsAnError() throws Exception {
		shadowOf(activity).receiveResult(takeAPicture().intent, Activity.RESULT_OK, null);
		// No network here: the clients' requests go to a proxy on this machine, which refuses them.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		try {
			uploads.get(0).run();
		} finally {
			// The properties are cleared in finally so that later tests are not sent through the
			// proxy.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
		ShadowLooper.idleMainLooper();
		List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag(TakePictureController.LOG_TAG);
		assertEquals(1, logged.size());
		assertEquals(Log.ERROR, logged.get(0).type);
		StringWriter trace = new StringWriter();
		logged.get(0).throwable.printStackTrace(new PrintWriter(trace));
		// The logged throwable must come from the S3 client's putObject call.
		assertTrue(trace.toString().contains("at com.amazonaws.services.s3.AmazonS3Client.putObject"));
	}
}
