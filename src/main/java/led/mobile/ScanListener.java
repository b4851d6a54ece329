/*
 * Callback that receives the decoded text of a scanned code.
 */
package led.mobile;

/**
 * Takes the text of a code that ScanDialog decoded.
 */
public interface ScanListener {

	void onScanned(String result);
}
