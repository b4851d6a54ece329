/*
 * Produces Count strings, one for each index from 0 to Count minus 1, each left-padded with the
 * letter A until it reaches the Length property. An index that already has at least Length
 * characters is kept as it is.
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

public class PaddedList extends GenerateBase implements ValueSupplier {

    private Object count, length;

    public PaddedList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    public ScriptData getCount(ValueResolver resolver) {
        if(count == null) {
            count = getProperty("Count");
        }
        return evaluate(count, resolver);
    }

    public ScriptData getLength(ValueResolver resolver) {
        if(length == null) {
            length = getProperty("Length");
        }
        return evaluate(length, resolver);
    }

    @Override
    public Selection getChildByName(String childName) {
        return ValueWrapper.empty();
    }

    @Override
    public ScriptData execute() {
        int count = getCountValue();
        // Count 0 gives an empty list; a negative Count makes the ArrayList constructor throw
        // IllegalArgumentException.
        ArrayList<ScriptData> arrayList = new ArrayList<ScriptData>(count);
        for(int i = 0; i < count; i++) {
            String l = i+"";
            // Length is resolved again on every pass of the inner loop test, so it is read several
            // times for each index.
            String add = "";
            // left-pad the index with "A" up to the configured length
            for(int ii = 0; ii < getLengthValue()-l.length(); ii++) {
                add += "A";
            }
            // For example, Count 12 and Length 3 give "AA0" through "AA9", then "A10" and "A11".
            arrayList.add(ScriptData.wrap(add+l));
        }
        return ScriptData.wrap(arrayList);
    }

    public int getCountValue() {
        return resolveInt(getCount(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Count");
    }

    public int getLengthValue() {
        return resolveInt(getLength(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Length");
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }
}
