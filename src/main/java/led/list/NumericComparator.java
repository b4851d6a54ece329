/*
 * Orders two values either numerically or as text, depending on the AsIntegers property, so it can
 * act as the comparator of an ordering node. With AsIntegers on, each value is read as an integer
 * through the context resolver, or as a double if that read throws, and the two numbers are
 * compared. With it off, both values are read as strings and compared lexicographically.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

public class NumericComparator extends ComperatorNode {

    private Object asIntegers;

    public NumericComparator(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    @Override
    public int compare(ScriptData o1, ScriptData o2) {
        int result = 0;
        // AsIntegers is resolved on every comparison, so a sort goes through the resolver once per
        // compare call.
        boolean ints = resolveBoolean(getAsIntegers(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AsIntegers");
        if(ints) {
            // fall back to a double when the value is not an integer
            double n1;
            try {
                n1 = getRuntime().getContext().getResolver().getInteger(o1, 0);
            } catch(Exception e) {
                n1 = getRuntime().getContext().getResolver().getDouble(o1, 0d);
            }
            double n2;
            try {
                n2 = getRuntime().getContext().getResolver().getInteger(o2, 0);
            } catch(Exception e) {
                n2 = getRuntime().getContext().getResolver().getDouble(o2, 0d);
            }
            if (n1 > n2) result = 1;
            else if (n2 > n1) result = -1;
        } else {
            String s1 = getRuntime().getContext().getResolver().getString(o1, "");
            String s2 = getRuntime().getContext().getResolver().getString(o2, "");
            // String order goes by character codes, so "10" sorts before "9", while numeric mode
            // puts 9 first.
            result = s1.compareTo(s2);
        }
        return result;
    }

    public ScriptData getAsIntegers(ValueResolver resolver) {
        if(asIntegers == null) {
            asIntegers = getProperty("AsIntegers");
        }
        return evaluate(asIntegers, resolver);
    }

    @Override
    public Selection getChildByName(String childName) {
        return ValueWrapper.empty();
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }
}
