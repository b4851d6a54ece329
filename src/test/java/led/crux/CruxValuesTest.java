/*
 * Checks the crux operations that produce data values: the caller's input, expanded strings,
 * inline or parsed data, copies and reshapings of the input, XML built from parts, and system
 * queries. Each test reads one operation's result, built by the Run helpers against an In element
 * with a Name attribute and two Item children.
 */
package led.crux;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.DataWriter;
import app.core.ListData;
import app.core.ScriptContext;
import app.core.ScriptData;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CruxValuesTest {

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		context = begin("<In Name=\"Ann\"><Item>a</Item><Item>b</Item></In>");
	}

	@Test
	public void asInputYieldsTheCallersInput() throws Exception {
		// AsInput returns the very object on top of the parameter stack, not a copy.
		assertSame(context.peekParam(), get("<X t=\"crux.AsInput\"/>"));
	}

	@Test
	public void asStringExpandsUnlessExpandIsZero() throws Exception {
		assertEquals("Hi Ann", text("<X t=\"crux.AsString\" Value=\"Hi %Name%\"/>"));
		// Expand="0" leaves %Name% as written; with no Value the result is empty.
		assertEquals("Hi %Name%", text("<X t=\"crux.AsString\" Value=\"Hi %Name%\" Expand=\"0\"/>"));
		assertTrue(get("<X t=\"crux.AsString\"/>").isEmpty());
	}

	@Test
	public void asDataGivesInlineDataOrParsesText() throws Exception {
		assertEquals("1", get("<X t=\"crux.AsData\"><Data a=\"1\"/></X>").getString("a"));
		// In the format string %% stands for a literal %, so Data holds %Name%; ProcessString="Y"
		// expands it before parsing while "N" keeps it.
		String text = "<X t=\"crux.AsData\" Inline=\"N\" ProcessString=\"%s\" Data='<R n=\"%%Name%%\"/>'/>";
		assertEquals("Ann", get(String.format(text, "Y")).getString("n"));
		assertEquals("%Name%", get(String.format(text, "N")).getString("n"));
	}

	@Test
	public void fromDataCopiesReshapesOrPassesThrough() throws Exception {
		ScriptData input = context.peekParam();
		// With no options FromData passes the input object itself through.
		assertSame(input, get("<X t=\"crux.FromData\"/>"));

		// Editable="Y" gives a writable copy: setting Name on it leaves the input's Name as Ann,
		// and the two Item children come along in the copy.
		ScriptData copy = get("<X t=\"crux.FromData\" Editable=\"Y\"/>");
		((DataWriter) copy).set("Name", ScriptData.wrap("Bob"));
		assertEquals("Bob", copy.getString("Name"));
		assertEquals(2, copy.findList("Item").size());
		assertEquals("Ann", input.getString("Name"));

		// AsList puts the input, the same object, as the first element of a ListData.
		ScriptData list = get("<X t=\"crux.FromData\" AsList=\"Y\"/>");
		assertTrue(list instanceof ListData);
		assertSame(input, list.getAt(0));

		// AsMap groups the XPath results under their tag, so both Item values sit in order in one
		// list under the single key Item.
		ScriptData map = get("<X t=\"crux.FromData\" AsMap=\"Y\"><Source t=\"list.XPath\" Path=\"Item\"/></X>");
		assertEquals("[Item]", map.keys().toString());
		assertEquals("b", map.findList("Item").get(1).stringValue());
	}

	@Test
	public void buildXmlAddsPartsToTheRoot() throws Exception {
		ScriptData built = get("<X t=\"crux.BuildXml\"><XmlPart Name=\"Title\" Value=\"T %Name%\"/>"
				+ "<XmlPart Name=\"Item\" Value=\"a\"/><XmlPart Name=\"Item\"><Value t=\"crux.BuildXml\">"
				+ "<XmlPart Name=\"Deep\" Value=\"d\"/></Value></XmlPart></X>");
		// Part values are expanded; two parts named Item form a list, and the second one's value
		// is itself a BuildXml result holding Deep.
		assertEquals("T Ann", built.getString("Title"));
		assertEquals(2, built.findList("Item").size());
		assertEquals("d", built.findList("Item").get(1).getString("Deep"));
		assertFalse(context.hasError());

		// With the input given as Root the build fails: the result is empty and the context error
		// is set.
		assertTrue(get("<X t=\"crux.BuildXml\"><Root t=\"crux.AsInput\"/><XmlPart Name=\"a\" Value=\"b\"/></X>").isEmpty());
		assertTrue(context.hasError());
	}

	@Test
	public void systemQueryAnswersKnownOperations() throws Exception {
		assertEquals("JAVA", text("<X t=\"crux.SystemQuery\" Operation=\"language\"/>"));
		// An operation name that is not known yields empty data.
		assertTrue(get("<X t=\"crux.SystemQuery\" Operation=\"Other\"/>").isEmpty());
	}
}
