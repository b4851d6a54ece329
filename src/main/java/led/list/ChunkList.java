/*
 * Splits the list produced by the Source child into consecutive sublists of Size items each, with
 * a shorter final sublist for any remainder. execute reads the source once and wraps each element.
 * It moves a chunk into the result as soon as the chunk reaches the size and then starts a new
 * one. The Size property and the Source child are looked up lazily and cached in fields, so later
 * calls reuse them.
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

public class ChunkList extends GenerateBase implements ValueSupplier {

    private ValueSupplier source;
    private Object size;

    public ChunkList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    /**
     * The raw property is fetched once and cached, but it is evaluated again with the given
     * resolver on every call, so its value can differ between calls.
     */
    public ScriptData getSize(ValueResolver resolver) {
        if(size == null) {
            size = getProperty("Size");
        }
        return evaluate(size, resolver);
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
        int chunkSize = getSizeValue();
        // Capacity is only a hint: 7 items in chunks of 3 reserve 2 slots, but the result ends
        // with 3 chunks because the leftover item forms its own chunk below.
        List<ScriptData> instances = new ArrayList<ScriptData>(sourceRes.size()/chunkSize);
        List<ScriptData> currentChunk = new ArrayList<ScriptData>(chunkSize);

        for(Object o : sourceRes) {
            ScriptData instance = ScriptData.wrap(o);
            currentChunk.add(instance);
            if(currentChunk.size() >= chunkSize) {
                instance = ScriptData.wrap(currentChunk);
                instances.add(instance);
                currentChunk = new ArrayList<ScriptData>(chunkSize);
            }
        }
        // Emits the partial chunk left over when the source length is not a multiple of the size;
        // an empty source yields an empty outer list.
        if(currentChunk.size() > 0) {
            ScriptData instance = ScriptData.wrap(currentChunk);
            instances.add(instance);
        }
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
        return result;
    }

    public int getSizeValue() {
        return resolveInt(getSize(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Size");
    }
}
