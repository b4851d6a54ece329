/*
 * Acts as the scripted app's root controller: it gives the runtime the root fragment host, the
 * on-load action and the lifecycle, push and message actions, each declared as a named child.
 * Every child getter fetches its child by name on first use and caches it; a null result is looked
 * up again on the next call. initialize runs base setup first, then registerPtbes, then
 * checkChildLoaded, so PTBE files are loaded from the PTBEsFromFile children only after the base
 * controller is set up. getChildren and getChildByName expose the same children, one for tree
 * traversal and one for lookup by key.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ItemList;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

public class AppController extends BaseController implements AppLifecycle 
{
	public AppController(Instantiator instantiator, ScriptData initData,
			ExecutionContext enclosingContext) 
	{
		super(instantiator, initData, enclosingContext);
	}

	private FragmentHost rootController;
	private Action onLoad;
	
	/**
	 * Wrapper over the PTBEsFromFile children. It is built on first access and never rebuilt, so
	 * children added afterwards are not included.
	 */
	private ItemList<ValueSupplier> ptbes;

	public ItemList<ValueSupplier> getPtbeList() 
	{
		if(this.ptbes == null)
		{
			ArrayList<ValueSupplier> list = IoUtils.cast(findChildren("PTBEsFromFile",true));
			this.ptbes = new ItemList<ValueSupplier>(list);
		}
		return this.ptbes;
	}

	/**
	 * The PTBEs from file are registered once the app is built.
	 */
	@Override
	public void initialize()
	{
		super.initialize();
		registerPtbes();
		checkChildLoaded();
	}

	@Override
	public FragmentHost getRootController() 
	{
		if (this.rootController == null)
			this.rootController = (FragmentHost)getChild("RootController");
		return this.rootController;
	}

	@Override
	public Action getOnLoad() 
	{
		if(this.onLoad == null)
			this.onLoad = (Action)getChild("OnLoad");
		return this.onLoad;
	}
	
	@Override
	public List<Object> getChildren() 
	{
		// The order is fixed: PTBE suppliers first, then the root controller, then the event
		// actions. Absent children are left out rather than added as nulls.
		ArrayList<Object> result = new ArrayList<Object>();
		for(ValueSupplier ptbe : this.getPtbeList()) 
		{
			result.add(ptbe);
		}
		if (getRootController() != null) result.add(getRootController());
		if (getOnOpenUrl() != null) result.add(getOnOpenUrl());
		if (getOnLoad() != null) result.add(getOnLoad());
		if (getOnRootControllerLoaded() != null) result.add(getOnRootControllerLoaded());
		if (getOnWillResignActive() != null) result.add(getOnWillResignActive());
		if (getOnDidEnterBackground() != null) result.add(getOnDidEnterBackground());
		if (getOnWillEnterForeground() != null) result.add(getOnWillEnterForeground());
		if (getOnDidBecomeActive() != null) result.add(getOnDidBecomeActive());
		if (getOnPushRegistered() != null) result.add(getOnPushRegistered());
		if (getOnPushReceived() != null) result.add(getOnPushReceived());
		if (getOnMessage() != null) result.add(getOnMessage());
		return result;
	}

	/**
	 * Always returns null, which makes checkChildLoaded return at once.
	 */
	public Action getChildOrNull()
	{
		return null;
	}

	@Override
	public Selection getChildByName(String selectorKey) 
	{
		Selection result;
		// For this key, the cached PTBE items are copied into a fresh list, so the selection does
		// not hand out the ItemList itself. Every other known key wraps one child, which may be
		// null, and any unknown key yields the empty selection.
		if ("PTBEsFromFile".equals(selectorKey))
		{
			ArrayList<Object> list = new ArrayList<Object>();
			for(ValueSupplier ptbe : this.getPtbeList()) 
			{
				list.add(ptbe);
			}
			result = new ValueWrapper(list, true);
		}
		else
		if ("RootController".equals(selectorKey))
			result = new ValueWrapper(getRootController(), false);
		else
		if ("OnOpenUrl".equals(selectorKey))
			result = new ValueWrapper(getOnOpenUrl(), false);
		else
		if ("OnLoad".equals(selectorKey))
			result = new ValueWrapper(getOnLoad(), false);
		else
		if ("OnRootControllerLoaded".equals(selectorKey))
			result = new ValueWrapper(getOnRootControllerLoaded(), false);
		else
		if ("OnWillResignActive".equals(selectorKey))
			result = new ValueWrapper(getOnWillResignActive(), false);
		else
		if ("OnDidEnterBackground".equals(selectorKey))
			result = new ValueWrapper(getOnDidEnterBackground(), false);
		else
		if ("OnWillEnterForeground".equals(selectorKey))
			result = new ValueWrapper(getOnWillEnterForeground(), false);
		else
		if ("OnDidBecomeActive".equals(selectorKey))
			result = new ValueWrapper(getOnDidBecomeActive(), false);
		else
		if ("OnPushRegistered".equals(selectorKey))
			result = new ValueWrapper(getOnPushRegistered(), false);
		else
		if ("OnPushReceived".equals(selectorKey))
			result = new ValueWrapper(getOnPushReceived(), false);
		else
		if ("OnMessage".equals(selectorKey))
			result = new ValueWrapper(getOnMessage(), false);
		else
			result = ValueWrapper.empty();		
		return result;
	}

	@Override
	public void checkChildLoaded() 
	{
		// Because getChildOrNull always returns null, this method has no effect beyond the call.
		Action child = getChildOrNull();
		if(child == null)
			return;
	}
	
	@Override 
	public void registerPtbes()
	{
		// Each supplier is evaluated to a file name and loaded separately. A failure is reported
		// and its stack trace printed, then the loop goes on, so one bad entry does not stop the
		// remaining files from loading.
		for(ValueSupplier ptbe : this.getPtbeList()) {
			try {
				String fileName = ptbe.get().stringValue();
				GcRegistry.getInstance().loadFile(fileName, true);
			} catch(Exception e) {
				// The message names the supplier object rather than a file name, because
				// evaluating the name may itself be the step that failed.
				getRuntime().getContext().reportError("Failed loading PTBEs from " + ptbe);
				Reporter.getInstance().printException(e);
			}
		}
		
	}
	
	private Action onOpenUrl;
	public Action getOnOpenUrl ()
	{
		if(this.onOpenUrl == null)
			this.onOpenUrl = (Action)getChild("OnOpenUrl");
		return this.onOpenUrl;
	}
	
	private Action onRootControllerLoaded;
	@Override
	public Action getOnRootControllerLoaded ()
	{
		if(this.onRootControllerLoaded == null)
			this.onRootControllerLoaded = (Action)getChild("OnRootControllerLoaded");
		return this.onRootControllerLoaded;
	}
	
	private Action onWillResignActive;
	public Action getOnWillResignActive ()
	{
		if(this.onWillResignActive == null)
			this.onWillResignActive = (Action)getChild("OnWillResignActive");
		return this.onWillResignActive;
	}
	
	private Action onDidEnterBackground;
	@Override
	public Action getOnDidEnterBackground ()
	{
		if(this.onDidEnterBackground == null)
			this.onDidEnterBackground = (Action)getChild("OnDidEnterBackground");
		return this.onDidEnterBackground;
	}
	
	private Action onWillEnterForeground;
	@Override
	public Action getOnWillEnterForeground ()
	{
		if(this.onWillEnterForeground == null)
			this.onWillEnterForeground = (Action)getChild("OnWillEnterForeground");
		return this.onWillEnterForeground;
	}
	
	private Action onDidBecomeActive;
	public Action getOnDidBecomeActive ()
	{
		if(this.onDidBecomeActive == null)
			this.onDidBecomeActive = (Action)getChild("OnDidBecomeActive");
		return this.onDidBecomeActive;
	}
	
	/**
	 * Raw RegisterForPush property, fetched once and evaluated anew on each isRegisterForPush
	 * call.
	 */
	private Object registerForPush;
	@Override
	public boolean isRegisterForPush ()
	{
		// Converted to a boolean on every call, so the result follows any script variable the
		// property is bound to.
		return resolveBoolean(resolveRegisterForPush(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "RegisterForPush");
	}

	public ScriptData resolveRegisterForPush(ValueResolver resolver)
	{
		if (this.registerForPush == null)
			this.registerForPush = getProperty("RegisterForPush");
	
		return evaluate(this.registerForPush, resolver);
	}
	
	private Action onPushRegistered;
	@Override
	public Action getOnPushRegistered ()
	{
		if(this.onPushRegistered == null)
			this.onPushRegistered = (Action)getChild("OnPushRegistered");
		return this.onPushRegistered;
	}
	
	private Action onPushReceived;
	@Override
	public Action getOnPushReceived ()
	{
		if(this.onPushReceived == null)
			this.onPushReceived = (Action)getChild("OnPushReceived");
		return this.onPushReceived;
	}
	
	private Action onMessage;
	@Override
	public Action getOnMessage ()
	{
		if(this.onMessage == null)
			this.onMessage = (Action)getChild("OnMessage");
		return this.onMessage;
	}
}
