/*
 * Reporter variant that sends errors to java.util.logging at SEVERE and plain lines at INFO,
 * instead of to the standard streams.
 */
package app.core;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggingReporter extends Reporter {

	/**
	 * The logger is named after Reporter, not after this subclass.
	 */
	private static final Logger LOG = Logger.getLogger(Reporter.class.getName());

	@Override
	public void printError(String text) {
		LOG.log(Level.SEVERE, text);
	}

	@Override
	public void printLine(String text) {
		LOG.log(Level.INFO, text);
	}
}
