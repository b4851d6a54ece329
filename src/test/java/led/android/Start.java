/*
 * Runs the chosen script in MainActivity and prints the view tree below the view with id 0x100000,
 * one line per view giving its class, hex id, text, visibility and size, indented two spaces per
 * level. It then draws the whole decor view into an ARGB bitmap and writes it out as a PNG. Native
 * graphics mode lets the drawing produce real pixels.
 */
package led.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs MainActivity on -Dscript (default Main.led), prints the
 * screen's view tree and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Only the file name part of -Dscript is used to pick the script.
		MainActivity activity = TestApp.start(new File(System.getProperty("script", "Main.led")).getName());
		View root = activity.getWindow().getDecorView();
		print(root.findViewById(0x100000), "");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/start.png");
	}

	private static void print(View v, String indent) {
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		// Any visibility other than VISIBLE or GONE is printed as invisible.
		String visibility = v.getVisibility() == View.VISIBLE ? "visible" : v.getVisibility() == View.GONE ? "gone" : "invisible";
		System.out.println(indent + v.getClass().getSimpleName() + " id=0x" + Integer.toHexString(v.getId())
				+ text + " " + visibility + " " + v.getWidth() + "x" + v.getHeight());
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
