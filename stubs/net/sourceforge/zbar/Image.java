/*
 * Stand-in for ZBar's Image: a camera frame, kept as given (the stand-in reads "Y800", 8-bit grey).
 */
package net.sourceforge.zbar;

public class Image {

	final int width;
	final int height;
	byte[] data;

	/**
	 * The format is dropped, while ZBar's Image keeps it.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
