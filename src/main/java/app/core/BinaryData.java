/*
 * Wraps a raw byte array as a script value. The static helpers test for or unwrap the bytes, and
 * both treat any other kind of value as non-binary: asBytes returns null.
 */
package app.core;

public class BinaryData extends ValueBase {

	private byte[] bytes;

	public BinaryData(byte[] bytes) {
		this.bytes = bytes;
	}

	public static boolean isBinary(ScriptData data) {
		return asBytes(data) != null;
	}

	public static byte[] asBytes(ScriptData data) {
		return (data instanceof BinaryData) ? ((BinaryData) data).bytes : null;
	}

	@Override
	protected ScriptData createEmpty() {
		// The empty copy shares the same byte array reference as this instance.
		return new BinaryData(bytes);
	}

	@Override
	public String stringValue() {
		return describeSelf();
	}

	@Override
	public String describeSelf() {
		// Only the length is shown: three bytes give "[binary with 3 bytes]".
		return "[binary with " + bytes.length + " bytes]";
	}
}
