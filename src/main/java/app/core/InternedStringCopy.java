package app.core;

public class InternedStringCopy extends InternedString {
	/**
	 * Creates a new instance.
	 * @param value String Value
	 */
	public InternedStringCopy(String value) {
		super(value);
	}

	/** {@inheritDoc} */
	@Override
	protected ScriptData copy() {
		// Copies keep the subclass type rather than falling back to InternedString.
		return new InternedStringCopy(this.stringValue());
	}
}
