package app.core;

/**
 * String value whose text is shared through the interned-string cache.
 */
public class InternedString extends ValueBase {
	private String value;

	public InternedString(String value) {
		// Equal text reuses the cached String; the first occurrence becomes the cached instance.
		String str = cache.get(value);
		if (str != null) {
			this.value = str;
		} else {
			cache.put(value, value);
			this.value = value;
		}
	}

	@Override
	protected ScriptData copy() {
		return new InternedString(this.value);
	}

	@Override
	public String stringValue() {
		return this.value;
	}
}
