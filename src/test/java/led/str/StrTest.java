/*
 * Robolectric tests of the str script types. Before each test a fresh root call begins with input
 * <In/>, and its context is kept to read any recorded error. Each node is built from XML and its
 * value is taken once or, for RandomUID, twice. Failing cases are checked for the null value
 * together with the error message left on that same context.
 */
package led.str;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrTest {

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		// Run.begin also wipes all thread state, so one test's error never carries over into the
		// next.
		context = begin("<In/>");
	}

	private static String op(String operation, String source, String extra) throws Exception {
		// Values are pasted into XML attributes as they are, so XML-special characters must be
		// escaped by the caller (the HtmlToXml test passes &lt;p&gt;).
		return get("<S t=\"str.Operate\" Operation=\"" + operation + "\" Source=\"" + source + "\" " + extra + "/>").stringValue();
	}

	@Test
	public void operateAppliesEachOperation() throws Exception {
		// Operation names are matched without regard to case, as replace, LowerCase and UPPERCASE
		// show. From is literal: "." replaces only the dots, giving "a-b-c".
		assertEquals("a-b-c", op("replace", "a.b.c", "From=\".\" To=\"-\""));
		assertEquals("abc", op("LowerCase", "AbC", ""));
		assertEquals("ABC", op("UPPERCASE", "AbC", ""));
		assertEquals("a b", op("TRIM", " a b  ", ""));
		// The result is lower-cased before comparing, so the case of the hex digits doesn't
		// matter.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", op("SHA1", "abc", "").toLowerCase());
		// With no By, "a,b,," splits on commas, and the trailing empty parts are dropped, leaving
		// two.
		ScriptData parts = get("<S t=\"str.Operate\" Operation=\"SPLIT\" Source=\"a,b,,\"/>");
		assertEquals(2, parts.size());
		assertEquals("b", parts.getAt(1).stringValue());
		// By is a regular expression: "a1b22c" split on [0-9]+ gives a, b and c.
		assertEquals(3, get("<S t=\"str.Operate\" Operation=\"SPLIT\" Source=\"a1b22c\" By=\"[0-9]+\"/>").size());
		// With neither FromIndex nor Length, the result is just the first character.
		assertEquals("h", op("SUBSTRING", "hello", ""));
		// The substring starts at index 1 and takes three characters: e, l, l.
		assertEquals("ell", op("SUBSTRING", "hello", "FromIndex=\"1\" Length=\"3\""));
		// A space becomes %20, while = and / stay as written.
		assertEquals("a%20b=c/d", op("URLESCAPE", "a b=c/d", ""));
		// A space becomes "+", and the Hebrew letter comes out as one %-escaped byte rather than
		// the two bytes of UTF-8.
		assertEquals("a+b+%F9", op("ENCODE", "a b \u05e9", ""));
		assertEquals("%x%", op("ESCAPE", "%x%", ""));
		assertEquals("%x%", op("UNESCAPE", "%x%", ""));
		// IMPORTSTRING writes % as &per; and @ as &at;, and EXPORTSTRING turns them back.
		assertEquals("5&per; &at;x", op("IMPORTSTRING", "5% @x", ""));
		assertEquals("5% @x", op("EXPORTSTRING", "5&per; &at;x", ""));
		// None of the operations above left an error on the root call.
		assertFalse(context.hasError());
	}

	@Test
	public void strQueryAnswersEachQuery() throws Exception {
		assertEquals("true", get("<Q t=\"str.StrQuery\" Operation=\"contains\" Source=\"abc\" Substr=\"bc\"/>").stringValue());
		assertEquals("3", get("<Q t=\"str.StrQuery\" Operation=\"LENGTH\" Source=\"abc\"/>").stringValue());
		// IndexOf counts from zero, so "c" in "abc" is at 2.
		assertEquals("2", get("<Q t=\"str.StrQuery\" Operation=\"IndexOf\" Source=\"abc\" Substr=\"c\"/>").stringValue());
	}

	@Test
	public void randomUidIsNewOnEachCall() throws Exception {
		// A single node is built and read twice, so the UID is made on each get, not once when the
		// node is built.
		ValueSupplier s = (ValueSupplier) build("<U t=\"str.RandomUID\"/>");
		String a = s.get().stringValue();
		// The value is lower-case hex in groups of 8-4-4-4-12.
		assertTrue(a.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		assertNotEquals(a, s.get().stringValue());
	}

	@Test
	public void htmlToXmlGivesFailedAsWritten() throws Exception {
		// The attribute holds "<p>" once the XML is parsed, and the answer is the literal
		// "<failed/>".
		assertEquals("<failed/>", get("<H t=\"str.HtmlToXml\" Source=\"&lt;p&gt;\"/>").stringValue());
	}

	@Test
	public void badSubstringAndUnknownOperationsAreErrors() throws Exception {
		// FromIndex 1 plus Length 5 gives the range [1,6], which runs past "ab" (length 2). The
		// result is the null value, and the message names that range.
		assertSame(ScriptData.nullValue(), get("<S t=\"str.Operate\" Operation=\"SUBSTRING\" Source=\"ab\" FromIndex=\"1\" Length=\"5\"/>"));
		assertTrue(context.getError().message.startsWith("Failed compute substring [1,6]"));
		// The error stays on the root call, so a fresh one is begun before each further case.
		reset();
		assertSame(ScriptData.nullValue(), get("<S t=\"str.Operate\" Operation=\"REVERSE\" Source=\"ab\"/>"));
		assertEquals("Unknown string operation: REVERSE", context.getError().message);
		reset();
		assertSame(ScriptData.nullValue(), get("<Q t=\"str.StrQuery\" Operation=\"COUNT\" Source=\"ab\"/>"));
		assertEquals("Unknown string query operation: COUNT", context.getError().message);
	}
}
