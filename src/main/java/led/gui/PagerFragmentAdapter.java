package led.gui;

import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;

import app.core.ScriptContext;
import app.core.ScriptData;
import led.android.ScreenFragment;

/**
 * Builds one fragment per page. The item is bound into the script scope while its cell is built.
 */
class PagerFragmentAdapter extends android.support.v4.app.n {
    final PagerInstance pagerInstance;

    public PagerFragmentAdapter(PagerInstance pagerInstance, android.support.v4.app.j fragmentManager){
        super(fragmentManager);
        this.pagerInstance = pagerInstance;
    }

    @Override
    public Fragment a(int position) {
        // The position is used directly as the item index. It stays below the count that b()
        // returns, which is itemsValue.size().
        ScriptData itemData = pagerInstance.itemsValue.getAt(position);
        // The item is entered as context and pushed on the scope. The finally block pops and
        // leaves in reverse order, so the scope stays balanced even if building the cell throws.
        ScriptContext ctx = pagerInstance.getScriptContext().enter(itemData, false);
        pagerInstance.getScriptContext().getScope().push(itemData);
        ViewHost cell = null;
        View v = null;
        try{
            // "Default" matches in any letter case and selects CellViewTemplate.
            String cellName = pagerInstance.getCellTypeIdentifier();
            // If the identifier is "Default", use "CellViewTemplate".
            if(cellName.equalsIgnoreCase("Default")){
                cellName = "CellViewTemplate";
            }

            cell = (ViewHost)pagerInstance.getNamedObject(cellName);

            cell.attach(null, null);
            cell.updateContent();

            v = cell.getView();

            android.support.v4.view.bd lp =
                new android.support.v4.view.bd();
            lp.b = Gravity.CENTER;
            v.setLayoutParams(lp);

            if(pagerInstance.onClick != null){
                v.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        // Click data comes from the pager's current item at click time, not from
                        // the position this page was built for.
                        ScriptData onClickData = pagerInstance.itemsValue.getAt(pagerInstance.pager.getCurrentItem());
                        ScriptContext onClickCtx = pagerInstance.getScriptContext().enter(onClickData, true);
                        pagerInstance.onClick.run();
                        pagerInstance.getScriptContext().leave(onClickCtx);
                    }

                });
            }
        }finally{
            pagerInstance.getScriptContext().getScope().pop();
            pagerInstance.getScriptContext().leave(ctx);
        }

        ScreenFragment fragment = new ScreenFragment(cell, v);
        return fragment;
    }

    @Override
    public int b() {
        return pagerInstance.itemsValue.size();
    }

}
