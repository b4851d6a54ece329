package led.gui;

import android.support.v4.view.ViewPager;
import android.view.View;

import app.core.Action;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueSupplier;
import app.core.ValueResolver;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain ViewPager of script items. Unlike Carousel it has no page transform, and positions index
 * items directly without wrapping.
 */
public class PagerInstance extends BaseGUIController {
    private ViewHost cellTemplate;
    private Action onClickAction;

    public PagerInstance(Instantiator instantiator, ScriptData src, ExecutionContext context) {
        super(instantiator, src, context);
    }


    // -------------------------- Items ------------------------

    private ValueSupplier items;

    public ValueSupplier getItems() {
        if(items == null) {
            items = getChild("Items");
        }
        return items;
    }

    public ScriptData getItemsValue() {
        ValueSupplier src = getItems();
        if(src == null)
            throw new RuntimeException("Failed to generate \"Items\" since it is null");
        return src.get();
    }


    // -------------------------- CellTypeIdentifier ------------------------

    private Object cellTypeCache;

    public ScriptData getCellTypeSource(ValueResolver resolver) {
        if(cellTypeCache == null){
            cellTypeCache = getProperty("CellTypeIdentifier");
        }
        return evaluate(cellTypeCache, resolver);
    }

    public String getCellTypeIdentifier() {
        ScriptData val = getCellTypeSource(getRuntime().getContext().getResolver());
        return resolveString(val, getRuntime().getContext().getResolver(), "CellTypeIdentifier");
    }


    /**
     * Only Items, CellViewTemplate and OnClick are exposed by name. CellTypeIdentifier and Index
     * are not.
     */
    @Override
    public Selection getChildByName(String name) {
        if ("Items".equals(name)) {
            return new ValueWrapper(getItems(), false);
        }
        if ("CellViewTemplate".equals(name)) {
            return new ValueWrapper(getCellTemplate(), false);
        }
        if ("OnClick".equals(name)) {
            return new ValueWrapper(getOnClick(), false);
        }
        return ValueWrapper.empty();
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> children = new ArrayList<Object>();
        if(getItems() != null){
            children.add(getItems());
        }

        if(getCellTemplate() != null){
            children.add(getCellTemplate());
        }

        if(getOnClick() != null){
            children.add(getOnClick());
        }
        return children;
    }

    @Override
    public View createView(){
        pager = new ViewPager(ViewUtils.getMainFrame().getContext());
        pager.setId(ViewUtils.nextId());
        // No saved state: its screen shown again is updated, and a restore would populate inside
        // the transaction that adds the screen's fragment back.
        pager.setSaveEnabled(false);
        return pager;
    }


    ViewPager pager;

    private PagerFragmentAdapter adapter;
    ScriptData itemsValue;

    @Override
    public void updateVisibility(){
        // onClick and itemsValue are read by PagerFragmentAdapter, so they must be set before the
        // adapter is created. Each update makes a new adapter, which rebuilds all pages.
        onClick = getOnClick();
        itemsValue = getItemsValue();

        adapter = new PagerFragmentAdapter(this, ViewUtils.getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Keeps one page alive on each side of the current one.
        pager.setOffscreenPageLimit(1);
        // Not smooth: setAdapter has just taken the old pages away, and a pager without pages does
        // not scroll smoothly, so a screen shown again would stay at the first page.
        pager.setCurrentItem(getIndex(), false);
        // Out of the window it builds no pages here, and a pager that had none to take away is not
        // laid out again when its screen comes back: that layout builds them.
        pager.requestLayout();
    }

    // -------------------------- Index ------------------------

    private Object indexCache;

    public int getIndex() {
        ScriptData val = getIndexSource(getRuntime().getContext().getResolver());
        return resolveInt(val, getRuntime().getContext().getResolver(), "Index");
    }

    public ScriptData getIndexSource(ValueResolver resolver) {
        if(indexCache == null) {
            indexCache = getProperty("Index");
        }
        return evaluate(indexCache, resolver);
    }

    public ViewHost getCellTemplate() {
        if(cellTemplate == null) {
            cellTemplate = (ViewHost)getChild("CellViewTemplate");
        }
        return cellTemplate;
    }

    // -------------------------- OnClick ------------------------

    public Action getOnClick() {
        if(onClickAction == null){
            onClickAction = (Action)getChild("OnClick");
        }
        return onClickAction;
    }

    Action onClick;


}
