/*
 * Registers "Main.led" as the only script file when the process starts, before any activity runs,
 * so MainActivity loads it as its main compiled script.
 */
package led.android;

import android.app.Application;

public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MainActivity.setScriptFiles("Main.led");
	}
}
