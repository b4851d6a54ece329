/*
 * Wraps one script node together with the Instantiator that built it and the context it sits
 * under, and turns the node's entries into values or child controllers on demand. getProperty
 * reads an entry: a non-list record carrying "t", "n" or "file" goes to GcRegistry with this
 * controller as parent, and other data is returned as it is or wrapped as a SourceNodeWrapper.
 * Named references are resolved first through the thread's globals, which initialize fills, then
 * through "ScopeItem" children built once per controller, climbing the parent chain. The
 * node-navigation methods expose nothing by default, and ActionsRunner and ApplicationRunner
 * override them to show their children.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import led.data.IoUtils;
import led.data.Node;
import led.data.Selection;
import led.data.ValueWrapper;
import led.debug.Debugger;

/**
 * Base of the controllers that Instantiators build: one script node (its data with the defaults
 * attached) beneath its parent. Properties are looked up lazily by name; a child element carrying
 * "t", "n" or "file" is built into a controller with this one as its parent.
 */
public abstract class BaseController implements ExecutionContext {

	/**
	 * Returned by getInstantiator and read nowhere else in this class.
	 */
	private final Instantiator owner;

	/**
	 * The node that every property, ScopeItem and debugger lookup reads; getCurrentNode returns
	 * it.
	 */
	private final ScriptData data;

	/**
	 * Null at the root: enter stops climbing there, and getParent returns it.
	 */
	private final ExecutionContext parent;

	// Named nodes ("ScopeItem" children) once built, so every reference shares one instance.
	private Map<String, ExecutionContext> scopeItems;

	public BaseController(Instantiator owner, ScriptData data, Controller parent) {
		this.owner = owner;
		this.data = data;
		// The cast requires the Controller passed in to be an ExecutionContext or null; any other
		// Controller throws ClassCastException here.
		this.parent = (ExecutionContext) parent;
	}

	/**
	 * Called by the Instantiator once the controller is built. A node with a "self" name is
	 * registered under it, so that findByName finds it.
	 */
	public void initialize() {
		String self = data.getString("self");
		// A node without "self" is not registered, so findByName can reach it only as a ScopeItem.
		if (self != null) {
			getRuntime().setGlobal(self, this, true);
		}
	}

	/**
	 * The thread's runtime at call time; never cached, since pool threads have their own.
	 */
	public ThreadState getRuntime() {
		return ThreadState.current();
	}

	public Instantiator getInstantiator() {
		return owner;
	}

	/**
	 * Enters a frame for this node; it pushes no param, so the result is false.
	 */
	public boolean pushParam() {
		// The frame goes on the context of the thread calling this method, which need not be the
		// thread that built the controller.
		getRuntime().getContext().pushFrame(this);
		return false;
	}

	/**
	 * Defines "Current" in the frame that pushParam entered.
	 */
	public void setCurrent(ScriptData node) {
		getRuntime().getContext().defineVariable("Current", node);
	}

	private static boolean isBuildable(ScriptData node) {
		// Leaves and lists never qualify, whatever they hold. A record with t="x" is built, but a
		// text value is not, and neither is a ListNode of repeated children, even when each of its
		// items would be buildable.
		return !node.isLeaf() && !ScriptDataUtil.isCollection(node)
				&& (node.getString("t") != null || node.getString("n") != null || node.getString("file") != null);
	}

	private ExecutionContext build(ScriptData node, boolean wrapPlain) {
		if (isBuildable(node)) {
			// Every call asks the registry again and nothing here keeps the result, so callers
			// such as AsDataRunner and ActionsRunner cache it in fields.
			return GcRegistry.getInstance().buildFromNode(node, this);
		}
		// findChildren relies on this null to drop plain data when asSources is false.
		return wrapPlain ? new SourceNodeWrapper(node) : null;
	}

	/**
	 * The raw property: an attribute or child as data, or a child built into a controller. Null
	 * when absent.
	 */
	public Object getProperty(String name) {
		Selection s = data.getChildByName(name);
		// An absent entry gives null rather than the null value, and getValue passes that null
		// through instead of evaluating it.
		if (s.isMissing()) return null;
		Object value = s.getValue();
		// A list of repeated children is never built here, because isBuildable rejects
		// collections; it comes back as data.
		if (value instanceof ScriptData && isBuildable((ScriptData) value)) {
			return build((ScriptData) value, false);
		}
		return value;
	}

	/**
	 * A source is asked for its value; data is returned as it is; anything else, null included,
	 * gives the null value.
	 */
	public static ScriptData evaluate(Object raw, ValueResolver resolver) {
		// A controller that is a ValueSupplier is asked for its value, while a controller that is
		// only an Action falls through to the null value.
		if (raw instanceof ValueSupplier) return ((ValueSupplier) raw).get();
		if (raw instanceof ScriptData) return (ScriptData) raw;
		return ScriptData.nullValue();
	}

	/**
	 * Null when the value has no text.
	 */
	public String resolveString(ScriptData value, ValueResolver resolver, String name) {
		return resolver.getString(value, null);
	}

	/**
	 * No text gives false; text that is not a boolean is reported.
	 */
	public boolean resolveBoolean(ScriptData value, ValueResolver resolver, String name) {
		String text = resolver.getString(value, null);
		Boolean result = ValueResolver.parseBoolean(text, null);
		if (result == null) {
			// Example: Inline with the text "abc" reports "Inline is not a boolean: abc" and gives
			// false, while Inline with no text gives false without a report.
			if (text != null) getRuntime().getContext().reportError(name + " is not a boolean: " + text);
			return false;
		}
		return result;
	}

	/**
	 * No text gives 0; text that is not a number throws.
	 */
	public int resolveInt(ScriptData value, ValueResolver resolver, String name) {
		return resolver.getInteger(value, 0);
	}

	public double resolveDouble(ScriptData value, ValueResolver resolver, String name) {
		// 0.0 is passed as the fallback, matching the 0 that resolveInt passes.
		return resolver.getDouble(value, 0.0);
	}

	/**
	 * The child built into a controller; plain data is exposed as a source. Null when absent.
	 */
	public <T extends ExecutionContext> T getChild(String name) {
		Object value = getProperty(name);
		// Plain data, including a list of repeated children, is wrapped anew on each call; a built
		// controller or null passes through the cast unchanged.
		if (value instanceof ScriptData) {
			return IoUtils.cast(new SourceNodeWrapper((ScriptData) value));
		}
		return IoUtils.cast(value);
	}

	/**
	 * Every child of that name built into a controller. With asSources plain data is exposed as a
	 * source, else it is left out.
	 */
	public ArrayList<ExecutionContext> findChildren(String name, boolean asSources) {
		ArrayList<ExecutionContext> result = new ArrayList<ExecutionContext>();
		// Each match is passed to build. With asSources false only buildable children remain, so a
		// name with no matches, or with only plain data, gives an empty list.
		for (ScriptData node : data.findList(name)) {
			ExecutionContext built = build(node, asSources);
			if (built != null) result.add(built);
		}
		return result;
	}

	/**
	 * As findChildren, with the defaults attached to each child.
	 */
	public ArrayList<ExecutionContext> findChildrenWithDefault(String name, ScriptData defaults, boolean asSources) {
		ArrayList<ExecutionContext> result = new ArrayList<ExecutionContext>();
		List<ScriptData> list = new ArrayList<ScriptData>();
		// One single-item list holding the defaults is shared by the withChildren call of every
		// child.
		list.add(defaults);
		for (ScriptData node : data.findList(name)) {
			ExecutionContext built = build(node.withChildren(list), asSources);
			if (built != null) result.add(built);
		}
		return result;
	}

	/**
	 * Every child of that name, built as the type its "t" names (relative to "led.") or as
	 * defaultType.
	 */
	public ArrayList<ExecutionContext> buildChildren(String defaultType, String name) {
		ArrayList<ExecutionContext> result = new ArrayList<ExecutionContext>();
		for (ScriptData node : data.findList(name)) {
			String t = node.getString("t");
			// Every match is built here, with no buildable check. Example: t="gui.Label" names
			// "led.gui.Label", while a node without t uses defaultType without the prefix.
			result.add(GcRegistry.getInstance().buildNamed(t == null ? defaultType : "led." + t, node, this));
		}
		return result;
	}

	/**
	 * The controller registered under that "self" name in this thread, or else the "ScopeItem" of
	 * that ScopeName here or up the parents (see enter), such as a manager declared on the App.
	 */
	public ExecutionContext findByName(String name) {
		ExecutionContext found = getRuntime().getGlobal(name);
		// Globals are checked first, so a "self" name shadows a ScopeItem that has the same
		// ScopeName.
		return found != null ? found : enter(name, true);
	}

	@Override
	public Debugger getDebugger() {
		return Debugger.fromNode(data);
	}

	@Override
	public ScriptData getCurrentNode() {
		return data;
	}

	/**
	 * Resolves a reference by name to a "ScopeItem" child with that ScopeName, built once. With
	 * lift, the search goes on up the parents.
	 */
	@Override
	public ExecutionContext enter(String name, boolean lift) {
		// The check uses containsKey rather than a null test, so a ScopeItem that built to null
		// stays cached as null and is not scanned for again.
		if (scopeItems != null && scopeItems.containsKey(name)) {
			return scopeItems.get(name);
		}
		// The scan runs in order, so when two ScopeItems share a ScopeName, the first one wins.
		for (ScriptData item : data.findList("ScopeItem")) {
			if (name.equals(item.getString("ScopeName"))) {
				if (scopeItems == null) scopeItems = new HashMap<String, ExecutionContext>();
				ExecutionContext built = GcRegistry.getInstance().buildFromNode(item, this);
				// The item is cached in the controller that declares it, so lookups lifted from
				// several children all receive this one instance.
				scopeItems.put(name, built);
				return built;
			}
		}
		// Lift is passed as true again, so the search climbs to the root; without lift, or once
		// past the root, the result is null.
		return (lift && parent != null) ? parent.enter(name, lift) : null;
	}

	/**
	 * The child context of that name, as getChildByName exposes it or else built from the data.
	 */
	@Override
	public ExecutionContext select(String name) {
		Selection s = getChildByName(name);
		// An ExecutionContext that a subclass exposes under the name is used as it is, so a child
		// that subclass caches is not built a second time. The base getChildByName is always
		// empty, so here the lookup falls through to getChild.
		if (!s.isMissing() && s.getValue() instanceof ExecutionContext) {
			return (ExecutionContext) s.getValue();
		}
		return this.<ExecutionContext>getChild(name);
	}

	/**
	 * The property's value, or null when it is absent.
	 */
	@Override
	public ScriptData getValue(String name) {
		Object raw = getProperty(name);
		// An absent property gives null. A present one goes through evaluate, so a built Action
		// that is not a ValueSupplier gives the null value.
		return raw == null ? null : evaluate(raw, getRuntime().getContext().getResolver());
	}

	@Override
	public Selection getChildByName(String name) {
		// Exposes nothing by default; the subclasses that have children override this together
		// with getChildren.
		return ValueWrapper.empty();
	}

	@Override
	public Selection getChildAt(int index) {
		List<Object> children = getChildren();
		// An out-of-range index, such as -1 or the list size, gives a wrapper of null instead of
		// throwing.
		return new ValueWrapper(index >= 0 && index < children.size() ? children.get(index) : null, false);
	}

	@Override
	public List<Object> getChildren() {
		// A new empty list on each call, so a caller can modify it without effect.
		return new ArrayList<Object>();
	}

	@Override
	public Node getParent() {
		return parent;
	}

	@Override
	public boolean isList() {
		return false;
	}
}
