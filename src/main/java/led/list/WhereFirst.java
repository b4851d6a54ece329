/*
 * Filters the items of the Source list by the Condition property and returns either every matching
 * item or only the first one. Each item is pushed as the current parameter while Condition is
 * resolved, so the condition reads that item, and it is popped in a finally block. With
 * ReturnWithIndex on, each match is returned as a two-element list of its index and the item.
 * OnlyFirst and ReturnWithIndex are resolved once per call.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class WhereFirst extends GenerateBase implements ValueSupplier {

    private ValueSupplier source;
    private Object onlyFirst, returnWithIndex, condition;

    public WhereFirst(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    public ScriptData getOnlyFirst(ValueResolver resolver) {
        if(onlyFirst == null) {
            onlyFirst = getProperty("OnlyFirst");
        }
        return evaluate(onlyFirst, resolver);
    }

    public ScriptData getReturnWithIndex(ValueResolver resolver) {
        if(returnWithIndex == null) {
            returnWithIndex = getProperty("ReturnWithIndex");
        }
        return evaluate(returnWithIndex, resolver);
    }

    @Override
    public Selection getChildByName(String childName) {
        Selection l = null;
        if ("Source".equals(childName)) {
            l = new ValueWrapper(getSource(), false);
        }
        if(l == null) l = ValueWrapper.empty();
        return l;
    }

    public ScriptData getCondition(ValueResolver resolver) {
        if(condition == null) {
            condition = getProperty("Condition");
        }
        return evaluate(condition, resolver);
    }

    @Override
    protected ScriptData execute() {
        ScriptData instance;

        ArrayList<ScriptData> filteredItems = null;
        boolean returnOne = isOnlyFirst();
        boolean withIndex = isReturnWithIndex();
        // With OnlyFirst and no matching item, the loop falls through and null is passed to
        // wrap below, which gives the null value.
        if(!returnOne) filteredItems = new ArrayList<ScriptData>();

        ScriptData src = getSourceValue();
        // Items are walked by index so that the position can be attached to matches.
        for(int i = 0; i < src.size(); i++) {

            ScriptData item = src.getAt(i);
            // the condition is evaluated against the current item
            getRuntime().getContext().pushParam(item);
            try {
                // Condition is resolved anew for each item; its property object is cached, but it
                // is evaluated while that item is on top of the parameter stack.
                if (isConditionMet()) {

                    if(withIndex) {
                        ArrayList<ScriptData> iItem = new ArrayList<ScriptData>();
                        // For example, a match at position 2 with value v gives [2, v]; the index
                        // counts from 0 in the source list.
                        iItem.add(ScriptData.wrap(i));
                        iItem.add(src.getAt(i));
                        instance = ScriptData.wrap(iItem);
                    } else {
                        instance = src.getAt(i);
                    }

                    if (!returnOne) {
                        filteredItems.add(instance);
                    } else {
                        // Returning from inside the try still runs the finally block, so the
                        // parameter pushed for this item is popped before the method exits.
                        return instance;
                    }
                }
            } finally {
                getRuntime().getContext().popParam();
            }
        }
        // Without OnlyFirst, no matches give an empty list rather than null, because filteredItems
        // was created before the loop.
        instance = ScriptData.wrap(filteredItems);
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
        ArrayList<Object> result = new ArrayList<Object>();
        if(getSource() != null)
            result.add(getSource());
        return result;
    }

    public boolean isOnlyFirst() {
        return resolveBoolean(getOnlyFirst(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "OnlyFirst");
    }

    public boolean isReturnWithIndex() {
        return resolveBoolean(getReturnWithIndex(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "ReturnWithIndex");
    }

    public boolean isConditionMet() {
        return resolveBoolean(getCondition(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Condition");
    }
}
