/*
 * Contract for the app object that the activity drives; it is also a script context, and it
 * exposes the root screen, push registration, child-load checks and the script actions for load,
 * background, foreground, push and message moments.
 */
package led.gui;

import app.core.Action;
import app.core.ExecutionContext;

/**
 * The app object that MainActivity runs: its root screen and the actions for each moment of the
 * app's life.
 */
public interface AppLifecycle extends ExecutionContext {

	void initialize();

	FragmentHost getRootController();

	Action getOnLoad();

	Action getOnRootControllerLoaded();

	Action getOnDidEnterBackground();

	Action getOnWillEnterForeground();

	boolean isRegisterForPush();

	Action getOnPushRegistered();

	Action getOnPushReceived();

	Action getOnMessage();

	void checkChildLoaded();

	void registerPtbes();
}
