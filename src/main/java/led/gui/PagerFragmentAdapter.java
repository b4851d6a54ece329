package led.gui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import app.core.ScriptContext;
import app.core.ScriptData;
import led.android.ScreenFragment;

/**
 * Builds one fragment per page. The item is bound into the script scope while its cell is built.
 * A page it lets go is removed, not kept for a later adapter, so the next one builds its own.
 */
class PagerFragmentAdapter extends FragmentStatePagerAdapter {
    final PagerInstance pagerInstance;

    public PagerFragmentAdapter(PagerInstance pagerInstance, FragmentManager fragmentManager){
        super(fragmentManager);
        this.pagerInstance = pagerInstance;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as the item index. It stays below the count that getCount()
        // returns, which is itemsValue.size().
        ScriptData itemData = pagerInstance.itemsValue.getAt(position);
        // The item is entered as context and pushed on the scope. The finally block pops and
        // leaves in reverse order, so the scope stays balanced even if building the cell throws.
        ScriptContext ctx = pagerInstance.getRuntime().beginCall(itemData, false);
        pagerInstance.getRuntime().getContext().pushParam(itemData);
        ViewHost cell = null;
        View v = null;
        try{
            // "Default" matches in any letter case and selects CellViewTemplate.
            String cellName = pagerInstance.getCellTypeIdentifier();
            // If the identifier is "Default", use "CellViewTemplate".
            if(cellName.equalsIgnoreCase("Default")){
                cellName = "CellViewTemplate";
            }

            cell = (ViewHost)pagerInstance.getChild(cellName);

            cell.updateContent(null, null);
            cell.updateContent();

            v = cell.getView();

            ViewPager.LayoutParams lp =
                new ViewPager.LayoutParams();
            lp.gravity = Gravity.CENTER;
            v.setLayoutParams(lp);

            if(pagerInstance.onClick != null){
                v.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Click data comes from the pager's current item at click time, not from
                        // the position this page was built for.
                        ScriptData onClickData = pagerInstance.itemsValue.getAt(pagerInstance.pager.getCurrentItem());
                        ScriptContext onClickCtx = pagerInstance.getRuntime().beginCall(onClickData, true);
                        pagerInstance.onClick.run();
                        pagerInstance.getRuntime().endCall(onClickCtx);
                    }

                });
            }
        }finally{
            pagerInstance.getRuntime().getContext().popParam();
            pagerInstance.getRuntime().endCall(ctx);
        }

        return new ScreenFragment(cell, v);
    }

    @Override
    public int getCount() {
        return pagerInstance.itemsValue.size();
    }

}
