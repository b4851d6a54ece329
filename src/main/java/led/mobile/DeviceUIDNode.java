/*
 * Returns the device's ANDROID_ID from Settings.Secure as a wrapped string, read through the main
 * frame's context on every execute. The node has no children and answers every child name with an
 * empty selection.
 */
package led.mobile;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;
import app.core.Instantiator;
import app.core.GenerateBase;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueSupplier;

public class DeviceUIDNode extends GenerateBase implements ValueSupplier {
	public DeviceUIDNode(Instantiator instantiator, ScriptData initialValue,
			ExecutionContext parentContext) {
		super(instantiator, initialValue, parentContext);
	}
	
	@Override
	public Selection getChildByName(String attName) {
		return ValueWrapper.empty();
	}
	
	
	@Override
	public ScriptData execute() {
		Context context = ViewUtils.getMainFrame().getContext();
		
		// Prefixing "" turns a null lookup into the string "null" instead of a null value.
		String androidId = "" + Settings.Secure.getString(context.getContentResolver(), 
				android.provider.Settings.Secure.ANDROID_ID);
		
		return ScriptData.wrap(androidId);
	}
	
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}
}
