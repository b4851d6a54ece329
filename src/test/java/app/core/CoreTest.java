/*
 * Exercises the script core under Robolectric: parsing XML and JSON into ScriptData, building
 * nodes from a type attribute, a named scope item or a file, defining types by example, variable
 * frames, string interpolation, export, wrapper flags and error propagation. Before each test,
 * reset clears thread state and probe marks and opens a call on a plain string input, so no test
 * sees nodes, marks or errors left by another. Most checks build or run a probe.Mark node and then
 * read Mark.marks or Mark.lastData to see what text and data that node actually received.
 */
package app.core;

import static led.probe.Run.build;
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.util.Arrays;
import led.data.StringUtils;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	/**
	 * The call opened in reset; tests push frames and params on it and read its error state.
	 */
	private ScriptContext context;

	@Before
	public void reset() {
		ThreadState.resetAll();
		Mark.marks.clear();
		// The wrapped string is the call's input, which the s flag test later expects printed as
		// "out: input".
		context = ThreadState.current().beginCall(ScriptData.wrap("input"), true);
	}

	@Test
	public void xmlAndJsonBecomeData() throws Exception {
		// Attributes, repeated child elements and a text-only child all become readable fields; an
		// empty attribute stays an empty string, while a missing one gives null.
		ScriptData d = Parser.parse("<Root a=\"1\" e=\"\"><Item v=\"x\"/><Item v=\"y\"/><Name>Bob</Name><One k=\"2\"/></Root>");
		assertEquals("Root", d.getName());
		assertEquals("1", d.getString("a"));
		assertEquals("", d.getString("e"));
		assertNull(d.getString("missing"));
		assertEquals("Bob", d.getString("Name"));
		assertEquals(2, d.findList("Item").size());
		assertEquals("y", d.findList("Item").get(1).getString("v"));
		assertEquals("2", d.getFirst("One").getString("k"));
		// An element with no attributes and no children counts as empty.
		assertTrue(Parser.parse("<Defaults/>").isEmpty());

		// A JSON array becomes a list of items, a nested object becomes child data, and a boolean
		// reads back as its text.
		ScriptData j = Parser.parseJson("{\"a\":[1,2],\"b\":{\"c\":\"d\"},\"n\":true}");
		assertEquals(2, j.findList("a").size());
		assertEquals("2", j.findList("a").get(1).stringValue());
		assertEquals("d", j.getFirst("b").getString("c"));
		assertEquals("true", j.getString("n"));
	}

	@Test
	public void nodesAreBuiltFromTypeNameAndFile() throws Exception {
		((Action) build("<X t=\"probe.Mark\" Text=\"typed\"/>")).run();

		// Other refers through n to the ScopeItem whose ScopeName is m, so it builds that item's
		// Mark.
		BaseController root = (BaseController) build("<Root t=\"probe.Mark\"><Other n=\"m\"/>"
				+ "<ScopeItem ScopeName=\"m\" t=\"probe.Mark\" Text=\"named\"/></Root>");
		Action named = root.getChild("Other");
		// getChild hands back the same instance on both calls rather than building the child
		// again.
		assertSame(named, root.getChild("Other"));
		named.run();

		// A file attribute makes the node's definition come from the file at that path.
		File file = File.createTempFile("node", ".xml");
		file.deleteOnExit();
		try (FileWriter w = new FileWriter(file)) {
			w.write("<X t=\"probe.Mark\" Text=\"from file\"/>");
		}
		((Action) build("<Y file=\"" + file.getAbsolutePath() + "\"/>")).run();
		assertEquals("[typed, named, from file]", Mark.marks.toString());
	}

	/**
	 * Template for a type defined by example: %s becomes the type name under probe, Message is
	 * required, Items is a nullable array, and First is a nullable single field that defaults to
	 * none. The Example maps each field into a probe.Mark, and the newline before it puts Example
	 * on the source's second line, which the debugger line check depends on.
	 */
	private static final String PTBE = "<PTBEs><Type FullName=\"probe.%s\">"
			+ "<Field Name=\"Message\"/><Field Name=\"Items\" IsArray=\"Y\" AllowNull=\"Y\"/>"
			+ "<Field Name=\"First\" AllowNull=\"Y\"/><Defaults First=\"none\"/>"
			+ "\n<Example t=\"probe.Mark\"><Text><F field=\"Message\"/></Text>"
			+ "<Items><F field=\"Items\"/></Items><First><F field=\"First\"/></First></Example></Type></PTBEs>";

	@Test
	public void typesAreDefinedByExampleFromStreamAndFile() throws Exception {
		// loadStream registers every type in the stream under the given source name.
		GcRegistry.getInstance().loadStream("types.led", false,
				new ByteArrayInputStream(String.format(PTBE, "Greeting").getBytes("UTF-8")));
		((Action) build("<G t=\"probe.Greeting\" Message=\"hello\" Extra=\"kept\">"
				+ "<Items v=\"1\"/><Items v=\"2\"/><First v=\"a\"/><First v=\"b\"/></G>")).run();
		// Extra is not a declared field yet still reaches the example's data, and of the two First
		// elements only the first is kept because First is not an array.
		assertEquals("[hello]", Mark.marks.toString());
		assertEquals(2, Mark.lastData.findList("Items").size());
		assertEquals(1, Mark.lastData.findList("First").size());
		assertEquals("a", Mark.lastData.getFirst("First").getString("v"));
		assertEquals("kept", Mark.lastData.getString("Extra"));
		((Action) GcRegistry.getInstance().buildFromNode(ScriptData.wrap(Arrays.asList(Parser.parse(
				"<G t=\"probe.Greeting\" Message=\"hi\"><Items v=\"1\"/></G>"), Parser.parse("<G Message=\"again\"><Items v=\"2\"/></G>"))), null)).run();
		// Building a list of two nodes merged them into one: the first node supplies the type and
		// Message, and the Items of both are joined, so item 1 has v=2.
		assertEquals("[hello, hi]", Mark.marks.toString());
		assertEquals("2", Mark.lastData.findList("Items").get(1).getString("v"));

		// Built without running, the node's data already shows First taking the Defaults value
		// because the node omits it.
		build("<G t=\"probe.Greeting\" Message=\"x\"/>");
		assertEquals("none", Mark.lastData.getString("First"));

		File file = File.createTempFile("types", ".xml");
		file.deleteOnExit();
		try (FileWriter w = new FileWriter(file)) {
			w.write(String.format(PTBE, "FromFile"));
		}
		GcRegistry.getInstance().loadFile(file.getAbsolutePath(), false);
		BaseController c = (BaseController) build("<G t=\"probe.FromFile\" Message=\"m\"/>");
		assertEquals(2, c.getDebugger().line);
		// Counts this process's open file descriptors around a second load, to check that loadFile
		// closes the file it reads.
		int open = new File("/proc/self/fd").list().length;
		GcRegistry.getInstance().loadFile(file.getAbsolutePath(), false);
		assertEquals(open, new File("/proc/self/fd").list().length);
	}

	@Test
	public void aLoneQuoteIsStripped() {
		// A single double-quote character on its own strips to the empty string.
		assertEquals("", StringUtils.stripQuotes("\""));
	}

	@Test
	public void handlesRegisterInTheSharedTable() {
		// registerKey reports true when key g is registered in the shared table.
		assertTrue(HandleTable.getInstance().registerKey("g", 1));
	}

	@Test
	public void variablesShadowAndPopWithFrames() throws Exception {
		ExecutionContext node = build("<X t=\"probe.Mark\" Own=\"from node\"/>");
		// Each pushFrame opens a scope for the node, and a variable defined in the inner frame
		// hides the outer one until popFrame.
		context.pushFrame(node);
		context.defineVariable("x", ScriptData.wrap("1"));
		context.pushFrame(node);
		context.defineVariable("x", ScriptData.wrap("2"));
		assertEquals("2", context.lookupVariable("x").stringValue());
		// A name that is not a variable falls back to the frame node's own attribute, here Own.
		assertEquals("from node", context.lookupVariable("Own").stringValue());
		// popFrame returns the node that was pushed, and lookup then sees the outer frame's x
		// again.
		assertSame(node, context.popFrame());
		assertEquals("1", context.lookupVariable("x").stringValue());
		context.popFrame();
		assertNull(context.lookupVariable("x"));
	}

	@Test
	public void interpolationReadsVariablesInputAndSources() throws Exception {
		ExecutionContext node = build("<X t=\"probe.Mark\"><Src>text</Src></X>");
		context.pushFrame(node);
		context.defineVariable("x", Parser.parse("<V a=\"va\"/>"));
		context.pushParam(Parser.parse("<In Name=\"Ann\"/>"));
		// %$x/a% reads attribute a of variable x, %Name% reads the pushed input, %{Src}% reads the
		// Src child's text, %&lt;% decodes the XML entity, %\T% gives a tab, and the unknown
		// %Nope% is left as written.
		String s = context.getResolver().getString(
				ScriptData.wrap("%$x/a% %Name% %{Src}% %&lt;%%\\T%%Nope%"), null);
		assertEquals("va Ann text <\t%Nope%", s);
		// A percent sign with no closing partner stays as it is, and the %${Src}% form is not
		// expanded.
		assertEquals("50% off", context.getResolver().getString(ScriptData.wrap("50% off"), null));
		assertEquals("%${Src}%", context.getResolver().getString(ScriptData.wrap("%${Src}%"), null));
		context.popParam();
		context.popFrame();
	}

	@Test
	public void aListInAReferenceIsWrittenAsItsItemsText() throws Exception {
		((Action) build("<X t=\"probe.Mark\" Text=\"%{Rec}/V%\"><Rec t=\"crux.AsData\"><Data><V>p</V><V>q</V></Data></Rec></X>")).run();
		// %{Rec}/V% selects both V items, and a list is written as its items' texts with nothing
		// between them, giving pq; a JSON array param behaves the same way.
		assertEquals("[pq]", Mark.marks.toString());
		context.pushParam(Parser.parseJson("{\"tags\":[\"a\",\"b\"]}"));
		assertEquals("ab", context.getResolver().getString(ScriptData.wrap("%tags%"), null));
	}

	@Test
	public void anElementKeepsItsAttributesAndItsText() throws Exception {
		// An element keeps both its attributes and its text: the resolver reads the text, and
		// export writes the element back unchanged.
		ScriptData item = Parser.parse("<Item sku=\"m1\">pen</Item>");
		assertEquals("m1", item.getString("sku"));
		assertEquals("pen", context.getResolver().getString(item, null));
		assertEquals("<Item sku=\"m1\">pen</Item>", Exporter.toXml(item));
	}

	@Test
	public void dataExportsAsXmlAndJson() throws Exception {
		ScriptData d = Parser.parse("<R a=\"1\"><C b=\"2\"/><C b=\"3\"/></R>");
		// Export may insert line breaks, so the comparison removes each newline together with the
		// spaces around it.
		assertEquals("<R a=\"1\"><C b=\"2\"/><C b=\"3\"/></R>",
				Exporter.toXml(d).replaceAll("\\s*\n\\s*", ""));
		// With a null type map every value is written as a string; the map T marks a as number, so
		// a is written unquoted, and repeated C elements become a JSON array.
		assertEquals("{\"a\":\"1\",\"C\":[{\"b\":\"2\"},{\"b\":\"3\"}]}",
				Exporter.toJson(d, ScriptData.nullValue(), true));
		assertEquals("{\"a\":1,\"C\":[{\"b\":\"2\"},{\"b\":\"3\"}]}",
				Exporter.toJson(d, Parser.parse("<T a=\"number\"/>"), false));
	}

	@Test
	public void sFlagsWrapAndPrint() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// Captures stdout so the printed output can be checked once the original stream is
		// restored.
		System.setOut(new PrintStream(captured, true));
		try {
			// s=pnr wraps the node in an ExecutionWrapper that prints smsg followed by the input
			// when run; s=data leaves a plain BaseController but prints the node's XML.
			ExecutionContext printing = build("<X t=\"probe.Mark\" s=\"pnr\" smsg=\"out: \" Text=\"t\"/>");
			assertTrue(printing instanceof ExecutionWrapper);
			((Action) printing).run();
			assertTrue(build("<X t=\"probe.Mark\" s=\"data\"/>") instanceof BaseController);
		} finally {
			System.setOut(out);
		}
		assertTrue(captured.toString().contains("out: input"));
		assertTrue(captured.toString().contains("<X t=\"probe.Mark\" s=\"data\"/>"));
	}

	@Test
	public void errorsStopLaterNodes() throws Exception {
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			// An unknown type makes build return null and print the ClassNotFoundException to
			// stderr, with the name resolved under led.
			assertNull(build("<X t=\"no.SuchType\"/>"));
		} finally {
			System.setErr(err);
		}
		assertTrue(printed.toString().startsWith("java.lang.ClassNotFoundException: led.no.SuchType"));
		GcRegistry.getInstance().loadStream("required.led", false,
				new ByteArrayInputStream(String.format(PTBE, "Required").getBytes("UTF-8")));
		try {
			// Message has no AllowNull, so building without it throws, and the message names the
			// field.
			build("<G t=\"probe.Required\"/>");
			fail("a missing required field must throw");
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("Message"));
		}
		((Action) build("<X t=\"probe.Mark\" Fail=\"Y\"/>")).run();
		assertTrue(context.hasError());
		((Action) build("<X t=\"probe.Mark\" Text=\"later\"/>")).run();
		assertTrue(Mark.marks.isEmpty());
		assertTrue(ThreadState.current().endCall(context));
	}
}
