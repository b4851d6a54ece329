/*
 * Passes a started activity's request code, result code and returned Intent on to a script.
 */
package led.mobile;

import android.content.Intent;

/**
 * Takes the result of an activity that MainActivity started for a script.
 */
public interface ActivityResultListener {

	void handleResult(int requestCode, int resultCode, Intent data);
}
