/*
 * Looks up an animated-views component by name and passes it a view-names string when the command
 * runs. The AnimatedViewsName, Operation and ViewNames properties are each read from the script
 * definition once and kept as raw objects. They are then evaluated again through the runtime's
 * current resolver on every access, so values bound to script variables are read as they stand at
 * execution time. The command has no children, so tree traversal and name selection always come
 * back empty.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

public class AnimatedViewsCommand extends ActBase implements Action
{
	public AnimatedViewsCommand (Instantiator instantiator,
							 ScriptData initData,
							 ExecutionContext enclosingContext)
	{
		super (instantiator, initData, enclosingContext);
	}

	@Override
	public ScriptData execute ()
	{
		// The cast expects the name to resolve to an AnimatedViewsView, and it happens before the
		// operation is checked, so a component of another type fails here whatever the operation
		// is.
		AnimatedViewsView animatedViews = (AnimatedViewsView)findByName(this.getAnimatedViewsName());
		
		String operationName = this.getOperation();
		
		// The match is by suffix and case-sensitive, so "SetViewNames" and "XSetViewNames" both
		// dispatch here but "setviewnames" does not. An unknown operation is reported rather than
		// thrown, and the command returns null data either way.
		if (operationName.endsWith("SetViewNames"))
			animatedViews.setViewNames(this.getViewNames());
		else getRuntime().getContext().reportError(String.format ("Unknown string operation: %s", operationName));
		
		return ScriptData.nullValue();
		
	}
		
	/**
	 * Holds the raw property, not its evaluated value; while it stays null, the property is
	 * fetched again on the next call.
	 */
	private Object animatedViewsName;
	public String getAnimatedViewsName ()
	{
		// Evaluated through the resolver again on every call, so the lookup name can change
		// between executions.
		return resolveString(resolveAnimatedViewsName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AnimatedViewsName");
	}

	public ScriptData resolveAnimatedViewsName(ValueResolver resolver)
	{
		if (this.animatedViewsName == null)
			this.animatedViewsName = getProperty("AnimatedViewsName");
	
		return evaluate(this.animatedViewsName, resolver);
	}
		
	private Object operation;
	public ScriptData resolveOperation(ValueResolver resolver)
	{
		if (this.operation == null)
			this.operation = getProperty("Operation");
	
		return evaluate(this.operation, resolver);
	}
	
	@Override
	public Selection getChildByName (String selectorKey)
	{
		return ValueWrapper.empty();
	}

	private Object viewNames;
	public ScriptData resolveViewNames(ValueResolver resolver)
	{
		if (this.viewNames == null)
			this.viewNames = getProperty("ViewNames");
	
		return evaluate(this.viewNames, resolver);
	}

	public String getOperation ()
	{
		return resolveString(resolveOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}

	public String getViewNames ()
	{
		return resolveString(resolveViewNames(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "ViewNames");
	}

	@Override
	public List<Object> getChildren() 
	{
		return new ArrayList<Object>();
	}
}
