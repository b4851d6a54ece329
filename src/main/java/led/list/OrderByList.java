/*
 * Sorts the items of the Source list with a comparator node configured under Comperator. execute
 * copies the source elements into a list and sorts it with an OrderComparator. For each item, that
 * comparator evaluates the ComperatorValue child to get the item's sort key and passes the two
 * keys to the comperator node. Ascending sets the sign of the result. The Source and
 * ComperatorValue children and the comperator node are kept in fields once they are found.
 */
package led.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class OrderByList extends GenerateBase implements ValueSupplier {

    private ValueSupplier source;
    private Object ascending;
    private ValueSupplier comperatorValue;
    private ComperatorNode comperator;

    public OrderByList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    public ScriptData getAscending(ValueResolver resolver) {
        if(ascending == null) {
            ascending = getProperty("Ascending");
        }
        return evaluate(ascending, resolver);
    }

    @Override
    public Selection getChildByName(String childName) {
        Selection l = null;
        if ("Source".equals(childName)) {
            l = new ValueWrapper(getSource(), false);
        } else if ("ComperatorValue".equals(childName)) {
            l = new ValueWrapper(getComperatorValue(), false);
        } else if ("Comperator".equals(childName)) {
            l = new ValueWrapper(getComperator(), false);
        }
        if(l == null) l = ValueWrapper.empty();
        return l;
    }

    @Override
    public ScriptData execute() {
        ScriptData sourceItems = getSourceValue();
        // Copying into a fresh list leaves the source value itself unsorted; Collections.sort is
        // stable, so items with equal keys keep their source order.
        ArrayList<ScriptData> instances = new ArrayList<ScriptData>(sourceItems.size());
        for (int i = 0; i < sourceItems.size(); i++) {
            ScriptData instance = sourceItems.getAt(i);
            instances.add(instance);
        }
        // Ascending is resolved once here and stays fixed for the whole sort.
        Collections.sort(instances, new OrderComparator(this, isAscending()));
        return ScriptData.wrap(instances);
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
        if(getComperatorValue() != null)
            result.add(getComperatorValue());
        if(getComperator() != null)
            result.add(getComperator());
        return result;
    }

    public boolean isAscending() {
        return resolveBoolean(getAscending(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Ascending");
    }

    public ValueSupplier getComperatorValue() {
        if(comperatorValue == null) {
        	comperatorValue = getChild("ComperatorValue");
        }
        return comperatorValue;
    }

    public ComperatorNode getComperator() {

        if(comperator == null) {
            // Reads the Comperator entry of this node's configuration; an empty entry returns null
            // without caching anything, so the lookup runs again on each call.
            ScriptData instance = getCurrentNode().getFirst("Comperator");
            if (instance.isEmpty()) return null;
            String type = instance.getString("t");
            if (type == null) {
                // For example, a "t" of "list.NumericComparator" becomes
                // "led.list.NumericComparator", while a missing "t" falls back to the default type
                // name.
                type = "led.list.Comperator";
            } else {
                type = "led." + type;
            }
            comperator = (ComperatorNode) GcRegistry.getInstance().buildNamed(type, instance, this);
        }
        return comperator;
    }
}
