/*
 * Joins values from one or more Source children into a single string, with a separator between
 * pieces. Each source is evaluated in order. With InternalConcat on, every element of its value is
 * appended; otherwise only its first element is. Each piece is turned into text by the context
 * resolver with an empty-string default. The separator is appended after every piece, so the final
 * one is cut off before the string is wrapped and returned.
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

public class ConcatList extends GenerateBase implements ValueSupplier {

    private SupplierList<ValueSupplier> sources;
    private Object separator, internalConcat;

    public ConcatList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    /**
     * The Separator and InternalConcat property objects are fetched once into fields and evaluated
     * again with the given resolver on each call.
     */
    public ScriptData getSeparator(ValueResolver resolver) {
        if(separator == null) {
            separator = getProperty("Separator");
        }
        return evaluate(separator, resolver);
    }

    public ScriptData getInternalConcat(ValueResolver resolver) {
        if(internalConcat == null) {
            internalConcat = getProperty("InternalConcat");
        }
        return evaluate(internalConcat, resolver);
    }

    @Override
    public Selection getChildByName(String childName) {
        Selection l = null;
        if ("Source".equals(childName)) {
            ArrayList<Object> arrayList = new ArrayList<Object>();
            for (ExecutionContext child : getSources()) arrayList.add(child);
            l = new ValueWrapper(arrayList, true);
        }
        if(l == null) l = ValueWrapper.empty();
        return l;
    }

    @Override
    protected ScriptData execute() {
        StringBuilder sb = new StringBuilder();
        String separator = getSeparatorString();
        // The InternalConcat flag is resolved again for every source rather than once per call.
        for(ValueSupplier source : getSources()) {
            if(hasInternalConcat()){
                ScriptData value = source.get();
                for (int i = 0; i < value.size(); i++) {
                    ScriptData item = value.getAt(i);
                    sb.append(getRuntime().getContext().getResolver().getString(item, ""));
                    sb.append(separator);
                }
            }
            else {
                ScriptData value = source.get();
                sb.append(getRuntime().getContext().getResolver().getString(value.first(), ""));
                sb.append(separator);
            }
        }
        // drop the trailing separator
        if(sb.length() > 0) {
            // For example, pieces "a" and "b" with separator ", " build "a, b, ", and removing the
            // last two characters gives "a, b"; an empty builder is left untouched.
            sb.delete(sb.length()-separator.length(), sb.length());
        }
        return ScriptData.wrap(sb.toString());
    }

    /**
     * Source children are collected once and cached in the order findChildren returns them;
     * getChildByName and getChildren expose this same list.
     */
    public SupplierList<ValueSupplier> getSources() {
        if(sources == null) {
            sources = new SupplierList<ValueSupplier>(findChildren("Source", true));
        }
        return sources;

    }

    public String getSeparatorString() {
        return resolveString(getSeparator(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Separator");
    }

    @Override
    public List<Object> getChildren() {
        ArrayList<Object> result = new ArrayList<Object>();
        for(ExecutionContext sc : getSources()) {
            result.add(sc);
        }
        return result;
    }

    public boolean hasInternalConcat() {
        return resolveBoolean(getInternalConcat(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "InternalConcat");
    }
}
