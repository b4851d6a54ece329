/*
 * Builds its "View" children into a group of its own view once, then keeps them in step. doInit
 * lets the base class create this view, then hands each child the group and sets its layout
 * params. updateVisibility and reset pass down to the children. The child list is cached until
 * reset and is also exposed through getChildren and the name "View".
 */
package led.gui;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.android.ViewUtils;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * A view controller whose "View" children are built into a group of its own view, each sized by
 * its Size in dip (-1 fills). The children are updated and reset with it, and register their
 * listeners through it.
 */
public abstract class BaseGUIContainer extends BaseGUIController {

	private ArrayList<ViewHost> views;

	public BaseGUIContainer(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public List<ViewHost> getViews() {
		if (views == null) {
			views = IoUtils.cast(findChildren("View", false));
		}
		return views;
	}

	/**
	 * The group the children go into; by default the view itself.
	 */
	protected ViewGroup getGroup() {
		return (ViewGroup) view;
	}

	/**
	 * Always builds FrameLayout params, whatever group getGroup returns; width and height are the
	 * child's dip sizes converted to pixels.
	 */
	protected ViewGroup.LayoutParams childLayout(ViewHost child) {
		return new FrameLayout.LayoutParams(ViewUtils.dipToPixels(child.getWidth()), ViewUtils.dipToPixels(child.getHeight()));
	}

	@Override
	public void doInit(ViewHost parentGUI, ViewGroup parentContainer) {
		boolean first = !initialized;
		super.doInit(parentGUI, parentContainer);
		// Only the first init builds the children; a repeated call returns after the base class
		// has logged it.
		if (!first) return;
		ViewGroup group = getGroup();
		for (ViewHost v : getViews()) {
			v.updateContent(this, group);
			// A child that made no view of its own has the group as its view, and setting params
			// there would resize the group itself.
			if (v.getView() != group) {
				v.getView().setLayoutParams(childLayout(v));
			}
		}
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!initialized) return;
		for (ViewHost v : getViews()) {
			v.updateContent();
		}
	}

	@Override
	public void reset() {
		// Children are reset before the cached list is dropped, so the next getViews reads the
		// node again.
		for (ViewHost v : getViews()) {
			v.reset();
		}
		views = null;
		super.reset();
	}

	@Override
	public List<Object> getChildren() {
		List<Object> l = super.getChildren();
		l.addAll(getViews());
		return l;
	}

	@Override
	public Selection getChildByName(String name) {
		if ("View".equals(name))
			return new ValueWrapper(new ArrayList<Object>(getViews()), true);
		return super.getChildByName(name);
	}
}
