package led.mobile;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Surface that shows the camera preview.
 *
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private Camera.AutoFocusCallback focusCallback;
	private Camera.PreviewCallback previewCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback, Camera.AutoFocusCallback focusCallback) {
		super(context);
		this.camera = camera;
		this.previewCallback = previewCallback;
		this.focusCallback = focusCallback;
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		holder = getHolder();
		holder.addCallback(this);
		// Needed for camera preview on older Android versions. Newer versions ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		// Checks the holder from getHolder(), which is the one the preview is drawn on.
		if (this.holder.getSurface() == null) {
			// preview surface does not exist
			return;
		}

		// stop preview before making changes
		try {
			// The preview must be stopped before its orientation or display is changed.
			camera.stopPreview();
		} catch (Exception e) {
			// ignore: tried to stop a non-existent preview
		}

		// start preview with new settings
		try {
			// Rotates the preview by 90 degrees to fit a portrait screen.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(this.holder);
			camera.setPreviewCallback(previewCallback);

			camera.startPreview();
			// autoFocus is only valid while a preview runs, so it comes after startPreview.
			camera.autoFocus(focusCallback);
		} catch (Exception e) {
			// Failures are only logged, and the preview stays stopped.
			Log.d("DBG", "Error starting camera preview: " + e.getMessage());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.d("DBG", "Error setting camera preview: " + e.getMessage());
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}


}
