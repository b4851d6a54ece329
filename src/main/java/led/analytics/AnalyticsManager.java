/*
 * Factory that builds AnalyticsHandler instances. It attaches any defaults from addDefaults to the
 * script config as children, constructs the handler and calls its no-argument initialize before
 * returning it. It also owns the static config map that all handlers share.
 */
package led.analytics;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.MapBase;
import app.core.ScriptData;

public class AnalyticsManager extends Instantiator {

	/**
	 * Written by AnalyticsHandler.initialize(ScriptData) and read by sendHit; one value is shared
	 * by every handler in the process.
	 */
	static MapBase analyticsConfig;
	
	@Override
	public ExecutionContext instantiate(ScriptData config, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<ScriptData>();
		addDefaults(defaults);

		if (defaults.size() != 0) {
			config = config.withChildren(defaults);
		}
		
		BaseController handler = new AnalyticsHandler(this, config, parent);
		handler.initialize();
		return handler;
	}
}
