/*
 * Supplies one string describing the device, built from android.os.Build fields on each execute
 * call; the node has no children and answers every child lookup with an empty selection.
 */
package led.mobile;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import led.data.Selection;
import led.data.ValueWrapper;
import app.core.Instantiator;
import app.core.GenerateBase;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueSupplier;

public class DeviceInfoNode extends GenerateBase implements ValueSupplier {
	public DeviceInfoNode(Instantiator instantiator, ScriptData initialValue,
			ExecutionContext parentContext) {
		super(instantiator, initialValue, parentContext);
	}
	
	@Override
	public Selection getChildByName(String attName) {
		// Any name, including null, gets the same empty selection, since this node exposes no
		// named attributes.
		return ValueWrapper.empty();
	}
	
	
	@Override
	public ScriptData execute() {
		// Model, device, manufacturer and codename, separated by spaces.
		return ScriptData.wrap(String.format("%s %s %s %s", Build.MODEL, Build.DEVICE, Build.MANUFACTURER, Build.VERSION.CODENAME));
	}
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
}
