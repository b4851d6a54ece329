/*
 * Shows a live camera preview in a dialog and decodes barcodes from preview frames with ZBar,
 * passing the decoded text to a static listener. onCreate opens the camera and configures the
 * scanner, and the preview view receives the frame and autofocus callbacks. Each finished focus
 * schedules another one a second later. The first frame that yields symbols stops the preview,
 * reports the last symbol and dismisses the dialog. The camera is released in onPause and reopened
 * with a fresh preview in onResume.
 */
package led.mobile;

import android.app.DialogFragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import led.android.ViewUtils;
import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

public class ScanDialog extends DialogFragment
{
    /**
     * Static, so it is shared by every instance and must be set before a frame decodes;
     * QrCodeController sets it just before showing the dialog.
     */
    public static ScanListener scanListener;
    private CameraPreview preview;
    private String title;

    ImageScanner scanner;
    Camera camera;
    Handler handler;

    /**
     * The framework uses this constructor when it recreates the fragment; the title then comes
     * back from the saved arguments.
     */
    public ScanDialog()
    {
    }

    public ScanDialog(String _title)
    {
        // The title is kept in the arguments bundle rather than a field so it survives recreation;
        // onCreate reads it back.
        Bundle arguments = new Bundle();
        arguments.putString("title", _title);
        setArguments(arguments);
    }

    boolean scanned = false;
    /**
     * Cleared when a code is found or the camera is released, so a delayed autofocus task does not
     * call into a stopped or released camera.
     */
    boolean autoFocusEnabled = true;

    Runnable autoFocusTask = new Runnable() {

        @Override
        public void run() {
            // The check matters because the task runs a second after it is posted, possibly after
            // a scan finished or the camera was released.
            if(autoFocusEnabled) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     *Preview callback
     */
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // Wraps the raw preview bytes as a ZBar image of the current preview size, in the
            // format named "Y800".
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // Zero means nothing was decoded and the next frame is tried; any other value ends
            // scanning.
            int result = scanner.scanImage(barcode);
            if(result != 0)
            {
                // Focus, frame callbacks and preview are all stopped first, so no further frames
                // are scanned while the result is delivered.
                autoFocusEnabled = false;
                ScanDialog.this.camera.setPreviewCallback(null);
                ScanDialog.this.camera.stopPreview();
                Symbol sym = null;
                // When several symbols are decoded, each is logged and only the last one is
                // reported.
                for (Symbol s : scanner.getResults()) {
                    Log.i("TAG", "barcode result " + s.getData());
                    sym = s;
                    scanned = true;
                }

                if(sym != null)
                {
                    // Throws NullPointerException if no listener has been set.
                    scanListener.onScanned(sym.getData());
                }

                // dismiss the dialog
                dismiss();
            }
        }
    };

    /**
     *Auto focus callback
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera focusCamera) {
            // Focuses again one second after each attempt, whether it succeeded or not; this forms
            // a loop that runs while autoFocusEnabled holds.
            handler.postDelayed(autoFocusTask, 1000);
        }
    };


    public static Camera openCamera()
    {
        Camera c = null;

        try {
            // Any failure, such as a camera that is in use or absent, is swallowed and null is
            // returned; callers pass that null on to CameraPreview.
            c = Camera.open();
        } catch (Exception e) {
            // cannot get camera or does not exist
        }
        return c;
    }

    /**
     *Release the camera
     */
    private void releaseCamera()
    {
        if (camera != null)
        {
            autoFocusEnabled = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
        camera = openCamera();
        title = getArguments().getString("title");

        scanner = new ImageScanner();
        // The same scan density, 3, is applied along both axes.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(this.title);

        // Create the preview view and use it as the content of the dialog.
        preview = new CameraPreview(ViewUtils.getActivity().getBaseContext(), camera, previewCallback, autoFocusCallback);

        FrameLayout frame = new FrameLayout(getActivity());
        frame.addView(preview);

        return frame;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Releasing on pause leaves camera null, which onResume uses as its signal to reopen.
        releaseCamera();
    }

    /**
     *Reopen the camera released in onPause, with a new preview on it
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (camera == null)
        {
            camera = openCamera();
            autoFocusEnabled = true;
            // The old preview is bound to the released camera, so it is replaced by one on the new
            // camera in the same parent frame.
            FrameLayout frame = (FrameLayout) preview.getParent();
            frame.removeView(preview);
            preview = new CameraPreview(ViewUtils.getActivity().getBaseContext(), camera, previewCallback, autoFocusCallback);
            frame.addView(preview);
        }
    }
}
