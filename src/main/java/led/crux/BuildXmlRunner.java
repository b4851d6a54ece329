/*
 * Assembles a data tree by taking the value of the Root child and appending the name/value pair of
 * each XmlPart child to it. Children are fetched lazily and cached. execute reads Root first, then
 * walks the parts in their script order.
 */
package led.crux;

import java.util.ArrayList;
import java.util.List;

import app.core.DataWriter;
import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.SupplierList;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Builds a tree: each XmlPart child adds its value under its name to the Root value, in order, and
 * the Root is returned. Root must be writable data (types.EmptyData by default, or FromData with
 * Editable).
 */
public class BuildXmlRunner extends GenerateBase implements ValueSupplier {
	private ValueSupplier root;
	private SupplierList<XmlPartRunner> parts;

	public BuildXmlRunner(Instantiator tag, ScriptData input, ExecutionContext parent) {
		super(tag, input, parent);
	}

	@Override
	public Selection getChildByName(String name) {
		// Only the two known names answer; any other name gives an empty selection.
		if ("Root".equals(name)) return new ValueWrapper(getRoot(), false);
		if ("XmlPart".equals(name)) {
			List<Object> list = new ArrayList<Object>();
			for (XmlPartRunner part : getParts()) list.add(part);
			return new ValueWrapper(list, true);
		}
		return ValueWrapper.empty();
	}

	@Override
	public ScriptData execute() {
		// A Root value that is not a DataWriter fails the cast in the loop below with a
		// ClassCastException.
		ScriptData result = getRootValue();
		for (XmlPartRunner part : getParts()) {
			((DataWriter) result).add(part.getName(), part.getPartValueValue());
		}
		return result;
	}

	public ValueSupplier getRoot() {
		if (root == null) {
			root = getChild("Root");
		}
		return root;
	}

	public ScriptData getRootValue() {
		ValueSupplier x = getRoot();
		if (x == null) throw new RuntimeException("Failed to generate \"Root\" since it is null");
		return x.get();
	}

	/**
	 * XmlPart children need no "t"; they are built as crux.XmlPart.
	 */
	public SupplierList<XmlPartRunner> getParts() {
		if (parts == null) {
			// The built list is cached, so the parts are created once per node and reused on later
			// runs.
			parts = new SupplierList<XmlPartRunner>(buildChildren("led.crux.XmlPart", "XmlPart"));
		}
		return parts;
	}

	@Override
	public List<Object> getChildren() {
		ArrayList<Object> result = new ArrayList<>();
		// A missing Root is left out of the list rather than added as null.
		if (getRoot() != null) result.add(getRoot());
		for (XmlPartRunner part : getParts()) result.add(part);
		return result;
	}
}
