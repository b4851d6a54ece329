/*
 * Stores each message broadcast on MainActivity. It dispatches the message at once when the
 * activity is started, marks it pending for onRestart when the activity exists but is not started,
 * and otherwise only stores it.
 */
package led.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.e("MessageReciever", "onRecieve");
		MainActivity.setMessageIntent(intent);
		
		// started is true between onStart and onStop; destroyed is true before onCreate and after
		// onDestroy.
		if (MainActivity.started) {
			MainActivity.handleMessageIntent();
		}
		else if (!MainActivity.destroyed) {
			MainActivity.setPendingMessage(true);
		}
	}
}
