/*
 * Returns the number of elements in the value produced by the Source child, wrapped as a
 * ScriptData. The Source child is found once and cached. getSourceValue throws a RuntimeException
 * when it is absent, so a missing source fails instead of yielding zero.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class LengthOf extends GenerateBase implements ValueSupplier {

    private ValueSupplier source;

    public LengthOf(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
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
        ScriptData sourceRes = getSourceValue();
        return ScriptData.wrap(sourceRes.size());
    }

    /**
     * A null result is not cached, so the getChild lookup repeats on every call while no Source
     * child is found.
     */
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
}
