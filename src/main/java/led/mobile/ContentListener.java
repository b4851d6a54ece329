/*
 * Callback that receives content together with the path at which to produce it.
 */
package led.mobile;

/**
 * What MainActivity holds as its mobile helper: it is handed content to produce at a path.
 */
public interface ContentListener {

	void onContent(String content, String path);
}
