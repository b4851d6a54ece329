/*
 * Turns a string into a black-and-white PNG QR image on disk, then hands the file's path to a
 * script operation supplied by the controller. The controller provides both the runtime used for
 * error reports and the operation run afterwards, so it must be ready before onContent is called.
 * Encoding, pixel conversion and file writing happen in one pass, and the script only hears of the
 * file once it is complete.
 */
package led.mobile;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;

import app.core.ScriptData;

/**
 * Encodes content as a QR code, writes it as a PNG image at the path and runs the scan manager's
 * OnGetQRPath with that path (named QRPath). A failure is reported and OnGetQRPath does not run.
 */
class QrEncodeListener implements ContentListener {
    /**
     * Width and height in pixels of both the encoded matrix and the bitmap, so the pixel array
     * holds 512 * 512 = 262144 entries.
     */
    static final int SIZE = 512;

    final QrCodeController controller;

    QrEncodeListener(QrCodeController controller) {
        this.controller = controller;
    }

    @Override
    public void onContent(String content, String path) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE);
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // The array is filled row by row, which is the order createBitmap reads it in:
                    // pixel (x=3, y=2) lands at 2 * 512 + 3 = 1027.
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap image = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(path);
            try {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                // The finally block closes the file even when compress throws, so the handle is
                // not leaked.
                out.close();
            }
        } catch (WriterException | IOException e) {
            controller.getRuntime().getContext().reportError(String.format("Cannot write the QR code to %s: %s", path, e.getMessage()));
            return;
        }
        // Reached only after the image is written and the stream closed, so the operation always
        // sees a finished file.
        controller.getRuntime().getContext().runWithData(controller.getQrPathOperation(), ScriptData.wrap(path, "QRPath"));
    }
}
