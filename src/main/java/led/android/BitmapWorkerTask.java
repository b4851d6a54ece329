/*
 * Background loader that fills an ImageControl with a bitmap. doInBackground passes the path to
 * loadBitmap. If the last path segment names a file bundled under the "led" assets folder, that
 * asset is decoded at full size; otherwise the file path is decoded with subsampling toward
 * 350x350. onPostExecute then sets the image on the UI thread and skips a null control or a failed
 * decode.
 */
package led.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import led.gui.ImageControl;

public class BitmapWorkerTask extends AsyncTask {
    private ImageControl imageView;

    public BitmapWorkerTask(ImageControl _imageView) {
    	imageView = _imageView;
    }
    
    /**
     * Works from a bounds-only decode. When either side exceeds the request, both ratios are
     * rounded and the smaller one is used, so neither side falls far below the request. Example:
     * an image 1400 wide and 700 high against 350x350 gives a height ratio of 2 and a width ratio
     * of 4, so inSampleSize is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }	
	
    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }
    
    protected Bitmap loadBitmap(String... params) {
    	Bitmap bitmap = null;
    	String url = "";

    	try {
	        // Only the text after the last slash is used for the asset lookup;
	        // "/sdcard/pics/a.png" becomes "a.png".
	        url = params[0].substring(params[0].lastIndexOf('/')+1);
	        
	        if (MainActivity.hasAsset(url)) {
				InputStream asset = ViewUtils.getActivity().getAssets().open("led/" + url);
				bitmap = BitmapFactory.decodeStream(asset);
				asset.close();
        	}
	        else {
	        	// decodeFile returns null instead of throwing when the file can't be decoded, so a
	        	// missing file ends as a null bitmap that showBitmap ignores.
	        	bitmap = decodeSampledBitmap(params[0], 350, 350);
			}
    	} catch (IOException e) {
            // Reached when the bundled asset can't be opened; the method then returns null.
            Log.e("BitmapWorkerTask:" + url, e.getMessage());
        }
        
        return bitmap;
    }
    

	protected void showBitmap(Bitmap result) {
	    if (imageView != null && result != null) {
	        imageView.setImageBitmap(result);
	    }
	}

	@Override
	protected Object doInBackground(Object[] params) {	
		return loadBitmap((String) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap)result);
	}
}
