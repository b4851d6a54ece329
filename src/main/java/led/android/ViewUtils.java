/*
 * Static holder for activity-wide UI state plus small view helpers. MainActivity.onCreate sets the
 * frame, activity and pending intent, and reset clears them in onDestroy. The screen size is
 * measured once and cached until reset, and Typefaces are cached by font name for the life of the
 * process. The other methods convert units and colors and hand out view ids.
 */
package led.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.HashMap;

public class ViewUtils {

	public static int MATCH_PARENT = LayoutParams.MATCH_PARENT;
	public static int WRAP_CONTENT = LayoutParams.WRAP_CONTENT;
	public static int FILL_PARENT = LayoutParams.FILL_PARENT;

	// Constants
	public static int SPLASH_DELAY_MS = 3000;
	public static String PUSH_ACTION = "PUSH_ACTION";
	public static String PARSE_DATA_KEY = "com.parse.Data";
	public static String MESSAGE_ACTION = "led.celleb.MESSAGE";
	
	public static int DEFAULT_FLAG = 1;

	/** ms between two ticks of the tiles (TileAnimator). */
	public static int tileAnimationDelay = 500;

	private static Point screenSize = null;
	private static FrameLayout mainFrame;
	private static android.support.v4.util.LruCache<String, Bitmap> bitmapCache = null;
	private static Intent pendingIntent;
	private static MainActivity activity;

	/**
	 * nextId returns values starting here, rising by one per call; reset does not rewind it.
	 */
	private static int idCounter = 1048592;	// 0x100010

	private static final HashMap<String, Typeface> typefaceCache = new HashMap<String, Typeface>();
	
	/**
	 * Zero, negative values, and any value while no frame is set come back unchanged. Otherwise
	 * the display density applies and the result is truncated; at density 2.0, 10 dip becomes 20.
	 */
	public static int dipToPixels(int dip) {
		if (dip > 0) {
			if (mainFrame == null) { 
				Log.i("tag", "m_MainAppFrame == null (BAD)");
			}
			else {
				dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						dip, mainFrame.getResources().getDisplayMetrics());
			}
		}

		return dip;
	}

	/**
	 * Each RGB channel is multiplied, offset and clamped to 0..255, while alpha is kept. Red 200
	 * with scale 1.5 and offset 0 gives 300, clamped to 255; with scale 0.5 and offset 10 it gives
	 * 110.
	 */
	public static int scaleColor(int color, float scale, float offset) {
		int a = Color.alpha(color);
		int r = Math.max(0, Math.min(255, (int)(Color.red(color) * scale + offset)));
		int g = Math.max(0, Math.min(255, (int)(Color.green(color) * scale + offset)));
		int b = Math.max(0, Math.min(255, (int)(Color.blue(color) * scale + offset)));

		return Color.argb(a, r, g, b);
	}

	/**
	 * "0xFF0000" becomes "#FF0000" before parsing. Strings starting with "%" and any string that
	 * fails to parse give 0.
	 */
	public static int parseColorString(String color) {
		int result;

		try {
			if (color.startsWith("%")) {
				result = 0;
			}
			else {
				result = Color.parseColor(color.replaceFirst("0x", "#"));
			}
		}
		catch (Exception e) {
			result = 0;
		}

		return result;
	}

	/**
	 * An empty name gives the default typeface. Otherwise it tries fonts/<name>.otf from assets,
	 * then a system family of that name, then the default. Whatever comes out, fallbacks included,
	 * is cached, so a name is resolved only once. A null name returns null and caches nothing.
	 */
	public static Typeface loadTypeface(Context context, String fontName) {
		Typeface result = null;

		synchronized (typefaceCache) {
			if ( ! typefaceCache.containsKey(fontName)) {
				try {
					if (fontName.isEmpty()) {
						result = Typeface.create((String)null, Typeface.NORMAL);
					}
					else {
						try {
							result = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".otf");
						}
						catch (Exception e) {
							try {
								result = Typeface.create(fontName, Typeface.NORMAL);
							}
							catch (Exception e2) {
								result = Typeface.create((String)null, Typeface.NORMAL);
							}
						}
					}

					typefaceCache.put(fontName, result);
				}
				catch (Exception e) {
					result = null;
				}
			}
			else {
				result = typefaceCache.get(fontName);
			}
		}

		return result;
	}

	public static void reset() {
		mainFrame = null;
		bitmapCache = null;
		pendingIntent = null;
		activity = null;
		screenSize = null;
	}

	public static void setPendingIntent(Intent intent) {
		pendingIntent = intent;		
	}
	
	public static void setMainFrame(FrameLayout frame) {
		mainFrame = frame;
	}

	public static void setActivity(MainActivity a) {
		activity = a;
	}

	public static int nextId() {
		return idCounter++;
	}

	/**
	 * Four equal values, e.g. the same padding on all four sides.
	 */
	public static int[] repeatToArray(int length) {
		return new int[] {length, length, length, length};
	}

	public static FrameLayout getMainFrame() {
		return mainFrame;
	}

	/**
	 * Needs mainFrame to be set; the size is measured on the first call and reused until reset.
	 */
	public static Point getScreenSize() {
		if (screenSize == null) {
			WindowManager windowManager = (WindowManager) mainFrame.getContext().getSystemService(Context.WINDOW_SERVICE);
			android.view.Display display = windowManager.getDefaultDisplay();

			screenSize = new Point();
			screenSize.x = display.getWidth();
			screenSize.y = display.getHeight();
		}

		return screenSize;
	}

	public static int[] getZeroPadding() {
		return repeatToArray(0);
	}

	public static MainActivity getActivity() {
		return activity;
	}

}
