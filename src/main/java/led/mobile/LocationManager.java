/*
 * Creates LocationNode controllers whose input carries defaults. These set PositionDesiredAccuracy
 * to AccuracyBest and PositionDistanceFilter to 0.0, and add an OnPositionFail child with t set to
 * actions.NOP. LocationNode looks up OnPositionFail when it reports a connection error. The
 * defaults are parsed once in the constructor, and addDefaults places them before the base
 * class's.
 */
package led.mobile;

import java.util.ArrayList;
import java.util.List;

import led.template.XmlException;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.Parser;

public class LocationManager extends Instantiator {
	private ScriptData defaults;
	
	public LocationManager() {
		try {
			defaults = Parser.parse(
			"<Defaults " +
				"PositionDesiredAccuracy=\"AccuracyBest\" " +
				"PositionDistanceFilter=\"0.0\"" +
				">" +
					"<OnPositionFail t=\"actions.NOP\"/>" +
				"</Defaults>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	@Override
	public void addDefaults(List<ScriptData> defaultList) {
		defaultList.add(defaults);
		super.addDefaults(defaultList);
	}
	
	@Override
	public ExecutionContext instantiate(ScriptData inFlow,
			ExecutionContext parentContext) {
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		addDefaults(defaultList);
		if (defaultList.size()!=0) {
			inFlow = inFlow.withChildren(defaultList);
		} // end adding defaults
		LocationNode ctl;
		ctl = new LocationNode(this, inFlow, parentContext);
		ctl.initialize();
		return ctl;
	}

}
