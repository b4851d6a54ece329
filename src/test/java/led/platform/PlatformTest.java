/*
 * Checks platform.GetFilePath and platform.QueryVersion on an empty input. GetFilePath expands
 * APP_DATA, and it maps a CompiledPath into a Compiled folder, with slashes turned into
 * underscores and the xml extension turned into led. QueryVersion needs a started app and a call
 * begun on the current ThreadState, and it returns a Version record naming platform, bundle, SDK,
 * core version, build and device.
 */
package led.platform;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.ScriptData;
import app.core.ThreadState;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	@Before
	public void reset() throws Exception {
		begin("<In/>");
	}

	@Test
	public void getFilePathResolvesPathAndCompiledPath() throws Exception {
		String s = File.separator;
		// Separators come from File.separator so that the expected paths hold on any host.
		assertEquals(".." + s + "temp" + s + "data" + s + "f.txt", get("<P t=\"platform.GetFilePath\" Path=\"APP_DATA/f.txt\"/>").stringValue());
		assertEquals("dir" + s + "." + s + "Compiled" + s + "a_b.led",
				get("<P t=\"platform.GetFilePath\" Path=\"dir\" CompiledPath=\"a/b.xml\"/>").stringValue());
	}

	@Test
	public void queryVersionDescribesAppAndDevice() throws Exception {
		led.android.TestApp.start("Main.led");
		// A call is begun on the current thread state before QueryVersion is evaluated.
		ThreadState.current().beginCall(ScriptData.wrap("input"), true);
		ScriptData v = get("<V t=\"platform.QueryVersion\"/>");
		assertEquals("Version", v.getName());
		assertEquals("Android", v.getString("Platform"));
		assertEquals("led.android", v.getString("BundleName"));
		assertEquals("35", v.getString("SDK"));
		assertEquals("11", v.getString("CoreVersion"));
		assertEquals("1", v.getString("Build"));
		assertEquals("Robolectric", v.getString("DeviceName"));
		assertEquals("Y", v.getFirst("ExtraData").getString("SupportsHttpToFile"));
	}
}
