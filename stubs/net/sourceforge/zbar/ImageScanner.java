/*
 * Stand-in for ZBar's ImageScanner (a native library) that decodes with zxing core: the grey
 * frame is read as a luminance source; scanImage gives the number of codes found (0 or 1).
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;

public class ImageScanner {

	private final List<Symbol> results = new ArrayList<Symbol>();

	/**
	 * The settings are ignored, so zxing tries all its formats; ZBar would apply them.
	 */
	public void setConfig(int symbology, int config, int value) {
	}

	public int scanImage(Image image) {
		results.clear();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
				0, 0, image.width, image.height, false);
		try {
			Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			results.add(new Symbol(result.getText()));
		} catch (NotFoundException e) {
			// no code in this frame
		}
		return results.size();
	}

	public List<Symbol> getResults() {
		return results;
	}
}
