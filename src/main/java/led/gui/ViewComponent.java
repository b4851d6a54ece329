/*
 * Lets a screen attach listeners to a view and pass it show and hide events.
 */
package led.gui;

/**
 * A view that takes listeners for the events its screen dispatches.
 */
public interface ViewComponent {

	boolean registerListener(ViewEventListener l);

	boolean unregisterListener(ViewEventListener l);

	void dispatch(ViewEvent e, Object data);

	void onDetach();
}
