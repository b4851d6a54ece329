/*
 * Tests the variables that crux.Actions nodes hold and the edits DataOperation makes to writable
 * data. actions wraps a body in a crux.Actions node, and MARK_X records the expansion of %$x%
 * through probe.Mark. The list of marks therefore shows what x held at that point of the run.
 * Results are read both from run and from the context after the run.
 */
package led.crux;

import static led.probe.Run.*;
import static org.junit.Assert.*;

import app.core.ScriptContext;
import app.core.ScriptData;
import led.probe.Mark;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CruxVariablesTest {

	private ScriptContext context;

	@Before
	public void reset() throws Exception {
		context = begin("<In Name=\"Ann\" Age=\"30\"/>");
	}

	private static String actions(String body) {
		return "<A t=\"crux.Actions\">" + body + "</A>";
	}

	/**
	 * Stays the literal %$x% when no x is visible, as removeVarUndoesSetVar shows.
	 */
	private static final String MARK_X = "<Action t=\"probe.Mark\" Text=\"%$x%\"/>";

	@Test
	public void setVarIsSeenByWhatFollowsInTheCallerOnly() throws Exception {
		// SetVar expands its value when it sets it; the mark after it sees x, and ToIAction turns
		// GetVar's result into the last action, whose value becomes the result of the Actions
		// node.
		ScriptData result = run(actions("<Action t=\"crux.SetVar\" Name=\"x\" Value=\"v %Name%\"/>" + MARK_X
				+ "<Action t=\"crux.ToIAction\"><Source t=\"crux.GetVar\" Name=\"x\"/></Action>"));
		assertEquals("[v Ann]", Mark.marks.toString());
		assertEquals("v Ann", result.stringValue());
		// The variable belongs to that Actions node only, so the context has none once the run is
		// over.
		assertNull(context.lookupVariable("x"));
	}

	@Test
	public void setVarReplacesAVisibleVariableWhereItLives() throws Exception {
		// The SetVar in the nested Actions replaces the outer x instead of defining its own, so
		// the mark after the nested node reads inner.
		run(actions("<Action t=\"crux.SetVar\" Name=\"x\" Value=\"outer\"/><Action t=\"crux.Actions\">"
				+ "<Action t=\"crux.SetVar\" Name=\"x\" Value=\"inner\"/></Action>" + MARK_X));
		assertEquals("[inner]", Mark.marks.toString());
	}

	@Test
	public void setVarOutsideAnyNodeDefinesNothing() throws Exception {
		// Outside any Actions node SetVar still returns its value, but defines nothing and raises
		// no error.
		assertEquals("v", run("<S t=\"crux.SetVar\" Name=\"x\" Value=\"v\"/>").stringValue());
		assertNull(context.lookupVariable("x"));
		assertFalse(context.hasError());
	}

	@Test
	public void getVarOfAnUnsetNameIsNull() throws Exception {
		assertTrue(get("<G t=\"crux.GetVar\" Name=\"nothing\"/>").isEmpty());
	}

	@Test
	public void removeVarUndoesSetVar() throws Exception {
		run(actions("<Action t=\"crux.SetVar\" Name=\"x\" Value=\"v\"/><Action t=\"crux.RemoveVar\" Name=\"x\"/>" + MARK_X));
		assertEquals("[%$x%]", Mark.marks.toString());
	}

	@Test
	public void dataOperationEditsEditableData() throws Exception {
		// Every DataOperation takes the same variable as its source, so all four edits apply to
		// one writable copy of the input.
		String rec = "<Source t=\"crux.GetVar\" Name=\"rec\"/>";
		ScriptData result = run(actions("<Action t=\"crux.SetVar\" Name=\"rec\"><Value t=\"crux.FromData\" Editable=\"Y\"/></Action>"
				+ "<Action t=\"crux.DataOperation\" Operation=\"Set\" Name=\"Name\" Value=\"Bob\">" + rec + "</Action>"
				+ "<Action t=\"crux.DataOperation\" Operation=\"Add\" Name=\"Tag\" Value=\"a\">" + rec + "</Action>"
				+ "<Action t=\"crux.DataOperation\" Operation=\"Add\" Name=\"Tag\" Value=\"b\">" + rec + "</Action>"
				+ "<Action t=\"crux.DataOperation\" Operation=\"Remove\" Name=\"Age\">" + rec + "</Action>"));
		// Two Adds under one name form a list of two, Remove drops Age, and the input keeps Ann
		// because FromData copied it.
		assertEquals("Bob", result.getString("Name"));
		assertEquals(2, result.findList("Tag").size());
		assertNull(result.getString("Age"));
		assertEquals("Ann", context.peekParam().getString("Name"));

		ScriptData cleared = run("<D t=\"crux.DataOperation\" Operation=\"Clear\"><Source t=\"crux.FromData\" Editable=\"Y\"/></D>");
		assertTrue(cleared.isEmpty());
		assertFalse(context.hasError());
	}

	@Test
	public void dataOperationReportsReadOnlyDataAndUnknownOperations() throws Exception {
		// AsInput gives data that is not a DataWriter, so Set fails with an error naming that
		// type.
		run("<D t=\"crux.DataOperation\" Operation=\"Set\" Name=\"a\" Value=\"b\"><Source t=\"crux.AsInput\"/></D>");
		assertTrue(context.getError().message.contains("DataWriter"));
		// A fresh context clears the first error, so the next check reads only the message for the
		// unknown operation.
		context = begin("<In/>");
		run("<D t=\"crux.DataOperation\" Operation=\"Swap\"><Source t=\"crux.FromData\" Editable=\"Y\"/></D>");
		assertTrue(context.getError().message.contains("unknown operation Swap"));
	}
}
