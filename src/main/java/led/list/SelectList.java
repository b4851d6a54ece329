/*
 * Maps each item of the Source list through a chain of Via steps and then passes the collected
 * results to the Aggregator child. For each item the steps run in order, each evaluated with the
 * previous step's output as its data. A step can drop the item when it yields nothing. OriginalVar
 * makes the untransformed item visible as the variable Original while the steps run. PassParams
 * concatenates the current parameter into the item before each step. Kept items are collected in
 * source order.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.SupplierList;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class SelectList extends GenerateBase implements ValueSupplier {

    private ValueSupplier source;
    private SupplierList<ValueSupplier> via;
    private ValueSupplier aggregator;
    private Object originalVar, passParams;

    public SelectList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    public ScriptData getOriginalVar(ValueResolver resolver) {
        if(originalVar == null) {
            originalVar = getProperty("OriginalVar");
        }
        return evaluate(originalVar, resolver);
    }

    public ScriptData getPassParams(ValueResolver resolver) {
        if(passParams == null) {
            passParams = getProperty("PassParams");
        }
        return evaluate(passParams, resolver);
    }

    @Override
    public Selection getChildByName(String childName) {
        Selection l = null;
        if ("Source".equals(childName)) {
            l = new ValueWrapper(getSource(), false);
        } else if ("Via".equals(childName)) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            for (ExecutionContext child : getVia()) arrayList.add(child);
            l = new ValueWrapper(arrayList, true);
        } else if ("Aggregator".equals(childName)) {
            l = new ValueWrapper(getAggregator(), false);
        }
        if(l == null) l = ValueWrapper.empty();
        return l;
    }

    @Override
    protected ScriptData execute() {
        ScriptData sourceRes = getSourceValue();
        ArrayList<ScriptData> arrayList = new ArrayList<ScriptData>(sourceRes.size());
        // Both flags are resolved once before the loop and apply to every item.
        boolean setVar = isOriginalVar();
        boolean passParams = isPassParams();
        for(int i = 0; i < sourceRes.size(); i++) {
            ScriptData iItem = sourceRes.getAt(i);
            // Original is defined before any step runs and removed in the finally block, so it
            // does not outlive the item even when a step throws.
            if(setVar) getRuntime().getContext().defineVariable("Original", iItem);
            boolean accept = true;
            try {
                for (ValueSupplier node : getVia()) {
                    if(passParams) {
                        // This runs before every step, so with three Via steps the current
                        // parameter is concatenated three times, each time onto the previous
                        // step's output.
                        ScriptData params = getRuntime().getContext().peekParam();
                        iItem = iItem.concat(params);
                    }
                    iItem = getRuntime().getContext().evalWithData(node, iItem);
                    // a step marked RemoveEmpty drops the item when it yields nothing
                    if(getRuntime().getContext().getResolver().getBoolean(node.getCurrentNode().getFirst("RemoveEmpty"), null) && iItem.isEmpty()) {
                        // Once the item is dropped, its later steps are skipped and nothing is
                        // added to the list for it.
                        accept = false;
                        break;
                    }
                }
            } finally {
                if(setVar) getRuntime().getContext().removeVariable("Original", false);
            }
            if(accept) {
                arrayList.add(iItem);
            }
        }

        ScriptData instance = ScriptData.wrap(arrayList);
        // The aggregator receives the whole list of kept items as its data, and its result, not
        // the list itself, is returned.
        instance = getRuntime().getContext().evalWithData(getAggregator(), instance);
        return instance;
    }

    public ValueSupplier getSource() {
        if(source == null) {
        	source = getChild("Source");
        }
        return source;
    }

    public ScriptData getSourceValue() {
        ValueSupplier node = getSource();
        if(node == null) throw new RuntimeException("Failed to generate \"Source\" since it is null");
        return node.get();
    }

    @Override
    public List<Object> getChildren() {
        // Children are listed as Source first, then the Via steps in order, then Aggregator.
        ArrayList<Object> result = new ArrayList<Object>();
        if(getSource() != null)
            result.add(getSource());
        for(ExecutionContext sc : getVia()) {
            result.add(sc);
        }
        if(getAggregator() != null)
            result.add(getAggregator());
        return result;
    }

    public SupplierList<ValueSupplier> getVia() {
        if(via == null) {
            // The Foreach that built this node holds the defaults. Via children
            // fall back to its removeEmptyDefaults.
            via = new SupplierList<ValueSupplier>(findChildrenWithDefault("Via", ((Foreach)getInstantiator()).removeEmptyDefaults, true));
        }
        return via;
    }

    public ValueSupplier getAggregator() {
        if(aggregator == null) {
        	aggregator = getChild("Aggregator");
        }
        return aggregator;
    }

    public boolean isOriginalVar() {
        return resolveBoolean(getOriginalVar(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "OriginalVar");
    }

    public boolean isPassParams() {
        return resolveBoolean(getPassParams(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "PassParams");
    }
}
