/*
 * Action with no effect: it has no children, answers every name with an empty selection, and its
 * execute returns Java null.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;
import led.data.Selection;
import led.data.ValueWrapper;

public class EmptyInstance extends ActBase implements Action {
    public EmptyInstance(Instantiator instantiator, ScriptData data, ExecutionContext context) {
        super(instantiator, data, context);
    } //end of EmptyInstance

    @Override
    public Selection getChildByName(String name){
        return ValueWrapper.empty();
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    @Override
    public ScriptData execute() {
        // Returns Java null, unlike actions that return ScriptData.nullValue().
        return null;
    }
}
