/*
 * Forwards every ViewHost call to another view, found by the name in Name and then walked down the
 * XPath segments. getName and getXPath fetch the raw properties once and evaluate them on each
 * call. getTarget resolves both strings and looks the target up on first use, then caches it.
 * Every ViewHost method goes through getTarget, so the lookup happens on whichever call comes
 * first.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * The view registered under Name (a node's self="Name"), or the child that XPath selects from it
 * ("a/b" selects a, then b), shown where this node stands: each ViewHost call goes to it. Looked
 * up once, on first use; a missing target or one that is not a view is an error.
 */
public class NamedIGUIAction extends BaseController implements ViewHost {
	/**
	 * Raw Name property, fetched on first read and evaluated again on each getName call.
	 */
	private Object name;
	private Object xPath;
	/**
	 * The view that calls are forwarded to; stays null while no lookup has succeeded.
	 */
	private ViewHost target;

	public NamedIGUIAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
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
	 * A failed lookup leaves target null, so the next call runs the whole lookup again.
	 */
	public ViewHost getTarget() {
		if (target == null) {
			ValueResolver r = getRuntime().getContext().getResolver();
			String name = resolveString(getName(r), r, "Name");
			String xPath = resolveString(getXPath(r), r, "XPath");
			ExecutionContext found = findByName(name);
			// Empty segments are skipped: "a//b" and "/a/b" select a then b, and an empty XPath
			// ("" splits to one empty segment) leaves the named node itself. Once a select yields
			// null, the remaining segments are not applied.
			for (String segment : xPath.split("/")) {
				if (found != null && !segment.isEmpty()) found = found.select(segment);
			}
			// A null result also fails this test, so a missing node is reported in the same way as
			// a node that is not a view.
			if (found instanceof ViewHost)
				target = (ViewHost) found;
			else
				getRuntime().getContext().reportError("NamedIGUI: " + name + " " + xPath + " is not a view");
		}
		return target;
	}

	@Override public View getView() {return getTarget().getView();}
	@Override public void setViewStyle() {getTarget().setViewStyle();}
	@Override public boolean isInitialized() {return getTarget().isInitialized();}
	@Override public void updateWithPushedState() {getTarget().updateWithPushedState();}
	@Override public int[] getDefaultLayout() {return getTarget().getDefaultLayout();}
	@Override public int getWidth() {return getTarget().getWidth();}
	@Override public int getHeight() {return getTarget().getHeight();}
	@Override public void setVisibility(boolean hidden) {getTarget().setVisibility(hidden);}
	@Override public void updateContent(ViewHost container, ViewGroup group) {getTarget().updateContent(container, group);}
	@Override public void reset() {getTarget().reset();}
	@Override public void updateContent() {getTarget().updateContent();}
	@Override public boolean registerListener(ViewEventListener l) {return getTarget().registerListener(l);}
	@Override public boolean unregisterListener(ViewEventListener l) {return getTarget().unregisterListener(l);}
	@Override public void dispatch(ViewEvent e, Object data) {getTarget().dispatch(e, data);}
	@Override public void onDetach() {getTarget().onDetach();}
	@Override public void onEvent(ViewEvent e, Object data) {getTarget().onEvent(e, data);}
}
