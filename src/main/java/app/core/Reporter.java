/*
 * Output sink for error and info text. It is obtained as a lazily created singleton that uses the
 * logging subclass in production and the standard streams otherwise.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class Reporter implements Serializable {

	private static Reporter instance = null;

	private static Object lock = new Object();

	protected Reporter() {}

	public static Reporter getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					// The production check runs only once; the chosen sink is kept for the life of
					// the process.
					instance = led.data.IoUtils.isProduction() ? new LoggingReporter() : new Reporter();
				}
			}
		}
		return instance;
	}

	public void printException(Exception exception) {
		// The stack trace is rendered into memory first so it goes through printError, and
		// therefore to whichever sink this instance uses.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		PrintWriter writer = new PrintWriter(os);
		exception.printStackTrace(writer);
		// PrintWriter buffers its output, so without this flush the bytes could be missing from
		// os.
		writer.flush();
		printError(os.toString());
	}

	public void printError(String text) {
		// Null text is dropped without output.
		if (text != null) {
			System.err.println(text);
		}
	}

	public void printLine(String text) {
		if (text != null) {
			System.out.println(text);
		}
	}
}
