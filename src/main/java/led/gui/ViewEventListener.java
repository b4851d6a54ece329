/*
 * Receives a view's screen events together with any data sent along.
 */
package led.gui;

public interface ViewEventListener {

	void onEvent(ViewEvent e, Object data);
}
