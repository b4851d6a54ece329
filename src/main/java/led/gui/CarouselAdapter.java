package led.gui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import app.core.ScriptContext;
import app.core.ScriptData;

/**
 * Builds one fragment per carousel position. The item is bound into the script scope while its
 * cell is built. A page it lets go is removed, not kept for a later adapter, so the next adapter
 * builds its pages anew and puts them in cachedViews.
 */
class CarouselAdapter extends FragmentStatePagerAdapter {
    final CarouselInstance carousel;

    private FragmentManager fragmentManager;
    private Context context;

    public CarouselAdapter(
        CarouselInstance carousel,
        Context context,
        FragmentManager fragmentManager){

        super(fragmentManager);
        this.carousel = carousel;
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Log.e("CarouselAdapter.getItem:", "pos:" + position);

        carousel.scale = 0.6f;
        // Position wraps around the item count, e.g. position 7 with 5 items uses item 2. Items
        // must not be empty, because position % 0 throws ArithmeticException.
        ScriptData itemData = carousel.itemsValue.getAt(position % carousel.itemsValue.size());
        // The item is entered as context and pushed on the scope. The finally block pops and
        // leaves in reverse order, so the scope stays balanced even if building the cell throws.
        ScriptContext ctx = carousel.getRuntime().beginCall(itemData, false);
        carousel.getRuntime().getContext().pushParam(itemData);
        ViewHost cell = null;
        View v = null;
        try{
            String cellName = carousel.getCellTypeIdentifier();
            // If the identifier is "Default", use "CellViewTemplate".
            if(cellName.equalsIgnoreCase("Default")){
                cellName = "CellViewTemplate";
            }

            cell = (ViewHost)carousel.getChild(cellName);

            cell.updateContent(null, null);
            cell.updateContent();

            v = cell.getView();

            ViewPager.LayoutParams lp =
                new ViewPager.LayoutParams();
            lp.gravity = Gravity.CENTER;
            v.setLayoutParams(lp);

            if(carousel.onClick != null){
                v.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Click data is the item this page was built for, which is not the
                        // current item when a neighbouring page is tapped.
                        ScriptContext onClickCtx = carousel.getRuntime().beginCall(itemData, true);
                        carousel.onClick.run();
                        carousel.getRuntime().endCall(onClickCtx);
                    }

                });
            }
        }finally{
            carousel.getRuntime().getContext().popParam();
            carousel.getRuntime().endCall(ctx);
        }

        // The flag passed after scale is true only for the page whose wrapped position equals
        // currentIndex, and only while the cache holds fewer fragments than there are items. The
        // next two flags tell whether the current item is past this position or before it. The
        // fragment is cached under its raw position and replaces any earlier one.
        boolean createNew = carousel.cachedViews.size() < carousel.itemsValue.size();
        CarouselFragment fragment = CarouselFragment.newInstance(cell, v, context, position,
                carousel.scale, carousel.currentIndex == position % carousel.itemsValue.size() && createNew,
                carousel.pager.getCurrentItem() > position, carousel.pager.getCurrentItem() < position);
        carousel.cachedViews.put(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return carousel.itemsValue.size();
    }

}
