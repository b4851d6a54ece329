/*
 * Two show and two hide stages, each sent as a will/did pair.
 */
package led.gui;

/**
 * What a screen tells its views as it is shown and hidden.
 */
public enum ViewEvent {
	WILL_SHOW, DID_SHOW, WILL_DISAPPEAR, DID_DISAPPEAR
}
