/*
 * Builds an HttpHeaderNode for a Header definition, with any defaults added as extra children, and
 * initializes it before returning it. With no defaults, the input node is used unchanged.
 */
package led.io;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;

/**
 * io.HttpHeader: one request header, the default type of HttpRequest's Header children.
 */
public class HttpHeader extends Instantiator {

	@Override
	public ExecutionContext instantiate(ScriptData input, ExecutionContext parent) {
		List<ScriptData> defaults = new ArrayList<>();
		addDefaults(defaults);
		ScriptData combined = defaults.size() == 0 ? input : input.withChildren(defaults);
		BaseController result = new HttpHeaderNode(this, combined, parent);
		result.initialize();
		return result;
	}
}
