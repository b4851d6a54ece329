/*
 * Checked exception for unreadable or malformed XML. XmlParser's messages end with the offset
 * where the problem was found.
 */
package led.template;

/**
 * Thrown when XML text cannot be parsed.
 */
public class XmlException extends Exception {

	private static final long serialVersionUID = 1L;

	public XmlException(String message) {
		super(message);
	}

	public XmlException(String message, Throwable cause) {
		super(message, cause);
	}
}
