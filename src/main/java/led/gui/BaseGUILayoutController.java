/*
 * Groups the "View" child nodes under an optional container view and passes each GUI step down to
 * them; it has no view of its own unless a subclass creates one. The first updateContent with a
 * parent runs doInitWithParentIGUI, which creates the container, attaches it and initializes each
 * child with this layout as parent GUI. The parameterless updateContent applies Hidden, refreshes
 * every child and saves the param node for updateWithPushedState, and setViewStyle only styles the
 * children. Each step pushes the node's param and frame and pops them in finally.
 */
package led.gui;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.BaseController;
import app.core.Controller;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ItemList;
import app.core.Reporter;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.IoUtils;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Container GUI for the "View" child nodes. It creates an optional ViewGroup and passes init,
 * style and content updates down to each child.
 */
public class BaseGUILayoutController extends BaseController implements ViewHost {
    // =========================================== Fields ======================================
    private Object hiddenProperty;
    /**
     * The GUI passed to the first init; while it is set, listener calls are forwarded to it.
     */
    private ViewHost parentGUI;
    /**
     * Param node saved after each content update; updateWithPushedState pushes it back.
     */
    private ScriptData pushedState;
    /**
     * Built from the "View" children on first use. reset clears it.
     */
    private ItemList<ViewHost> childGUIs;
    /**
     * View made by createViewGroup, or null; children are added to it and getView returns it.
     */
    protected ViewGroup containerView;
    /**
     * Container that this layout's own view was added to during init.
     */
    protected ViewGroup parentContainer;
    /**
     * True from the first init until onDetach or reset; a repeated init is ignored while it is
     * set.
     */
    private boolean initialized;
    /**
     * Made on the first addListener; registration forwards upward, so it is filled only on the top
     * GUI of a chain.
     */
    Set<ViewEventListener> listeners;
    // =========================================== Fields ======================================

    public BaseGUILayoutController(Instantiator inst, ScriptData dataNode, Controller parent) {
        super(inst, dataNode, parent);
    }

    // ================================== Style Property Accessors ==================================
    public ScriptData getHiddenProperty(ValueResolver resolver) {
        // Cached after the first non-null lookup and evaluated on every call with the given
        // resolver.
        if (hiddenProperty == null)
            hiddenProperty = getProperty("Hidden");

        return evaluate(hiddenProperty, resolver);
    }

    /**
     * Resolves Hidden with the current context's resolver at call time.
     */
    public String getHiddenValue() {return resolveString(getHiddenProperty(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Hidden");}
    // ================================== Style Property Accessors ==================================


    // ================================== Object Property Accessors ==================================
    private SizeInfo sizeCache; // holds an auto-created object representing a Size node property
    /** Subclasses can override to create their container container views.
     * By default returns null to indicate no container view creation is needed.
     */
    protected ViewGroup createViewGroup() {return null;}
    /**
     * Built once through GcRegistry from the Size node: t="gui.X" names class "led.gui.X", and no
     * t gives led.gui.ViewSize. A missing Size returns null and is looked up again on the next
     * call.
     */
    public SizeInfo getSize() {
        if (sizeCache == null) {
            ScriptData dataNode = getCurrentNode().getFirst("Size");

            if (dataNode.isEmpty()) return null;

            String t = dataNode.getString("t");
            String typeName = (t == null) ? "led.gui.ViewSize" : "led." + t;

            sizeCache = (SizeInfo) GcRegistry.getInstance().buildNamed(typeName, dataNode, this);
        }

        return sizeCache;
    }
    public ItemList<ViewHost> getChildGUIs() {
        // The list found on first use is wrapped and kept; changes to the node are not seen until
        // reset clears it.
        if (childGUIs == null) {
            ArrayList<ViewHost> arrTmp = IoUtils.cast(findChildren("View", false));
            childGUIs = new ItemList<ViewHost>(arrTmp);
        }

        return childGUIs;
    }
    // ================================== Object Property Accessors ==================================

    // ================================== View Layout ==================================
    /** Subclasses can override to do layout-specific initialization after child views have been created.
     * By default it is a no op.
     */
    protected void onInit() {}

    /** Subclasses can override to do additional initialization after an updateContent call.
     * By default it is a no op.
     */
    protected void onAfterInit() {}
    // ================================== View Layout ==================================


    // ============================= IGUI Implementation ========================
    @Override public void setVisibility(boolean hidden) {
        // Acts only on the children. The layout's own container is left unchanged.
        for (ViewHost g: getChildGUIs())
            g.setVisibility(hidden);
    }

    /**
     * Children first, then the Size object, in a new list each call.
     */
    @Override public List<Object> getChildren() { // must be overridden by subclasses for more accurate results
        ArrayList<Object> l = new ArrayList<Object>();

        for (ViewHost g: getChildGUIs())
            l.add(g);

        if (getSize() != null)
            l.add(getSize());

        return l;
    }
    @Override public int[] getDefaultLayout() {return led.android.ViewUtils.getZeroPadding();}
    /**
     * Null before init or when createViewGroup returns null.
     */
    @Override public View getView() {return containerView;}

    @Override public void reset() {
        // Children are reset while the list is still cached. Clearing childGUIs afterwards makes
        // the next access read the node again.
        for (ViewHost l: getChildGUIs()) { // go down the tree...
            if (l != null)
                l.reset();
        }

        // All views held by the container are detached before the reference is dropped.
        if (containerView != null)
            containerView.removeAllViews();

        parentGUI = null;
        parentContainer = null;
        containerView = null;
        initialized = false;
        pushedState = null;
        childGUIs = null;
        hiddenProperty = null;
        sizeCache = null;
        // Style caches are cleared along with the object caches, so nothing from the earlier node
        // remains.
        backgroundProperty = null;
    }

    /**
     * Styles only the children; the container view itself gets no background here.
     */
    @Override public void setViewStyle() {
        if (getRuntime().getContext().hasError()) return;

        // down the tree we go... - so downcall first
        boolean pushed = pushParam();
        setCurrent(getCurrentNode());

        try {
            applyStyleToChildren();
        } catch (Exception e) {
            getRuntime().getContext().reportError("BaseGUILayout.setViewStyle failed");
            Reporter.getInstance().printException(e);
        } finally {
            // sanity check
            if (getRuntime().getContext().popFrame() != this) getRuntime().getContext().reportError("BaseGUILayout.setViewStyle did not pop self");

            if (pushed) getRuntime().getContext().popParam();

        }
    }

    /**
     * Parent-facing entry for first-time setup: runs the init in this node's scope and reports
     * failures with a stack trace.
     */
    @Override public void updateContent(ViewHost parentGUI, ViewGroup container) {
        // down the tree we go...
        if (getRuntime().getContext().hasError()) return;
        boolean pushed = pushParam();
        setCurrent(getCurrentNode());

        try {
            doInitWithParentIGUI(parentGUI, container);
        } catch (Exception e) {
            getRuntime().getContext().reportError("BaseGUILayout.updateContent failed: " + IoUtils.stackTraceToString(e));
            Reporter.getInstance().printException(e);
        } finally {
            // sanity check
            if (getRuntime().getContext().popFrame() != this) getRuntime().getContext().reportError("BaseGUILayout.updateContent popped a different instance");

            if (pushed) getRuntime().getContext().popParam();
        }
    }

    /**
     * Pushes the param saved by updateAndSaveState around a normal update, so a refresh outside
     * the first traversal resolves in the same scope; before any update it uses the current stack.
     */
    @Override public void updateWithPushedState() {
        boolean pushed = false;
        if (pushedState != null) {
            getRuntime().getContext().pushParam(pushedState);
            pushed = true;
        }

        updateContent();

        if (pushed) getRuntime().getContext().popParam();
    }

    /**
     * FILL_PARENT (-1) without a Size; otherwise the Size width cut to int, so 120.8 gives 120.
     */
    @Override public int getWidth() {return (getSize() != null) ? (int) getSize().getWidth() : ViewGroup.LayoutParams.FILL_PARENT;}

    @Override public int getHeight() {return (getSize() != null) ? (int) getSize().getHeight() : ViewGroup.LayoutParams.FILL_PARENT;}

    @Override public boolean isInitialized() {return initialized;}

    /**
     * "View" gives the child GUIs copied into a new list, "Size" the Size object, and any other
     * name an empty selection.
     */
    @Override public Selection getChildByName(String name) {
        if ("View".equals(name)) {
            ArrayList<Object> a = new ArrayList<Object>();

            for (ViewHost e: getChildGUIs())
                a.add(e);

            return new ValueWrapper(a, true);
        } else if ("Size".equals(name))
            return new ValueWrapper(getSize(), false);

        return ValueWrapper.empty();
    }

    /**
     * Forwards up the parentGUI chain so the top GUI holds every listener; before init the layout
     * keeps the listener itself.
     */
    @Override public boolean registerListener(ViewEventListener l) {
        if (parentGUI == null)
            return addListener(l);
        else
            return parentGUI.registerListener(l);
    }

    @Override public boolean unregisterListener(ViewEventListener l) {
        if (parentGUI == null)
            return removeListener(l);
        else
            return parentGUI.unregisterListener(l);
    }

    // see if anyone wants to receive change messages about actions performed on this GUI
    public boolean addListener(ViewEventListener l) {
        if (listeners == null)
            listeners = new HashSet<ViewEventListener>();

        // The set ignores duplicates, and the result is always true.
        listeners.add(l);
        return true;
    }

    public boolean removeListener(ViewEventListener l) {
        if (listeners != null)
            listeners.remove(l);

        return true;
    }

    @Override public void onEvent(ViewEvent e, Object data) {}

    /**
     * Each listener gets this layout as data; the data argument is not passed on.
     */
    @Override public void dispatch(ViewEvent e, Object data) {
        if (listeners != null) {
            for (ViewEventListener l: listeners)
                l.onEvent(e, this);
        }
    }

    // ============================= IGUI Implementation ========================

    // ----------------------- Styling properties ---------------------
    private Object backgroundProperty;
    // ----------------------- Styling properties ---------------------

    @Override public void onDetach() {
        // Only the flag is cleared; cached children and the container reference stay until reset.
        initialized = false; // mark the object as reusable
    }

    /**
     * Example: Hidden "true" hides every child, while "false" or "FromParent" change nothing; in
     * each case the children then update.
     */
    void updateLayout() {
        String s = getHiddenValue();

        if (!s.equalsIgnoreCase("FromParent")) {
            Boolean b = ValueResolver.parseBoolean(s, null);
            // Only a true value is sent to the children. False leaves their visibility as it is.
            if (b != null && b) setVisibility(b);
        }

        // Children refresh after this layout's visibility is applied. onAfterInit runs after every
        // update as well as after init.
        for (ViewHost ig: getChildGUIs()) {
            ig.updateContent();
        }

        onAfterInit();
    }

    /** Initializes the IGUI object for display on a UI.
     * Child GUIs call this to create their Views and hook them to their parent GUIs. Calling this method
     * for a second time is an error.
     */
    void doInitWithParentIGUI(ViewHost parentGUI, ViewGroup parentContainer) {
        // Order matters: create the container, attach it to the parent, call onInit, then build
        // the children into containerView, then call onAfterInit.
        if (!initialized) {
            // Set first, so if a later step throws, a retry is ignored until onDetach or reset.
            initialized = true;
            this.parentGUI = parentGUI;
            this.parentContainer = parentContainer;

            // create internal container view
            containerView = createViewGroup();

            // now add the view to it's immediate parent if one has been provided
            if (this.parentContainer != null)
                this.parentContainer.addView(containerView);

            // Runs after the container is attached and before any child is in it.
            onInit();
            dispatchToChildren();
            onAfterInit();
        } else {
            // A second call is logged and ignored. onDetach and reset clear the flag.
            Log.e("BaseGUILayou.doInitWithParentIGUI", "Error: Trying to initialize the same IGUI twice. Might not be a big deal... Ignoring.");
        }
    }

    /**
     * Each child runs its own setViewStyle with its own push and pop.
     */
    void applyStyleToChildren() {
        for (ViewHost ig: getChildGUIs()) {
            ig.setViewStyle();
        }
    }

    public void updateAndSaveState() {
        // State is saved after the layout update, so a replay sees the node left by the children.
        updateLayout();
        pushedState = getRuntime().getContext().peekParam();
    }

    private void dispatchToChildren() {
        for (ViewHost ig: getChildGUIs()) {
            // Children get this layout as parentGUI, so their listener registrations forward here.
            ig.updateContent(this, containerView);
        }
    }

    /**
     * The refresh entry: one content update in this node's scope, after which the param node is
     * saved for updateWithPushedState.
     */
    @Override public void updateContent() {
        // down the tree we go...
        if (getRuntime().getContext().hasError()) return;
        boolean pushed = pushParam();
        setCurrent(getCurrentNode());

        try {
            updateAndSaveState();
        } catch (Exception e) {
            getRuntime().getContext().reportError("BaseGUILayout.updateContent failed: " + IoUtils.stackTraceToString(e));
            Reporter.getInstance().printException(e);
        } finally {
            // sanity check
            if (getRuntime().getContext().popFrame() != this) getRuntime().getContext().reportError("BaseGUILayout.updateContent popped a different instance");

            if (pushed) getRuntime().getContext().popParam();
        }
    }
}
