/*
 * Forwards every AppLifecycle call to an app built from the Profile value. The first lifecycle
 * call builds it through GcRegistry with this node as parent and caches it in app, so later calls
 * reuse the same instance. Only the Profile supplier is exposed as a child, by name and in the
 * child list; the built app is not.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.Action;
import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * An app built at run time from data: the app (e.g. a gui.App) that its Profile value describes,
 * built beneath this node on first use; MainActivity runs it through this node.
 */
public class InflateIAppGUIAction extends BaseController implements AppLifecycle {
	/**
	 * Profile child cached on first lookup; while it is still null, each call looks it up again.
	 */
	private ValueSupplier profile;
	private AppLifecycle app;

	public InflateIAppGUIAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ValueSupplier getProfile() {
		if (profile == null) profile = getChild("Profile");
		return profile;
	}

	public ScriptData getProfileValue() {
		ValueSupplier x = getProfile();
		// A missing Profile child throws instead of yielding an empty value.
		if (x == null) throw new RuntimeException("Failed to generate \"Profile\" since it is null");
		return x.get();
	}

	public AppLifecycle getApp() {
		// Built once and never rebuilt; the cast means Profile must describe something that
		// implements AppLifecycle.
		if (app == null) app = (AppLifecycle) GcRegistry.getInstance().buildFromNode(getProfileValue(), this);
		return app;
	}

	/**
	 * Whichever lifecycle member is called first triggers the build, and with it the evaluation of
	 * Profile.
	 */
	@Override public FragmentHost getRootController() {return getApp().getRootController();}
	@Override public Action getOnLoad() {return getApp().getOnLoad();}
	@Override public Action getOnRootControllerLoaded() {return getApp().getOnRootControllerLoaded();}
	@Override public Action getOnDidEnterBackground() {return getApp().getOnDidEnterBackground();}
	@Override public Action getOnWillEnterForeground() {return getApp().getOnWillEnterForeground();}
	@Override public boolean isRegisterForPush() {return getApp().isRegisterForPush();}
	@Override public Action getOnPushRegistered() {return getApp().getOnPushRegistered();}
	@Override public Action getOnPushReceived() {return getApp().getOnPushReceived();}
	@Override public Action getOnMessage() {return getApp().getOnMessage();}
	@Override public void checkChildLoaded() {getApp().checkChildLoaded();}
	@Override public void registerPtbes() {getApp().registerPtbes();}

	@Override
	public Selection getChildByName(String name) {
		if ("Profile".equals(name))
			return new ValueWrapper(getProfile(), false);
		// Any name other than Profile yields an empty selection.
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		// Holds only the Profile supplier when there is one, never the built app.
		List<Object> l = new ArrayList<Object>();
		if (getProfile() != null)
			l.add(getProfile());
		return l;
	}
}
