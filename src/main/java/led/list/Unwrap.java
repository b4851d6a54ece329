/*
 * Strips layers of single-element collections from the value of the Source child and returns the
 * innermost value. The loop stops at the first value that is not a collection or whose size is not
 * 1. An empty list or a list of two items is therefore returned unchanged.
 */
package led.list;

import java.util.ArrayList;
import java.util.List;

import app.core.ExecutionContext;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ScriptDataUtil;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class Unwrap extends GenerateBase implements ValueSupplier {

    private ValueSupplier source;

    public Unwrap(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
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
        // A missing Source child makes getSourceValue throw before any unwrapping.
        ScriptData sourceRes = getSourceValue();
        // descend while the value is a single-element collection
        while(sourceRes.size() == 1 && ScriptDataUtil.isCollection(sourceRes))
            sourceRes = sourceRes.getAt(0);
        // For example, [[["x"]]] becomes "x", while [["a","b"]] becomes ["a","b"].
        return sourceRes;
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
}
