/*
 * Base for a script node that owns one Android view. Each update entry point (updateContent with
 * or without a parent, setViewStyle, updateWithPushedState) pushes the node's param and frame,
 * runs one step and pops both in finally. doInit creates and styles the view and adds it to the
 * parent container, updateVisibility applies Hidden, and applyStyle draws background and border.
 * Style properties and the Size object are cached lazily and cleared by reset. Listener
 * registration travels up parentGUI to the top GUI, whose set receives dispatched events.
 */
package led.gui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import led.android.ViewUtils;
import app.core.BaseController;
import app.core.Controller;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/** A base class for {@link ViewHost} implementers to subclass. */
public class BaseGUIController extends BaseController implements ViewHost {
	/**
	 * Parent GUI passed to doInit. While it is non-null, listener registration goes to it instead
	 * of this object.
	 */
	protected View view; // the actual view implementation to display (updated during updateContent)
	protected ViewHost parentGUI;
	/**
	 * The container the view was added to in doInit; when it is null, nothing is attached.
	 */
	protected ViewGroup containerView;
	/**
	 * Stack node saved by updateVisibility. updateWithPushedState pushes it again so a later
	 * refresh resolves properties in the same scope.
	 */
	protected ScriptData pushedState;
	/**
	 * Set by the first doInit and cleared by onDetach and reset; updateVisibility and the init
	 * guard both check it.
	 */
	protected boolean initialized;
	/**
	 * Created on the first addListener, so null means none. Because registerListener forwards
	 * upward, only the root of a GUI chain normally fills this.
	 */
	Set<ViewEventListener> listeners;
	
	public BaseGUIController(Instantiator inst, ScriptData dataNode, Controller parent) {
		super(inst, dataNode, parent);
	}
	@Override public View getView() {return view;}
	@Override public boolean isInitialized() {return initialized;}

	/** Template method that allows sub-classes to resolve the default color.
	 * Returns null if there's no specified color.
	 */
	protected Integer resolveBackgroundColor() {
		// Returns null when there is no BackgroundColor property or its node is empty. A value
		// that is present but cannot be parsed gives 0, so drawBackground still adds a fill layer.
		Integer iColor = null;
		ScriptData c = getBackgroundColorProperty(getRuntime().getContext().getResolver());
		if (c != null && !c.isEmpty()) {
			String sColor = resolveString(c, getRuntime().getContext().getResolver(), "BgColorInBaseGUI");
			iColor = 0;
			// Only the first "0x" becomes "#", so "0xFF0000" parses as "#FF0000".
			try { iColor = Color.parseColor(sColor.replaceFirst("0x", "#")); } catch(Exception e1) {}
		}
		return iColor;
	}
	// ----------------------- Styling properties ---------------------
	private Object hiddenProperty;
	/**
	 * The getProperty result is cached, but evaluate runs on every call so the value
	 * follows the current resolver. If getProperty returns null, it is looked up again next time.
	 * reset() clears this cache.
	 */
	public ScriptData getHiddenProperty(ValueResolver resolver) {
		if (hiddenProperty == null) {
			hiddenProperty = getProperty("Hidden");
		}
		return evaluate(hiddenProperty, resolver);
	}

	private Object backgroundColorProperty;
	/**
	 * This and the following style getters keep the getHiddenProperty rule: the property is cached
	 * and evaluated again on every call.
	 */
	public ScriptData getBackgroundColorProperty(ValueResolver resolver) {
		if (backgroundColorProperty == null) {
			backgroundColorProperty = getProperty("BackgroundColor");
		}
		return evaluate(backgroundColorProperty, resolver);
	}

	private Object roundCornerRadiusProperty;
	public ScriptData getRoundCornerRadiusProperty(ValueResolver resolver) {
		if (roundCornerRadiusProperty == null) {
			roundCornerRadiusProperty = getProperty("RoundCornerRadius");
		}
		return evaluate(roundCornerRadiusProperty, resolver);
	}

	private Object borderColorProperty;
	public ScriptData getBorderColorProperty(ValueResolver resolver) {
		if (borderColorProperty == null) {
			borderColorProperty = getProperty("BorderColor");
		}
		return evaluate(borderColorProperty, resolver);
	}

	private Object borderWidthProperty;
	public ScriptData getBorderWidthProperty(ValueResolver resolver) {
		if (borderWidthProperty == null) {
			borderWidthProperty = getProperty("BorderWidth");
		}
		return evaluate(borderWidthProperty, resolver);
	}

	// ----------------------- Styling properties ---------------------

	// ------------------- Property accessors -------------------
	private SizeInfo sizeCache; // holds an auto-created object representing a Size node property

	/**
	 * Built once and cached. When there is no Size node it returns null, and the lookup is
	 * repeated on every call.
	 */
	public SizeInfo getSize() {
		if (sizeCache == null) {
			// A missing Size is detected through isEmpty on the returned node, not a null check.
			ScriptData dataNode = getCurrentNode().getFirst("Size");
			if (dataNode.isEmpty()) return null;

			String t = dataNode.getString("t");
			// "t" names a class relative to "led.", so t="gui.ViewSize" gives "led.gui.ViewSize".
			String typeName = (t == null) ? "led.gui.ViewSize" : "led." + t;

			// The built object gets this controller as parent and must implement SizeInfo, or the
			// cast throws.
			sizeCache = (SizeInfo) GcRegistry.getInstance().buildNamed(typeName, dataNode, this);
		}

		return sizeCache;
	}

	/**
	 * Each value getter resolves its property with the resolver of the current runtime context, so
	 * the result depends on the param stack at the time of the call.
	 */
	public String getHiddenValue() {return resolveString(getHiddenProperty(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Hidden");}

	public String getBackgroundColorValue() {return resolveString(getBackgroundColorProperty(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "BackgroundColor");}

	public double getRoundCornerRadiusValue() {return resolveDouble(getRoundCornerRadiusProperty(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "RoundCornerRadius");}

	public String getBorderColorValue() {return resolveString(getBorderColorProperty(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "BorderColor");}

	public double getBorderWidthValue() {return resolveDouble(getBorderWidthProperty(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "BorderWidth");}
	// ------------------- Property accessors -------------------

	// ------------- Methods for Controller implementation -----------------

	@Override public List<Object> getChildren() { // must be overridden by subclasses for more accurate results
		// A fresh list each call, so subclasses can append to it, as BaseGUIContainer does.
		ArrayList<Object> l = new ArrayList<Object>();
		if (getSize() != null)
			l.add(getSize());

		return l;
	}

	/** Subclasses must override this to create their representative view class.
	 * Or they can alternatively override the doInit method directly if they need
	 * to do more work (like wrap the view in a scroll view).
	 */
	protected View createView() {
		return null;
	}

	@Override
	public void onDetach() {
		// Lets a later doInit run again on this object.
		initialized = false; // mark the object as reusable
	}
	@Override
	public void reset() {
		// Clears every cache so the next access reads the current node again.
		sizeCache = null;
		hiddenProperty = null;
		backgroundColorProperty = null;
		roundCornerRadiusProperty = null;
		borderColorProperty = null;
		borderWidthProperty = null;
		// Dropping view and parentGUI lets a later doInit build a new view; the listener set is
		// kept.
		view = null;
		parentGUI = null;
		initialized = false;
		containerView = null;
		pushedState = null;
	}

	@Override
	public Selection getChildByName(String name) {
		// Size is the only named child here; any other name gives an empty selection.
		if ("Size".equals(name))
			return new ValueWrapper(getSize(), false);

		return ValueWrapper.empty();
	}
	// ------------- Methods for Controller implementation -----------------


	@Override
	public boolean registerListener(ViewEventListener l) {
		// A listener goes up the parentGUI chain to the first GUI that has no parent. Before
		// doInit, parentGUI is null and the listener is stored here.
		if (parentGUI == null)
			return addListener(l);
		else
			return parentGUI.registerListener(l);
	}
	@Override
	public boolean unregisterListener(ViewEventListener l) {
		if (parentGUI == null)
			return removeListener(l);
		else
			return parentGUI.unregisterListener(l);
	}

	// see if anyone wants to receive change messages about actions performed on this GUI
	public boolean addListener(ViewEventListener l) {
		// The set is made lazily, so a GUI that is never registered to holds no set.
		if (listeners == null)
			listeners = new HashSet<ViewEventListener>();

		// The set ignores duplicates, and the method always returns true.
		listeners.add(l);
		return true;
	}

	/**
	 * Removing an unknown listener, or removing when none were ever added, does nothing; the
	 * result is always true.
	 */
	public boolean removeListener(ViewEventListener l) {
		if (listeners != null)
			listeners.remove(l);

		return true;
	}

	/**
	 * Registers this GUI as a listener, which lands in the top GUI's set; onEvent here does
	 * nothing until a subclass overrides it.
	 */
	public boolean registerSelf() {return registerListener(this);}
	public boolean unregisterSelf() {return unregisterListener(this);}

	@Override
	public void onEvent(ViewEvent e, Object data) {}

	/**
	 * Listeners get this GUI as the event data, not the data argument. They must not register or
	 * unregister during onEvent while the set is being iterated.
	 */
	@Override public void dispatch(ViewEvent e, Object data) {
		System.out.println("begin dispatch");
    	if (listeners != null) {
			for (ViewEventListener l: listeners)
				l.onEvent(e, this);

			System.out.println("end dispatch");
    	}
    }

    public @Override void setVisibility(boolean hidden) {
		// True gives GONE, which takes no layout space. Needs view to be set, which happens in
		// doInit.
		view.setVisibility((hidden) ? View.GONE : View.VISIBLE);
	}

    /**
     * Only background and border are styled here; when no color is given, only a border layer can
     * be drawn.
     */
    public void applyStyle() {
		drawBackground(resolveBackgroundColor());
	}

    /**
     * Without a Size this is FILL_PARENT. Size values are cut to int.
     */
    @Override public int getWidth() {return (getSize() != null) ? (int) getSize().getWidth() : ViewGroup.LayoutParams.FILL_PARENT;}
    /**
     * Same rule as getWidth: without a Size this is FILL_PARENT (-1), otherwise the Size height
     * cut to int, so 48.9 gives 48.
     */
    @Override public int getHeight() {return (getSize() != null) ? (int) getSize().getHeight() : ViewGroup.LayoutParams.FILL_PARENT;}

    public @Override int[] getDefaultLayout() {return led.android.ViewUtils.getZeroPadding();}

    public void updateVisibility() {
		// Does nothing until doInit has run.
		if (!initialized) return;

        // Hook for subclasses in this package, run before Hidden is read; a no-op here.
        onPrepare();

        // Saved before Hidden is read, so a replay sees the same stack node.
        pushedState = getRuntime().getContext().peekParam();

        String s = getHiddenValue();

        // "FromParent" in any case, or a value that is not a boolean, leaves visibility as it is.
        if (!s.equalsIgnoreCase("FromParent")) {
			// Example: "true" hides the view (GONE), "false" shows it, and "FromParent" or "maybe"
			// leave it as it is.
			Boolean b = ValueResolver.parseBoolean(s, null);
			if (b != null) {
		        setVisibility(b);
			}
        }
	}


	void onPrepare() {
	}

	/**
	 * Runs one visibility refresh in this node's scope. When the context already holds an error
	 * nothing runs, so one failure stops the rest of the tree from updating. The frame made
	 * current by setCurrent is popped in finally, and the popped object is checked to be this one.
	 */
	@Override
	public void updateContent() {
        // down the tree we go...
        if (getRuntime().getContext().hasError()) return;
        // Pop only if this call pushed, so the stack stays balanced even when updateVisibility
        // throws. The peek check only logs.
        boolean pushed = pushParam();
        setCurrent(getCurrentNode());

        try {
			updateVisibility();
		} catch (Exception e) {
		    getRuntime().getContext().reportError("BaseGUI.updateContent failed: " + IoUtils.stackTraceToString(e));
			Reporter.getInstance().printException(e);
		} finally {
		    // sanity check
		    if (getRuntime().getContext().popFrame() != this) getRuntime().getContext().reportError("BaseGUI.updateContent popped a different instance");

		    // The param is popped after the frame, the reverse of the push order.
		    if (pushed) getRuntime().getContext().popParam();
		}
	}

	@Override
	public void updateWithPushedState() {
		boolean pushed = false;
        // pushedState is set only after updateVisibility has run. Before that, the update uses the
        // current stack.
        if (pushedState != null) {
        	getRuntime().getContext().pushParam(pushedState);
        	pushed = true;
        }

		// updateContent pushes its own param on top, so the saved node sits below it during the
		// update.
		updateContent();

        if (pushed)
		getRuntime().getContext().popParam();
	}

	/**
	 * Runs applyStyle in this node's scope with the same push and pop order as updateContent; its
	 * error message carries no stack trace.
	 */
	@Override
	public void setViewStyle() {
		if (getRuntime().getContext().hasError()) return;

		// down the tree we go...
        boolean pushed = pushParam();
        setCurrent(getCurrentNode());

        try {
        	applyStyle();
		} catch (Exception e) {
		    getRuntime().getContext().reportError("BaseGUI.setViewStyle failed");
			Reporter.getInstance().printException(e);
		} finally {
		    // sanity check
		    if (getRuntime().getContext().popFrame() != this) getRuntime().getContext().reportError("BaseGUI.setViewStyle did not pop self");

		    if (pushed) getRuntime().getContext().popParam();
		}
	}

	/**
	 * Entry point a parent calls for first-time setup; it wraps doInit in this node's scope so
	 * properties resolve against this node.
	 */
	@Override
	public void updateContent(ViewHost parentGUI, ViewGroup parentContainer) {
        // down the tree we go...
        if (getRuntime().getContext().hasError()) return;
        boolean pushed = pushParam();
        setCurrent(getCurrentNode());

        try {
			doInit(parentGUI, parentContainer);
		} catch (Exception e) {
		    getRuntime().getContext().reportError("BaseGUI.updateContent failed: " + IoUtils.stackTraceToString(e));
			Reporter.getInstance().printException(e);
		} finally {
		    // sanity check
		    if (getRuntime().getContext().popFrame() != this) getRuntime().getContext().reportError("BaseGUI.updateContent popped a different instance");

		    if (pushed) getRuntime().getContext().popParam();
		}
	}

	/** Initializes the IGUI object for display on a UI.
	 * Child GUIs call this to create their Views and hook them to their parent GUIs. Calling this method
	 * for a second time is an error.
	 */
    public void doInit(ViewHost parentGUI, ViewGroup parentContainer) {
        // A second call is logged and ignored. onDetach and reset clear the flag.
        if (!initialized) {
            // Set before anything else, so if createView or styling throws, the object still
            // counts as initialized and a retry is ignored until onDetach or reset.
            initialized = true;
            this.containerView = parentContainer;
            this.parentGUI = parentGUI;

            // create actual Android view
            view = createView();

            // If createView returns null, view is the parent container itself. setVisibility and
            // drawBackground then act on the parent, and nothing is styled or added.
            if (view == null) // subclasses that override doInit create the view themselves
            	view = parentContainer; // by default, attach to parent
            else {
	            // Styled before addView, so the background is in place when the view is first
	            // attached.
	            setViewStyle(); // do this first, even before we add the view in case the view already has parts that need to be drawn around

	            // now add the view to it's immediate parent if one has been provided
	            if (containerView != null)
	            	containerView.addView(view);
            }
        } else {
            Log.e("BaseGUI.doInit", "Error: Trying to initialize the same IGUI twice. Might not be a big deal... Ignoring.");
        }
    }


	/** Draws a color background, and optionally an outer stroke to some element. */
	public void drawBackground(Integer color) {
		// Layers draw in list order, fill first and stroke on top. With neither, the LayerDrawable
		// is empty and still replaces any earlier background. Example: color red, radius 4.6,
		// BorderWidth 2 and BorderColor "0x0000FF" give a red fill and a blue 2 dip stroke, both
		// with corner radius 4.
		List<PaintDrawable> spArr = new ArrayList<PaintDrawable>();
		// Cast to int drops the fraction, so 2.7 becomes 2. The radius is used as-is, while the
		// border width goes through dipToPixels.
		int radius = (int) getRoundCornerRadiusValue();

		// --------------------- Background color -----------------------
		if (color != null) {
		    PaintDrawable pd = new PaintDrawable();
		    pd.setShape(new RectShape());
		    pd.getPaint().setColor(color);
		    pd.getPaint().setStyle(Paint.Style.FILL);
		    // A radius of 0 or less keeps square corners.
		    if (radius > 0)
		        pd.setCornerRadius(radius);
		    spArr.add(pd);
		}
		// --------------------- Background color -----------------------

		// ----------------------- Colored border -----------------------
		int borderW = (int) getBorderWidthValue();
		if (borderW > 0) {
			// only draw border if color is explicitly set
			String sColor = getBorderColorValue();
			// A border needs both a width of 1 or more and a non-empty color. A bad color string
			// gives 0.
			if (!sColor.isEmpty()) {
			    int iColor = 0;
                try {iColor = Color.parseColor(sColor.replaceFirst("0x", "#"));} catch(Exception e) {}

				final PaintDrawable pd = new PaintDrawable();
				pd.setShape(new RectShape());
				pd.getPaint().setColor(iColor);
				pd.getPaint().setStyle(Paint.Style.STROKE);
				pd.getPaint().setStrokeWidth(ViewUtils.dipToPixels(borderW));
				if (radius > 0) {
		            pd.setCornerRadius(radius);
				}

				spArr.add(pd);
			}
		}
		// ----------------------- Colored border -----------------------

		LayerDrawable ld = new LayerDrawable(spArr.toArray(new PaintDrawable[spArr.size()]));
        view.setBackgroundDrawable(ld);
	}

}
