/*
 * A FrameLayout whose single child is built from the Profile value. The first doInit calls
 * inflate, which clears the frame, builds a ViewHost from the node with this node as parent, lets
 * it fill the frame and sizes its view. Later visibility updates refresh that content, and reset
 * drops the reference to it.
 */
package led.gui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A frame showing the view that its Profile value describes, built at run time beneath this node
 * (with the input current when the frame is built, or when gui.InflateIGUIOperation inflates it
 * again). An empty Profile value leaves the frame empty.
 */
public class InflateIGUIAction extends BaseGUIController {
	private ValueSupplier profile;
	/**
	 * The built content, or null when Profile was empty or nothing has been built yet.
	 */
	private ViewHost content;

	public InflateIGUIAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ValueSupplier getProfile() {
		if (profile == null) profile = getChild("Profile");
		return profile;
	}

	public ScriptData getProfileValue() {
		ValueSupplier x = getProfile();
		if (x == null) throw new RuntimeException("Failed to generate \"Profile\" since it is null");
		return x.get();
	}

	@Override
	protected View createView() {
		return new FrameLayout(ViewUtils.getMainFrame().getContext());
	}

	@Override
	public void doInit(ViewHost parentGUI, ViewGroup parentContainer) {
		// Captured before super.doInit runs, so inflate happens only on the init that starts from
		// an uninitialised node; later inits keep the content already built.
		boolean first = !initialized;
		super.doInit(parentGUI, parentContainer);
		if (first) inflate();
	}

	/**
	 * Drops the view shown and builds the one the Profile value now describes.
	 */
	public void inflate() {
		FrameLayout frame = (FrameLayout) view;
		// Old content is removed first, so an empty Profile or a build that throws leaves the
		// frame empty rather than showing the previous content.
		frame.removeAllViews();
		content = null;
		ScriptData node = getProfileValue();
		if (node.isEmpty()) return;
		// Cast to ViewHost, so Profile must describe a view.
		content = (ViewHost) GcRegistry.getInstance().buildFromNode(node, this);
		content.updateContent(this, frame);
		// When the content put its own view into the frame, that view gets the content's width and
		// height converted from dip to pixels.
		if (content.getView() != frame) {
			content.getView().setLayoutParams(new FrameLayout.LayoutParams(
					ViewUtils.dipToPixels(content.getWidth()), ViewUtils.dipToPixels(content.getHeight())));
		}
		// Called again after the layout params are set, so the refresh sees the final size.
		content.updateContent();
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		// Refreshes the content only once initialised and only when something was built.
		if (initialized && content != null) content.updateContent();
	}

	@Override
	public void reset() {
		super.reset();
		// Only the reference is dropped; the frame's child views are cleared by the next inflate.
		content = null;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("Profile".equals(name))
			return new ValueWrapper(getProfile(), false);
		return super.getChildByName(name);
	}

	@Override
	public List<Object> getChildren() {
		// Adds the Profile supplier to the base class's children.
		List<Object> l = super.getChildren();
		if (getProfile() != null)
			l.add(getProfile());
		return l;
	}
}
