/*
 * Creates a QrCodeController for a script element after merging any base-class defaults into its
 * input, and initializes it before returning it. The class also holds the public constants
 * SCANNER_ENCODE_QRCODE (0) and SCANNER_DECODE_QRCODE (1).
 */
package led.mobile;

import java.util.ArrayList;
import java.util.List;

import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;

/**
 * Device QR Code scanning implementation
 *
 */
public class ScanManager extends Instantiator {
	public static final int SCANNER_ENCODE_QRCODE = 0;
	public static final int SCANNER_DECODE_QRCODE = 1;
	
	@Override
	public ExecutionContext instantiate(ScriptData inFlow,
			ExecutionContext parentContext) {
		List<ScriptData> defaultList = new ArrayList<ScriptData>();
		addDefaults(defaultList);
		if (defaultList.size()!=0) {
			inFlow = inFlow.withChildren(defaultList);
		} // end adding defaults
		QrCodeController ctl = new QrCodeController(this, inFlow, parentContext);
		ctl.initialize();
		return ctl;
	}

}
