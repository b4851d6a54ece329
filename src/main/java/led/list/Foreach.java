/*
 * Builds SelectList controllers. The constructor parses two defaults nodes. The main one sets
 * PassParams and OriginalVar to Yes and adds Source and Aggregator children of type crux.AsInput.
 * The second, removeEmptyDefaults, holds RemoveEmpty set to False. Only the main node goes through
 * addDefaults; removeEmptyDefaults is kept in its own field.
 */
package led.list;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.Parser;
import app.core.Reporter;
import app.core.ScriptData;
import java.util.ArrayList;
import java.util.List;
import led.template.XmlException;

public class Foreach extends Instantiator{

	private ScriptData defaults;

	public Foreach(){
		try {
			defaults = Parser.parse("<Defaults PassParams=\"Yes\" OriginalVar=\"Yes\"><Source t=\"crux.AsInput\"/><Aggregator t=\"crux.AsInput\"/></Defaults>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
		// Parsed in its own try block, so a failure in the first parse does not stop this one.
		try {
			removeEmptyDefaults = Parser.parse("<Defaults RemoveEmpty=\"False\"/>");
		} catch (XmlException e) {
			Reporter.getInstance().printException(e);
		}
	}
	
	@Override
	public void addDefaults(List<ScriptData> target){
		target.add(defaults);
		super.addDefaults(target);
	}

	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parentContext) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);
		ScriptData combined = defaults.size()!=0?input.withChildren(defaults):input;

		BaseController controller = new SelectList(this, combined, parentContext);
		controller.initialize();
		return controller;
	}

	/**
	 * Package-private so that SelectList and other classes in led.list can read it.
	 */
	ScriptData removeEmptyDefaults;
	
}
