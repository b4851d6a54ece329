/*
 * Combines the lists from several Source children position by position into a list of tuples. All
 * sources are evaluated first, in order. Tuple n then holds element n of each source, in source
 * order. The output is as long as the shortest source.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.SupplierList;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class ZipList extends GenerateBase implements ValueSupplier {

    private SupplierList<ValueSupplier> sources;

    public ZipList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    @Override
    public Selection getChildByName(String childName) {
        Selection l = null;
        if ("Source".equals(childName)) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            for (ExecutionContext child : getSources()) arrayList.add(child);
            l = new ValueWrapper(arrayList, true);
        }
        if(l == null) l = ValueWrapper.empty();
        return l;
    }

    @Override
    public ScriptData execute() {
        ArrayList<ScriptData> arrayList = new ArrayList<ScriptData>();

        ArrayList<ScriptData> sourceItems = new ArrayList<ScriptData>();
        for(ValueSupplier source : getSources()) {
            sourceItems.add(source.get());
        }

        int index = 0;
        // stops as soon as the shortest source is exhausted
        boolean makeZip = !sourceItems.isEmpty();
        while(makeZip) {
            ArrayList<ScriptData> tuple = new ArrayList<ScriptData>(sourceItems.size());
            for (ScriptData sourceItem : sourceItems) {
                if (index < sourceItem.size()) {
                    ScriptData item = sourceItem.getAt(index);
                    tuple.add(item);
                } else {
                    // The partly filled tuple is discarded, because makeZip is now false and the
                    // add below is skipped.
                    makeZip = false;
                    break;
                }
            }
            if(makeZip) {
                ScriptData instance = ScriptData.wrap(tuple);
                arrayList.add(instance);
                // For example, sources [a,b,c] and [1,2] give [[a,1],[b,2]]; at index 2 the second
                // source is exhausted.
                index++;
            }
        }

        return ScriptData.wrap(arrayList);
    }

    public SupplierList<ValueSupplier> getSources() {
        if(sources == null) {
            // Sources are collected once and cached; getChildByName and getChildren expose this
            // same list.
            sources = new SupplierList<ValueSupplier>(findChildren("Source", true));
        }
        return sources;

    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<Object>();
        for(ExecutionContext sc : getSources()) {
            result.add(sc);
        }
        return result;
    }
}
