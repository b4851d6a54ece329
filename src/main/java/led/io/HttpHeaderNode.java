/*
 * Holds one request header and resolves its Name and Value strings each time HttpRequestTask
 * collects headers for a request.
 */
package led.io;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * A request header: its Name and Value, resolved on every read.
 */
public class HttpHeaderNode extends BaseController {
	private Object name;
	private Object value;

	public HttpHeaderNode(Instantiator owner, ScriptData data, ExecutionContext parent) {
		super(owner, data, parent);
	}

	public String readHeaderName() {
		ValueResolver r = getRuntime().getContext().getResolver();
		// The property is looked up only once, but the expression behind it is evaluated again on
		// every read.
		if (name == null) name = getProperty("Name");
		return resolveString(evaluate(name, r), r, "Name");
	}

	public String readHeaderValue() {
		ValueResolver r = getRuntime().getContext().getResolver();
		if (value == null) value = getProperty("Value");
		return resolveString(evaluate(value, r), r, "Value");
	}
}
