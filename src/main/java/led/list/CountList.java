/*
 * Builds a list that repeats the value of the Source child Count times. The source is evaluated
 * once, and that same ScriptData object is added at every position, so all entries share one
 * instance.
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

public class CountList extends GenerateBase implements ValueSupplier {

    private ValueSupplier source;
    private Object count;

    public CountList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    public ScriptData getCount(ValueResolver resolver) {
        if(count == null) {
            count = getProperty("Count");
        }
        return evaluate(count, resolver);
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

    @Override
    public ScriptData execute() {

        // Count is resolved before the source is read; a negative Count makes the ArrayList
        // constructor throw IllegalArgumentException before any source evaluation.
        int count = getCountValue();
        ArrayList<ScriptData> arrayList = new ArrayList<ScriptData>(count);
        // For example, Count 3 over a source value v gives [v, v, v], and Count 0 gives an empty
        // list after the source has still been evaluated.
        ScriptData src = getSource().get();
        for(int i = 0; i < count; i++) {
            arrayList.add(src);
        }
        return ScriptData.wrap(arrayList);
    }

    public ValueSupplier getSource() {
        if(source == null) {
        	source = getChild("Source");
        }
        return source;
    }

    public int getCountValue() {
        return resolveInt(getCount(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Count");
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<Object>();
        if(getSource() != null)
            result.add(getSource());
        return result;
    }
}
