/*
 * Tests the crux flow node types, from IfElse, Switch and While through the action and source
 * adapters, named lookup and inflation, by running them on input Name=Ann, Flag=Y and recording
 * probe.Mark texts. The run, get and text helpers build a node and return its data or string.
 * Several checks show a node handing back its input unchanged after running its children.
 */
package led.crux;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.ScriptContext;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CruxFlowTest {

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		context = begin("<In Name=\"Ann\" Flag=\"Y\"/>");
	}

	/**
	 * Builds a probe.Mark child element whose element name is the property it fills.
	 */
	private static String mark(String property, String text) {
		return "<" + property + " t=\"probe.Mark\" Text=\"" + text + "\"/>";
	}

	@Test
	public void ifElseRunsTheBranchTheConditionPicks() throws Exception {
		// Flag is Y, so Then runs and the input comes back; Condition N picks Else; with no
		// Condition the test is false and, with no Else present, nothing runs and the result is
		// empty.
		assertEquals("Ann", run("<I t=\"crux.IfElse\" Condition=\"%Flag%\">" + mark("Then", "then") + mark("Else", "else")
				+ "</I>").getString("Name"));
		run("<I t=\"crux.IfElse\" Condition=\"N\">" + mark("Then", "then") + mark("Else", "else") + "</I>");
		assertTrue(run("<I t=\"crux.IfElse\">" + mark("Then", "default is false") + "</I>").isEmpty());
		assertEquals("[then, else]", Mark.marks.toString());
	}

	@Test
	public void switchRunsTheFirstMatchingCaseOrTheDefault() throws Exception {
		// The first case is N and the second matches through Flag=Y, so only two is marked
		// although the third case is also true.
		String cases = "<Case Condition=\"N\">" + mark("Do", "one") + "</Case><Case Condition=\"%Flag%\">" + mark("Do", "two")
				+ "</Case><Case Condition=\"Y\">" + mark("Do", "three") + "</Case>";
		run("<S t=\"crux.Switch\">" + cases + "</S>");
		// A Case with no Condition does not match, so Default runs; with no match and no Default,
		// the result is empty.
		run("<S t=\"crux.Switch\"><Case/>" + mark("Default", "default") + "</S>");
		assertTrue(run("<S t=\"crux.Switch\"><Case Condition=\"N\"/></S>").isEmpty());
		assertEquals("[two, default]", Mark.marks.toString());
	}

	@Test
	public void switchSourceTestsCasesAgainstItsSource() throws Exception {
		String s = "<S t=\"crux.SwitchSource\"><Source t=\"crux.AsString\" Value=\"%s\"/>"
				+ "<Case><Condition t=\"is.Equal\" To=\"a\"/><Result t=\"crux.AsString\" Value=\"A\"/></Case>"
				+ "<Case><Condition t=\"is.Equal\" To=\"b\"/><Result t=\"crux.AsString\" Value=\"B\"/></Case></S>";
		// Source b equals the second case's To, giving B; z matches no case, so the source's own
		// value comes back.
		assertEquals("B", text(String.format(s, "b")));
		assertEquals("z", text(String.format(s, "z")));
	}

	@Test
	public void whileRepeatsAtMostMaxIterations() throws Exception {
		// Without a Condition the loop runs until MaxIterations=2, marking x twice; Condition N
		// runs Do zero times.
		assertEquals("Ann", get("<W t=\"crux.While\" MaxIterations=\"2\">" + mark("Do", "x") + "</W>").getString("Name"));
		get("<W t=\"crux.While\" Condition=\"N\">" + mark("Do", "never") + "</W>");
		assertEquals("[x, x]", Mark.marks.toString());
	}

	@Test
	public void actionsRunInOrderAndAnErrorStopsTheRest() throws Exception {
		assertEquals("Ann", run("<A t=\"crux.Actions\">" + mark("Action", "1") + mark("Action", "2") + "</A>").getString("Name"));
		assertTrue(run("<A t=\"crux.Actions\"/>").isEmpty());
		// The failing first action sets the error, so action 3 never runs.
		run("<A t=\"crux.Actions\"><Action t=\"probe.Mark\" Fail=\"Y\"/>" + mark("Action", "3") + "</A>");
		assertEquals("[1, 2]", Mark.marks.toString());
		assertTrue(context.hasError());
	}

	@Test
	public void actionWithParamsRunsWithParamsAndTheInputAsDefaults() throws Exception {
		// By default the call input fills names that Params lacks, so %Name% becomes Ann;
		// AddDefaults=N keeps only Params, leaving %Name% literal.
		run("<C t=\"crux.ActionWithParams\"><Params P=\"p\"/>" + mark("Action", "%P% %Name%") + "</C>");
		run("<C t=\"crux.ActionWithParams\" AddDefaults=\"N\"><Params P=\"p\"/>" + mark("Action", "%P% %Name%") + "</C>");
		assertEquals("[p Ann, p %Name%]", Mark.marks.toString());
	}

	@Test
	public void applicationRunsMainAndFailsWithoutOne() throws Exception {
		run("<App t=\"crux.Application\" Name=\"Demo\">" + mark("Main", "main") + "</App>");
		assertEquals("[main]", Mark.marks.toString());
		assertFalse(context.hasError());
		// Application without a Main returns empty data and sets an error.
		assertTrue(run("<App t=\"crux.Application\"/>").isEmpty());
		assertTrue(context.hasError());
	}

	@Test
	public void toIActionAndToISourceAdaptEachOther() throws Exception {
		// ToIAction runs a source as an action and returns its value; ToISource runs its action
		// and returns the input.
		assertEquals("v", run("<A t=\"crux.ToIAction\"><Source t=\"crux.AsString\" Value=\"v\"/></A>").stringValue());
		assertEquals("Ann", get("<S t=\"crux.ToISource\">" + mark("Action", "ran") + "</S>").getString("Name"));
		assertEquals("[ran]", Mark.marks.toString());
	}

	@Test
	public void namedNodesAreFoundBySelfNameAndXPath() throws Exception {
		// Building registers the node as src; NamedIAction with XPath Action runs that child, and
		// NamedISource reads src itself, so the inner mark appears twice.
		build("<S t=\"crux.ToISource\" self=\"src\"><Action t=\"crux.Actions\">" + mark("Action", "inner %Name%") + "</Action></S>");
		run("<N t=\"crux.NamedIAction\" Name=\"src\" XPath=\"Action\"/>");
		assertEquals("Ann", get("<N t=\"crux.NamedISource\" Name=\"src\"/>").getString("Name"));
		assertEquals("[inner Ann, inner Ann]", Mark.marks.toString());
		assertFalse(context.hasError());
		// Without XPath the named node itself must act as an action, and casting this source fails
		// with a ClassCastException.
		run("<N t=\"crux.NamedIAction\" Name=\"src\"/>");
		assertTrue(context.getError().message.contains("ClassCastException"));
	}

	@Test
	public void inflateBuildsTheProfileAtRunTime() throws Exception {
		// InflateIAction builds a node from the Profile's data at run time and runs it.
		run("<I t=\"crux.InflateIAction\"><Profile t=\"crux.AsData\"><Data t=\"probe.Mark\" Text=\"inflated %Name%\"/></Profile></I>");
		assertEquals("[inflated Ann]", Mark.marks.toString());
		// With no Profile, InflateISource inflates the call input, here an AsString, while
		// InflateIAction fails on it because that node is not an action.
		context = begin("<P t=\"crux.AsString\" Value=\"from input\"/>");
		assertEquals("from input", text("<I t=\"crux.InflateISource\"/>"));
		run("<I t=\"crux.InflateIAction\"/>");
		assertTrue(context.hasError());
	}
}
