/*
 * Stands in for a screen found by Name and then walked down the XPath segments. Every FragmentHost
 * call goes through getTarget, which FragmentHostProxy uses. The lookup runs on first use and its
 * result is cached. A failed lookup is reported and tried again on the next call.
 */
package led.gui;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * The screen registered under Name (a node's self="Name"), or the child that XPath selects from
 * it ("a/b" selects a, then b), used where this node stands. Looked up once, on first use; a
 * missing target or one that is not a screen is an error.
 */
public class NamedIViewControllerAction extends FragmentHostProxy {
	private Object name;
	private Object xPath;
	private FragmentHost target;

	public NamedIViewControllerAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getName(ValueResolver r) {
		if (name == null) name = getProperty("Name");
		return evaluate(name, r);
	}

	public ScriptData getXPath(ValueResolver r) {
		if (xPath == null) xPath = getProperty("XPath");
		return evaluate(xPath, r);
	}

	/**
	 * Same lookup as NamedIGUIAction, except that the found node must be a FragmentHost.
	 */
	@Override
	public FragmentHost getTarget() {
		if (target == null) {
			ValueResolver r = getRuntime().getContext().getResolver();
			String name = resolveString(getName(r), r, "Name");
			String xPath = resolveString(getXPath(r), r, "XPath");
			ExecutionContext found = findByName(name);
			// For example "a//b" splits to a, "", b; the empty segment is skipped, and a null
			// result ends the walk.
			for (String segment : xPath.split("/")) {
				if (found != null && !segment.isEmpty()) found = found.select(segment);
			}
			if (found instanceof FragmentHost)
				target = (FragmentHost) found;
			else
				getRuntime().getContext().reportError("NamedIViewController: " + name + " " + xPath + " is not a screen");
		}
		return target;
	}
}
