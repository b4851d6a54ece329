/*
 * Drives a ViewPager carousel from script properties. Items, CellViewTemplate, OnClick, Index and
 * CellTypeIdentifier are read once from the script node and cached. createView builds the
 * CarouselPager and a scroll listener that scales and turns the current and next pages it finds in
 * cachedViews. updateVisibility copies the current OnClick action, the items and the index into
 * fields, then installs a new CarouselAdapter and jumps to that index. WILL_DISAPPEAR detaches the
 * adapter and replaces cachedViews. Because of this, createView must run before either of those
 * methods, since both dereference pager.
 */
package led.gui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.core.Action;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.android.ViewUtils;
import led.data.Selection;
import led.data.ValueWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Paged carousel of script items. CarouselAdapter builds each page from a cell template. While
 * swiping, the current and next pages are scaled and turned around the Y axis.
 */
public class CarouselInstance extends BaseGUIController {
    private ViewHost cellTemplate;
    private Action onClickAction;

    public CarouselInstance(Instantiator instantiator, ScriptData src, ExecutionContext context) {
        super(instantiator, src, context);
    } //end of CarouselInstance


    // -------------------------- Items ------------------------

    private ValueSupplier items;

    public ValueSupplier getItems() {
        // The Items supplier is looked up once. getItemsValue throws when the script defines no
        // Items.
        if(items == null) {
            items = getChild("Items");
        }
        return items;
    }

    public ScriptData getItemsValue() {
        ValueSupplier src = getItems();
        if(src == null)
            throw new RuntimeException("Failed to generate \"Items\" since it is null");
        // The supplier is evaluated on every call, so each updateVisibility sees the current
        // items.
        return src.get();
    }


    // -------------------------- CellTypeIdentifier ------------------------

    private Object cellTypeCache;

    public ScriptData getCellTypeSource(ValueResolver resolver) {
        // Only the raw property is cached. It is evaluated again on each call with the given
        // resolver, so an expression follows data that changes.
        if(cellTypeCache == null){
            cellTypeCache = getProperty("CellTypeIdentifier");
        }
        return evaluate(cellTypeCache, resolver);
    }

    public String getCellTypeIdentifier() {
        ScriptData val = getCellTypeSource(getRuntime().getContext().getResolver());
        return resolveString(val, getRuntime().getContext().getResolver(), "CellTypeIdentifier");
    }


    @Override
    public Selection getChildByName(String name) {
        // Only these three names are recognised. Each is wrapped even when its value is null, and
        // any other name gives an empty selection.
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
        // Children come in a fixed order: items, cell template, then OnClick. Null entries are
        // left out, so an empty script gives an empty list.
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

    @SuppressLint("NewApi")
    @Override
    public View createView(){
        // The pager is built on the main frame's context and given a new id from ViewUtils.nextId
        // each time createView runs.
        pager = new CarouselPager(ViewUtils.getMainFrame().getContext());
        pager.setId(ViewUtils.nextId());
        // No saved state: its screen shown again is updated, and a restore would populate inside
        // the transaction that adds the screen's fragment back.
        pager.setSaveEnabled(false);
        // Keeps up to 8 pages on each side alive, so their fragments stay in cachedViews for the
        // swipe effect.
        pager.setOffscreenPageLimit(8);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                // Offsets outside 0..1 are ignored. So is NaN, because every comparison with NaN
                // is false.
                if(!(positionOffset >= 0 && positionOffset <= 1))
                    return;

                // Shrink and turn the current page while the next one grows in
                currentView = getCellView(page);
                // page is the leftmost visible page, and page+1 is the one sliding in from the
                // right. At the last page page+1 has no cached fragment, so nextView is null and
                // only logged.
                nextView = getCellView(page+1);

                if(currentView != null){
                    // The current page goes from scale 0.8 at offset 0 to about 0.6 at offset 1,
                    // turning from 0 to 60 degrees. The next page goes from 0.6 to about 0.8,
                    // turning from -60 to 0 degrees. At offset 0.5 both are at 0.7, turned 30 and
                    // -30 degrees.
                    float scale = 0.8f-0.19999999f*positionOffset;
                    // Scale and rotation view properties need API 11 or later.
                    if(Build.VERSION.SDK_INT > 10) {
                        currentView.setScaleX(scale);
                        currentView.setScaleY(scale);
                        float rot = 60*positionOffset;
                        currentView.setRotationY(rot);
                    }
                }else{
                    Log.d("----", "cur = null");
                }

                if(nextView != null){
                    float nextScale = 0.6f+0.19999999f*positionOffset;
                    if(Build.VERSION.SDK_INT > 10) {
                        nextView.setScaleX(nextScale);
                        nextView.setScaleY(nextScale);

                        float nextrot = -60*(1-positionOffset);
                        nextView.setRotationY(nextrot);
                    }

                }else{
                    Log.d("----", "next = null");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        if(Build.VERSION.SDK_INT > 10) {
            // A negative margin of half the screen width makes neighbouring pages overlap. For
            // example, a 1080 px wide screen gives 50*1080/100 = 540, so the margin is -540.
            int margin = -(50*ViewUtils.getScreenSize().x/100);
            pager.setPageMargin(margin);
        }

        return pager;
    }

    /**
     * Returns the content view of the fragment cached for that position, or null if no fragment
     * has been built there yet.
     */
    private View getCellView(int index) {
        CarouselFragment fragment = cachedViews.get(index);
        if(fragment != null)
            return fragment.getContentView();
        else{
            Log.d("---", "F is null position : " + index);
            return null;
        }
    }

    @Override
    public void updateVisibility(){
        // onClick, itemsValue and currentIndex are read by the adapter while it builds pages, so
        // they must be set before the adapter is created. Each update makes a new adapter, which
        // rebuilds all pages.
        onClick = getOnClick();
        // getItemsValue throws when no Items are defined. In that case the method stops here and
        // the old adapter stays installed.
        itemsValue = getItemsValue();

        // Index is resolved to an int on each update. For example, an Index of 2 makes the pager
        // open on the third page.
        currentIndex = getIndex();

        adapter = new CarouselAdapter(
                this,
                ViewUtils.getMainFrame().getContext(),
                ViewUtils.getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Not smooth: setAdapter has just taken the old pages away, and a pager without pages does
        // not scroll smoothly, so a screen shown again would stay at the first page.
        pager.setCurrentItem(currentIndex, false);
        // Out of the window it builds no pages here, and a pager that had none to take away is not
        // laid out again when its screen comes back: that layout builds them.
        pager.requestLayout();
    }

    /**
     * Null until createView runs. updateVisibility and onEvent both call methods on it without
     * checking.
     */
    CarouselPager pager;
    public int initialPage = 0;

    View currentView = null;
    View nextView = null;

    private CarouselAdapter adapter;
    PagerAdapter pagerAdapter;
    public int currentIndex;

    float scale;
    ScriptData itemsValue;

    // -------------------------- Index ------------------------

    private Object indexCache;

    public int getIndex() {
        ScriptData val = getIndexSource(getRuntime().getContext().getResolver());
        // The Index property is evaluated again on each call, so a changed script value gives a
        // new starting page at the next update.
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
            // The cast assumes CellViewTemplate is a ViewHost. Any other type throws
            // ClassCastException. When it is absent the result stays null and the lookup is
            // repeated on each call.
            cellTemplate = (ViewHost)getChild("CellViewTemplate");
        }
        return cellTemplate;
    }

    @Override
    public void doInit(ViewHost parent, ViewGroup root) {
        super.doInit(parent, root);
        registerSelf();
    }

    // -------------------------- OnClick ------------------------
    public Action getOnClick() {
        if(onClickAction == null) {
            // Same lookup rule as the cell template: the child must be an Action, and a missing
            // one is looked up again on each call.
            onClickAction = ((Action)getChild("OnClick"));
        }
        return onClickAction;
    }

    Action onClick;
    /**
     * Maps a page position to its fragment. getCellView reads it back, and a position with no
     * entry yields a null view.
     */
    HashMap<Integer, CarouselFragment> cachedViews = new HashMap<Integer, CarouselFragment>();

    @Override
    public void onEvent(ViewEvent event, Object arg) {
        // On disappear the adapter is detached and the fragment cache is replaced, so later scroll
        // callbacks find no views from the old pages.
        if(event == ViewEvent.WILL_DISAPPEAR) {
            Log.i("carousel", "WILL_DISAPPEAR");
            adapter = null;
            pagerAdapter = null;
            pager.setAdapter(null);
            cachedViews = new HashMap<Integer, CarouselFragment>();
        }
    }
}
