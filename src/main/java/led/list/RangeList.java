/*
 * Builds a list of integers from From to To inclusive, stepping by Jump, and stores each number as
 * its decimal string. Each property object is fetched once and cached, then evaluated with the
 * given resolver on each getter call.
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

public class RangeList extends GenerateBase implements ValueSupplier {

    private Object from, to, jump;

    public RangeList(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
        super(instantiator, parameters, parent);
    }

    public ScriptData getFrom(ValueResolver resolver) {
        if(from == null) {
            from = getProperty("From");
        }
        return evaluate(from, resolver);
    }

    public ScriptData getTo(ValueResolver resolver) {
        if(to == null) {
            to = getProperty("To");
        }
        return evaluate(to, resolver);
    }

    @Override
    public Selection getChildByName(String childName) {
        return ValueWrapper.empty();
    }

    public ScriptData getJump(ValueResolver resolver) {
        if(jump == null) {
            jump = getProperty("Jump");
        }
        return evaluate(jump, resolver);
    }

    @Override
    protected ScriptData execute() {
        // From, To and Jump are each resolved once before the loop, so they stay fixed for the
        // whole range.
        int from = getFromValue();
        int to = getToValue();
        int jump = getJumpValue();
        // For example, From 1, To 10, Jump 3 gives "1", "4", "7", "10" with a capacity hint of 3.
        // A Jump of 0 or below, or To below From, gives an empty list.
        ArrayList<ScriptData> arrayList = new ArrayList<ScriptData>(jump > 0 ? Math.max(0, (to-from)/jump) : 0);
        // The loop test checks jump again, so a Jump of zero or below exits before the first pass
        // instead of never advancing.
        for(int i = from; jump > 0 && i <= to; i += jump) {
            arrayList.add(ScriptData.wrap(i+""));
        }
        return ScriptData.wrap(arrayList);
    }

    public int getFromValue() {
        return resolveInt(getFrom(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "From");
    }

    public int getToValue() {
        return resolveInt(getTo(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "To");
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    public int getJumpValue() {
        return resolveInt(getJump(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Jump");
    }
}
