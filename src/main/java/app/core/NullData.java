/*
 * Script value standing for null. It has no items, and its empty copy is a fresh NullData.
 */
package app.core;

public class NullData extends ValueBase {

	@Override
	protected ScriptData createEmpty() {
		return new NullData();
	}

	@Override
	public int size() {
		return 0;
	}
}
