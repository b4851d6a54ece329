/*
 * A read-only pair of dimensions, each returned as a double.
 */
package led.gui;

/**
 * A width and height in dip; -1 fills the parent.
 */
public interface SizeInfo {

	double getWidth();

	double getHeight();
}
