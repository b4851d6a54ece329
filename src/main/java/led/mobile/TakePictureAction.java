/*
 * Script action that asks a named picture manager to take a photo. execute resolves the manager
 * name and the operation name from the action's properties, looks the manager up by name, and for
 * the one supported operation calls its takePicture. Each property's raw value is fetched once and
 * cached. It is evaluated again through the current resolver on every call, so values that depend
 * on script state are read fresh each time.
 */
package led.mobile;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

public class TakePictureAction extends ActBase implements Action {

    public TakePictureAction(Instantiator inst, ScriptData data, ExecutionContext parent) {
        super(inst, data, parent);
    }

    /**
     * Raw Operation property, fetched on first use. A null result is not cached, so it is fetched
     * again on the next call.
     */
    private Object operationCache;
    public String getOperationName() {
        return
                resolveString(
                        getOperationValue( getRuntime().getContext().getResolver() ),
                        getRuntime().getContext().getResolver(),
                        "Operation"
                );
    }

    public ScriptData getOperationValue( ValueResolver _resolver ) {
        if( operationCache == null )
            operationCache = getProperty("Operation");

        return evaluate( operationCache, _resolver );
    }
    private Object managerCache;
    public ScriptData getManagerValue( ValueResolver _resolver ) {
        if( managerCache == null )
            managerCache = getProperty("TakePictureManagerName");

        return evaluate( managerCache, _resolver );
    }

    /**
     * The action exposes no named children and an empty child list, so script lookups inside it
     * find nothing.
     */
    @Override
    public Selection getChildByName(String _name) {
        return ValueWrapper.empty();
    }

    public String getManagerName() {
        return
                resolveString(
                        getManagerValue( getRuntime().getContext().getResolver() ),
                        getRuntime().getContext().getResolver(),
                        "TakePictureManagerName"
                );
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    @Override
    public ScriptData execute() {
        //Get the picture manager
        TakePictureController pictureController = (TakePictureController) findByName( getManagerName() );
        String operationName = getOperationName();

        // Matching ignores case, so "TakeAPicture" also takes a picture, while any other name is
        // only reported as an error.
        if( operationName.equalsIgnoreCase("takeAPicture") ) {
            pictureController.takePicture();
        }
        else {
            getRuntime().getContext().reportError(String.format("Unknown string operation: %s", operationName));
        }

        // The action produces no value, whatever the operation.
        return ScriptData.nullValue();
    }
}
