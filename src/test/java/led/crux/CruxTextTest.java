/*
 * Checks the crux operations that compare, validate, read and format dates, escape text, and
 * render data as a string, XML or JSON. It also checks the operations that print what passes
 * through them. Each test builds one operation from an XML node through the Run helpers and reads
 * its result as text or data. %Name% and %Age% expand from the In element that reset supplies as
 * input. Operations that write to standard output run while System.out points at a buffer, and
 * after a failure the test reads the error state of the shared context.
 */
package led.crux;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.DateHelper;
import app.core.ScriptContext;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CruxTextTest {

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		context = begin("<In Name=\"Ann\" Age=\"30\"/>");
	}

	/**
	 * Replaces System.out with a buffer-backed stream and puts it back in finally, so a failing
	 * operation cannot leave later output going into the buffer; trim drops trailing whitespace
	 * such as the closing line break.
	 */
	private static String printed(String xml) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			get(xml);
		} finally {
			System.setOut(out);
		}
		return captured.toString().trim();
	}

	@Test
	public void compareUsesTheComperator() throws Exception {
		// Compare answers the sign of the comparison: "Bob" against To="Ann" gives 1. The second
		// case gives To as a child operation instead of an attribute, and the expanded %Name%
		// equals Ann, so the result is 0.
		assertEquals("1", text("<C t=\"crux.Compare\" To=\"Ann\"><Source t=\"crux.AsString\" Value=\"Bob\"/></C>"));
		assertEquals("0", text("<C t=\"crux.Compare\"><Source t=\"crux.AsString\" Value=\"%Name%\"/><To t=\"crux.AsString\" Value=\"Ann\"/></C>"));
		String numbers = "<C t=\"crux.Compare\" To=\"9\"><Source t=\"crux.AsString\" Value=\"10\"/>%s</C>";
		// Without a Comperator the values compare as strings, so "10" sorts before "9" ('1' < '9')
		// and the result is -1; with StringComperator AsIntegers="Y" they compare as 10 > 9 and
		// the result is 1.
		assertEquals("-1", text(String.format(numbers, "")));
		assertEquals("1", text(String.format(numbers, "<Comperator t=\"list.StringComperator\" AsIntegers=\"Y\"/>")));
	}

	@Test
	public void validatePassesSourceAndAFailureStopsWhatFollows() throws Exception {
		// A true condition passes the input through unchanged, so Name is still Ann and no error
		// is set.
		assertEquals("Ann", get("<V t=\"crux.Validate\" Condition=\"Y\" Message=\"no\"/>").getString("Name"));
		assertFalse(context.hasError());
		get("<V t=\"crux.Validate\" Condition=\"N\" Message=\"%Name% is invalid\"/>");
		// A false condition sets the context error, with its message expanded against the input.
		assertEquals("Ann is invalid", context.getError().message);
		// Once the error is set, a later action in the same context must leave no mark.
		run("<M t=\"probe.Mark\" Text=\"later\"/>");
		assertTrue(Mark.marks.isEmpty());
	}

	@Test
	public void dateQueryReadsLocalTimeAddsSecondsAndGivesFields() throws Exception {
		String berlin = "<D t=\"crux.DateQuery\" LocalDateTime=\"01.02.2020 10:00:00\" TimeZone=\"Europe/Berlin\" %s/>";
		// 10:00 local time in Berlin on 1 February is UTC+1, so the result, given in UTC, reads
		// 09:00; Seconds="90" moves it on to 09:01:30.
		assertEquals("01.02.2020 09:00:00", text(String.format(berlin, "")));
		assertEquals("01.02.2020 09:01:30", text(String.format(berlin, "Seconds=\"90\"")));
		// Month and HOUR, though written in different case, are both understood; the month is
		// 1-based (February gives 2) and HOUR gives the local hour 10, not the UTC 9.
		assertEquals("2", text(String.format(berlin, "Operation=\"Month\"")));
		assertEquals("10", text(String.format(berlin, "Operation=\"HOUR\"")));
		// With no LocalDateTime the DateTime child is read: "06/03/2021" gives 6 March 2021 at
		// midnight.
		assertEquals("06.03.2021 00:00:00", text("<D t=\"crux.DateQuery\"><DateTime t=\"crux.AsString\" Value=\"06/03/2021\"/></D>"));
		// An operation name that is not known yields empty data.
		assertTrue(get(String.format(berlin, "Operation=\"Fortnight\"")).isEmpty());
	}

	@Test
	public void dateQueryDefaultsToNow() throws Exception {
		// Truncated to the whole second because the output has no milliseconds; the parsed result,
		// 60 seconds ahead, must lie between that and the current time plus 60 seconds.
		long before = System.currentTimeMillis() / 1000 * 1000;
		Date now = DateHelper.getInstance().parse(text("<D t=\"crux.DateQuery\" Seconds=\"60\"/>"));
		assertTrue(now.getTime() >= before + 60000 && now.getTime() <= System.currentTimeMillis() + 60000);
		// The year is read from a UTC calendar, the zone the DateQuery results above are given in.
		Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		assertEquals(String.valueOf(utc.get(Calendar.YEAR)), text("<D t=\"crux.DateQuery\" Operation=\"YEAR\"/>"));
	}

	@Test
	public void formatDateAppliesThePatternInTheZone() throws Exception {
		String xml = "<F t=\"crux.FormatDate\" Format=\"yyyy-MM-dd HH:mm\" TimeZone=\"%s\"><DateTime t=\"crux.AsString\" Value=\"01.02.2020 10:00:00\"/></F>";
		// The DateTime text is read as UTC, so formatting in UTC keeps 10:00 while Berlin, UTC+1
		// in February, shows 11:00.
		assertEquals("2020-02-01 10:00", text(String.format(xml, "UTC")));
		assertEquals("2020-02-01 11:00", text(String.format(xml, "Europe/Berlin")));
		// Without a DateTime the result is empty and the context error is set.
		assertTrue(get("<F t=\"crux.FormatDate\" Format=\"yyyy\"/>").isEmpty());
		assertTrue(context.hasError());
	}

	@Test
	public void escapeStringEscapesAllOrOnlyScriptCharacters() throws Exception {
		// The text is pushed as the input so EscapeString, given no source, works on it; popParam
		// restores the stack for whatever follows.
		context.pushParam(app.core.ScriptData.wrap("a<b>50%"));
		// Full escaping turns < and > into entities and % into &per;, while UseImport="Y" leaves <
		// and > as they are and escapes only the %.
		assertEquals("a&lt;b&gt;50&per;", text("<E t=\"crux.EscapeString\"/>"));
		assertEquals("a<b>50&per;", text("<E t=\"crux.EscapeString\" UseImport=\"Y\"/>"));
		context.popParam();
	}

	@Test
	public void toStringToXmlAndToJsonRenderSource() throws Exception {
		assertEquals("Ann", text("<S t=\"crux.ToString\"><Source t=\"crux.AsString\" Value=\"%Name%\"/></S>"));
		// OuterXml="Y" renders the whole input element, attributes included, rather than its text.
		assertTrue(text("<S t=\"crux.ToString\" OuterXml=\"Y\"/>").contains("Name=\"Ann\""));
		// ToXml wraps each item of the source list in InnerTag under MainTag; GenNumbers with
		// To="1" gives the single item 1.
		assertEquals("<L><I>1</I></L>", text("<X t=\"crux.ToXml\" MainTag=\"L\" InnerTag=\"I\"><Source t=\"list.GenNumbers\" To=\"1\"/></X>"));
		// DataTypes marks Age as a number, so 30 is written without quotes while Name stays a
		// quoted string.
		assertEquals("{\"Name\":\"Ann\",\"Age\":30}",
				text("<J t=\"crux.ToJSON\" ExportString=\"N\"><Source t=\"crux.AsInput\"/><DataTypes Age=\"number\"/></J>"));
	}

	@Test
	public void printAndReturnPrintsAndPassesThrough() throws Exception {
		// With no source the input is printed as its XML; Short="N" with a string source prints
		// just that string.
		assertEquals("<In Name=\"Ann\" Age=\"30\"/>", printed("<P t=\"crux.PrintAndReturn\"/>"));
		assertEquals("x", printed("<P t=\"crux.PrintAndReturn\" Short=\"N\"><Source t=\"crux.AsString\" Value=\"x\"/></P>"));
		// Besides printing, PrintAndReturn hands its input back unchanged.
		assertEquals("Ann", get("<P t=\"crux.PrintAndReturn\"/>").getString("Name"));
	}

	@Test
	public void breakpointPrintsOnlyWithDebugInformation() throws Exception {
		// The capture is done here and not through printed because these cases go through run.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			// Without the XML_LINE, XML_COL and XML_FILE_ID attributes nothing is printed and the
			// result is empty; with them the single captured line names file:line:col and the
			// input.
			assertTrue(run("<B t=\"crux.BreakpointOperation\"/>").isEmpty());
			run("<B t=\"crux.BreakpointOperation\" XML_LINE=\"7\" XML_COL=\"3\" XML_FILE_ID=\"main\"/>");
		} finally {
			System.setOut(out);
		}
		assertEquals("breakpoint at main:7:3, input: <In Name=\"Ann\" Age=\"30\"/>", captured.toString().trim());
	}
}
