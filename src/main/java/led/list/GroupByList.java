/*
 * Groups the items of the Source list into a map keyed by the string that the By property resolves
 * to for each item. Each item is pushed as the current parameter so that By is evaluated against
 * it, and it is popped in a finally block. Items with the same key are collected in source order
 * into a ListValue. If an Aggregator child exists, each group's list is then replaced by the
 * result of evaluating the aggregator with that list as data.
 */
package led.list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ListValue;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class GroupByList extends GenerateBase implements ValueSupplier {

    private ValueSupplier source;
    private Object by;
    private ValueSupplier aggregator;

    public GroupByList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    /**
     * The By property object is cached, but it is evaluated again for every item, which is what
     * lets it give a different key per item.
     */
    public ScriptData getBy(ValueResolver resolver) {
        if(by == null) {
            by = getProperty("By");
        }
        return evaluate(by, resolver);
    }

    @Override
    public Selection getChildByName(String childName) {
        Selection l = null;
        if ("Source".equals(childName)) {
            l = new ValueWrapper(getSource(), false);
        } else if ("Aggregator".equals(childName)) {
            l = new ValueWrapper(getAggregator(), false);
        }
        if(l == null) l = ValueWrapper.empty();
        return l;
    }

    @Override
    public ScriptData execute() {
        Map<String, ScriptData> resultMap = new HashMap<String, ScriptData>();
        for (Object o : getSourceValue()) {
            ScriptData sItem = ScriptData.wrap(o);
            // The push has to come before getByValue, and the pop in finally keeps the parameter
            // stack balanced even when resolving the key throws.
            getRuntime().getContext().pushParam(sItem);
            try {
                String grp = getByValue();
                ScriptData result = resultMap.get(grp);
                if (result == null) {
                    // Every map value is created here as a ListValue, and the cast on the add
                    // below relies on that.
                    result = new ListValue();
                    resultMap.put(grp, result);
                }
                ((ListValue) result).getItems().add(sItem);
            } finally {
                getRuntime().getContext().popParam();
            }
        }
        if(getAggregator() != null) {
            // Only the values of keys that already exist are replaced, so the key set does not
            // change while this loop iterates it.
            for(String key : resultMap.keySet()) {
                ScriptData instance = resultMap.get(key);
                instance = getRuntime().getContext().evalWithData(getAggregator(), instance);
                resultMap.put(key, instance);
            }
        }
        // The groups sit in a HashMap, so their order is not tied to the order in which keys first
        // appeared in the source.
        return ScriptData.wrap(resultMap);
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
        ArrayList<Object> result = new ArrayList<Object>();
        if(getSource() != null)
            result.add(getSource());
        if(getAggregator() != null)
            result.add(getAggregator());
        return result;
    }

    public String getByValue() {
        return resolveString(getBy(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "By");
    }

    public ValueSupplier getAggregator() {
        if(aggregator == null) {
            aggregator = getChild("Aggregator");
        }
        return aggregator;
    }
}
