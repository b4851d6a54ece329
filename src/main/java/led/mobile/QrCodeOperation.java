/*
 * Script action that encodes or decodes QR codes through a QrCodeController found by name. The
 * Content, Operation, Path and ScanManagerName properties are each read from the script data once,
 * cached, and evaluated against the runtime's current resolver whenever their string form is
 * requested. execute picks a branch by operation name and always returns the script null value.
 * Decoded text arrives later through the controller's scan listener, not from this call.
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

public class QrCodeOperation extends ActBase implements Action {

    public QrCodeOperation(Instantiator _inst, ScriptData _data, ExecutionContext _context) {
        super(_inst, _data, _context);
    }

    private Object contentCache;
    /**
     * Content is read only in the encode branch, where it is passed as the text to encode.
     */
    public String getContent() {
        return
                resolveString(
                        getContentValue( getRuntime().getContext().getResolver() ),
                        getRuntime().getContext().getResolver(),
                        "Content"
                );
    }

    public ScriptData getContentValue( ValueResolver _resolver ) {
        if( contentCache == null )
            contentCache = getProperty("Content");

        return evaluate( contentCache, _resolver );
    }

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

    @Override
    public Selection getChildByName(String _name) {
        return ValueWrapper.empty();
    }

    private Object pathCache;
    /**
     * Path is passed, together with the content, unchanged to QrCodeController.encode.
     */
    public ScriptData getPathValue( ValueResolver _resolver ) {
        if( pathCache == null )
            pathCache = getProperty("Path");

        return evaluate( pathCache, _resolver );
    }

    private Object scanManagerNameCache;
    /**
     * Like the other property getters, a null property is not cached and is fetched again on the
     * next call.
     */
    public ScriptData getScanManagerValue( ValueResolver _resolver ) {
        if( scanManagerNameCache == null )
            scanManagerNameCache = getProperty("ScanManagerName");

        return evaluate( scanManagerNameCache, _resolver );
    }

    public String getPath() {
        return
                resolveString(
                        getPathValue( getRuntime().getContext().getResolver() ),
                        getRuntime().getContext().getResolver(),
                        "Path"
                );
    }

    public String getScanManagerName() {
        return
                resolveString(
                        getScanManagerValue( getRuntime().getContext().getResolver() ),
                        getRuntime().getContext().getResolver(),
                        "ScanManagerName"
                );
    }

    @Override
    public List<Object> getChildren() {
        return new ArrayList<Object>();
    }

    @Override
    public ScriptData execute() {
        //Get the QR code manager
        QrCodeController scanner = (QrCodeController) findByName( getScanManagerName() );

        String operationName = getOperationName();

        // Case is ignored. For example, "ENCODE" with Content "abc" and Path "out" calls
        // encode("abc", "out"), while "decode" opens the scan dialog and returns before anything
        // is scanned.
        if( operationName.equalsIgnoreCase("encode") ) {

            scanner.encode(getContent(), getPath());
        }
        else if(operationName.equalsIgnoreCase("decode"))
        {
            scanner.startScan("QR_CODE_MODE");
        }
        else {
            // Unknown operation names are reported through the script context; nothing is thrown.
            getRuntime().getContext().reportError(String.format("Unknown string operation: %s", operationName));
        }

        return ScriptData.nullValue();
    }
}
