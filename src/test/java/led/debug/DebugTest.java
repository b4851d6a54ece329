/*
 * Builds a debug.XmppDebuggerOperation from a parsed node inside a fresh call on reset thread
 * state, and checks that running it returns null, sets no error and leaves endCall answering
 * false.
 */
package led.debug;

import static org.junit.Assert.*;

import app.core.Action;
import app.core.GcRegistry;
import app.core.Parser;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {

	@Test
	public void xmppDebuggerOperationIsAnActionThatDoesNothing() throws Exception {
		ThreadState.resetAll();
		ScriptContext context = ThreadState.current().beginCall(ScriptData.wrap("input"), true);
		Action a = (Action) GcRegistry.getInstance().buildFromNode(Parser.parse("<D t=\"debug.XmppDebuggerOperation\" Host=\"h\"/>"), null);
		assertNull(a.run());
		assertFalse(context.hasError());
		assertFalse(ThreadState.current().endCall(context));
	}
}
