/*
 * Tests the emit operations that work on script source. Compile expands macros and scope names,
 * and GCGenerator renders a ProfileType through a code template while carrying over hand-written
 * code. AddDebugAttributes marks typed tags with their position. Results are checked as data, as
 * generated text, or by building and running the expanded nodes.
 */
package led.emit;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.Action;
import app.core.GcRegistry;
import app.core.ScriptContext;
import app.core.ScriptData;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmitTest {

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		context = begin("<In/>");
	}

	@Test
	public void compileExpandsMacrosAndScopeNames() throws Exception {
		// Greet is defined under Macros; a Step typed Greet takes the body's type but keeps its
		// own Extra, and an item with ScopeName also gets n set to the scope while a ScopeItem
		// naming it is added to the Source.
		ScriptData out = get("<C t=\"emit.Compile\"><Macros><M Name=\"Greet\"><Body t=\"probe.Mark\" Text=\"hi\"/></M></Macros>"
				+ "<Source><Step t=\"Greet\" Extra=\"1\"/><Item ScopeName=\"s1\" t=\"probe.Mark\" Text=\"scoped\"/></Source></C>");
		assertEquals("Source", out.getName());
		assertEquals("probe.Mark", out.getFirst("Step").getString("t"));
		assertEquals("1", out.getFirst("Step").getString("Extra"));
		assertEquals("s1", out.getFirst("Item").getString("n"));
		assertEquals("s1", out.getFirst("ScopeItem").getString("ScopeName"));
		((Action) GcRegistry.getInstance().buildFromNode(out.getFirst("Step"), null)).run();
		// Building and running the expanded Step records hi, so it really became a probe.Mark.
		assertEquals("[hi]", Mark.marks.toString());
		assertFalse(context.hasError());
	}

	@Test
	public void compileAndGcGeneratorKeepAttributeValues() throws Exception {
		ScriptData out = get("<C t=\"emit.Compile\"><Macros/><Source><Step t=\"probe.Mark\" Value='said \"hi\"'/></Source></C>");
		assertEquals("said \"hi\"", out.getFirst("Step").getString("Value"));
		// <%Defaults%/> renders the Defaults child as a Java string literal with its inner quotes
		// escaped.
		assertEquals("DEFAULTS = \"<Defaults Color=\\\"red\\\"/>\";", get("<G t=\"emit.GCGenerator\" Language=\"Java\""
				+ " Template='<Code>DEFAULTS = <%Defaults%/>;</Code>' OriginalSource=''>"
				+ "<ProfileType PackageName=\"x\" ClassName=\"Foo\"><Defaults Color=\"red\"/></ProfileType></G>").stringValue());
	}

	@Test
	public void compileWithoutMacrosIsAnError() throws Exception {
		assertSame(ScriptData.nullValue(), get("<C t=\"emit.Compile\"><Source><A/></Source></C>"));
		// Missing Macros yields the null value and sets an error with this message.
		assertEquals("Failed to expand macros: Failed to generate \"Macros\" since it is null", context.getError().message);
	}

	/**
	 * <%X%/> inserts an attribute of the current element, Foreach repeats for each child on its
	 * path, and IfContains and IfEqual pick Yes or No. A default attribute covers a missing value,
	 * and NoLB drops the text back to and including the preceding line break, which removes the
	 * whole "  // gone" line.
	 */
	private static final String TEMPLATE = "<Code>package <%PackageName%/>;\n<Foreach path=\"Import\">import <%FullName%/>;\n</Foreach>"
			+ "class <%ClassName%/><IfContains A=\"%ImplementsInterfaces%\" B=\"Runnable\"><Yes> implements <%ImplementsInterfaces%/></Yes><No/></IfContains> {\n"
			+ "<Foreach path=\"Field\">  <IfEqual A=\"%IsArray%\" B=\"Y\"><Yes>java.util.List</Yes><No><%Type% default=\"Object\"/></No></IfEqual> <%Name%/>;\n"
			+ "</Foreach>  // gone<NoLB/>\n  /* Start specific code */\n  /* End specific code */\n}</Code>";

	@Test
	public void gcGeneratorRendersAProfileTypeAndKeepsSpecificCode() throws Exception {
		String code = get("<G t=\"emit.GCGenerator\" Language=\"Java\" Template='" + TEMPLATE + "'"
				+ " OriginalSource='// AddImplementsInterfaces: Runnable\nclass Foo {\n  /* Start specific code */\n  int kept;\n  /* End specific code */\n}'>"
				+ "<ProfileType PackageName=\"x\" ClassName=\"Foo\"><Field Name=\"count\" Type=\"int\"/>"
				+ "<Field Name=\"items\" Type=\"String\" IsArray=\"Y\"/><Field Name=\"next\" PT=\"x.Foo\"/></ProfileType></G>").stringValue();
		// The package gets the led. prefix and both imports appear although no Import children are
		// given; Runnable comes from the AddImplementsInterfaces line of OriginalSource, IsArray
		// gives java.util.List, next has no Type so it falls back to Object, and the code between
		// the specific-code markers is carried over from OriginalSource.
		assertEquals("package led.x;\nimport java.util.*;\nimport led.core.*;\nclass Foo implements Runnable {\n  int count;\n"
				+ "  java.util.List items;\n  Object next;\n  /* Start specific code */\n  int kept;\n  /* End specific code */\n}", code);
	}

	private static final String PROFILE = "<ProfileType PackageName=\"x\" ClassName=\"%s\"/></G>";

	@Test
	public void noLBAfterALoneCarriageReturnAndAnUnparsableRenderingEnd() throws Exception {
		// A lone \r counts as a line break, so NoLB removes "\rb" and leaves "ac".
		assertEquals("ac", text("<G t=\"emit.GCGenerator\" Language=\"Java\" Template='<Code>a\rb<NoLB/>c</Code>' OriginalSource=''>"
				+ String.format(PROFILE, "Foo")));
		// A ClassName of "<b>" makes the rendered code unparsable, which yields the null value
		// without setting an error.
		assertSame(ScriptData.nullValue(), get("<G t=\"emit.GCGenerator\" Language=\"Java\" Template='<Code><%ClassName%/></Code>' OriginalSource=''>"
				+ String.format(PROFILE, "<b>")));
		assertFalse(context.hasError());
	}

	@Test
	public void addDebugAttributesAnnotatesTypedTags() throws Exception {
		// Only X, which has a t attribute, gets line, column and file attributes; column 3 follows
		// its two leading spaces, and Y and all whitespace are kept as they were.
		assertEquals("<R>\n  <X t=\"probe.Mark\" XML_LINE=\"2\" XML_COL=\"3\" XML_FILE_ID=\"f1\"/><Y/>\n</R>",
				get("<A t=\"emit.AddDebugAttributes\" FileIdentifier=\"f1\" XmlString='<R>\n  <X t=\"probe.Mark\"/><Y/>\n</R>'/>").stringValue());
	}
}
