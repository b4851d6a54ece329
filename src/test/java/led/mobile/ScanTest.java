/*
 * Tests mobile.ScanManager through mobile.ScanOperation: encode writes a QR image to a PNG file,
 * and decode shows a ScanDialog that reads camera preview frames. Each test sets up MainActivity
 * while keeping its controller, so the activity can be paused, resumed and saved, and declares a
 * manager named scan whose OnGetScan and OnGetQRPath handlers append marks. Native graphics mode
 * lets the written PNG be decoded again with ZXing, and frames are built by hand and passed
 * straight to the dialog's preview callback.
 */
package led.mobile;

import static led.probe.Call.call;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import java.io.File;
import led.android.MainActivity;
import led.android.TestApp;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() throws Exception {
		// The controller is kept so that tests can pause, resume or save the activity.
		controller = TestApp.create("Main.led").setup();
		activity = controller.get();
		ShadowLooper.idleMainLooper();
		Mark.marks.clear();
		call("<S t=\"mobile.ScanManager\" self=\"scan\" Title=\"Scan it\"><OnGetScan t=\"probe.Mark\" Text=\"scanned %.%\"/>"
				+ "<OnGetQRPath t=\"probe.Mark\" Text=\"qr at %.%\"/></S>");
	}

	private static String scan(String operation) throws Exception {
		return call("<O t=\"mobile.ScanOperation\" ScanManagerName=\"scan\" " + operation + "/>");
	}

	@Test
	public void encodeWritesTheQrImageAtPathAndRunsOnGetQRPath() throws Exception {
		File png = new File(activity.getCacheDir(), "code.png");
		scan("Operation=\"encode\" Content=\"hello qr\" Path=\"" + png + "\"");
		assertEquals("[qr at " + png + "]", Mark.marks.toString());
		byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
		Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		// The PNG is read back and decoded with ZXing to prove that it holds the encoded text.
		int[] pixels = new int[image.getWidth() * image.getHeight()];
		image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
		assertEquals("hello qr", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

		// A path in a missing directory gives error and runs no OnGetQRPath, so the mark count
		// stays 1; an unknown operation also gives error.
		assertEquals("error", scan("Operation=\"encode\" Content=\"x\" Path=\"/no/such/dir/code.png\""));
		assertEquals(1, Mark.marks.size());
		assertEquals("error", scan("Operation=\"fold\""));
	}

	/** A white camera frame, with a QR code of text at its corner unless text is null. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// One byte per pixel of the preview size, all set to 255 so the frame is white.
		byte[] frame = new byte[size.width * size.height];
		java.util.Arrays.fill(frame, (byte) 255);
		if (text != null) {
			// The code fills a square as wide as the shorter side at the top-left corner, with its
			// dark modules set to 0.
			int side = Math.min(size.width, size.height);
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++)
				for (int x = 0; x < side; x++)
					if (code.get(x, y)) frame[y * size.width + x] = 0;
		}
		return frame;
	}

	private ScanDialog showScanDialog() throws Exception {
		scan("Operation=\"decode\"");
		ShadowLooper.idleMainLooper();
		// The dialog is found by its fragment tag, dialog.
		ScanDialog dialog = (ScanDialog) activity.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog.getDialog().isShowing());
		return dialog;
	}

	@Test
	public void decodeShowsTheScanDialogWhichRunsOnGetScanOnAFrameWithACode() throws Exception {
		ScanDialog dialog = showScanDialog();
		// A frame without a code runs nothing, while one with a code runs OnGetScan and removes
		// the dialog.
		dialog.previewCallback.onPreviewFrame(frame(dialog.camera, null), dialog.camera);
		assertTrue(Mark.marks.isEmpty());

		dialog.previewCallback.onPreviewFrame(frame(dialog.camera, "from camera"), dialog.camera);
		ShadowLooper.idleMainLooper();
		assertEquals("[scanned from camera]", Mark.marks.toString());
		assertFalse(dialog.isAdded());
	}

	@Test
	public void aScanDialogPausedAndResumedPreviewsAndScansWithItsCameraAgain() throws Exception {
		ScanDialog dialog = showScanDialog();
		// After pause and resume, surfaceCreated must attach the dialog's camera to the preview's
		// holder again.
		controller.pause();
		controller.resume();
		CameraPreview preview = TestApp.find(dialog.getView(), CameraPreview.class).get(0);
		preview.surfaceCreated(preview.getHolder());
		assertSame(preview.getHolder(), shadowOf(dialog.camera).getPreviewDisplay());
		dialog.previewCallback.onPreviewFrame(frame(dialog.camera, "after a pause"), dialog.camera);
		ShadowLooper.idleMainLooper();
		assertEquals("[scanned after a pause]", Mark.marks.toString());
	}

	@Test
	public void aScanDialogIsShownAgainWithItsTitleInARecreatedActivity() throws Exception {
		showScanDialog();
		Bundle saved = new Bundle();
		// The saved state alone must bring the dialog back in a new activity, still showing its
		// Title.
		controller.saveInstanceState(saved);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
		ShadowLooper.idleMainLooper();
		ScanDialog dialog = (ScanDialog) again.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog.getDialog().isShowing());
		assertEquals("Scan it", shadowOf(dialog.getDialog()).getTitle().toString());
	}
}
