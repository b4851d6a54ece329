/*
 * Runs one table operation per execution: the Operation and TableName properties are resolved
 * through the current context's resolver, the table is looked up by its self name, and the
 * operation name is matched without regard to case. Each property is read once into its field and
 * evaluated again on every call, so script expressions give fresh values each time. Any other
 * operation name is reported as an error. Execution yields the null value in every case.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * gui.TableOperation on the table whose self name is TableName. ReloadData reads its Sections and
 * Items again, with the input the table was last shown with, and builds its cells anew;
 * ScrollToRow shows row RowIndex of section SectionIndex at the top.
 */
public class TableOperationAction extends ActBase implements Action {

	private Object tableName;
	private Object operation;
	private Object sectionIndex;
	private Object rowIndex;

	public TableOperationAction(Instantiator instantiator, ScriptData data, ExecutionContext parent) {
		super(instantiator, data, parent);
	}

	/**
	 * The raw property is cached on first use; only its evaluation with r is repeated.
	 */
	public ScriptData getTableName(ValueResolver r) {
		if (tableName == null) tableName = getProperty("TableName");
		return evaluate(tableName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	public ScriptData getSectionIndex(ValueResolver r) {
		if (sectionIndex == null) sectionIndex = getProperty("SectionIndex");
		return evaluate(sectionIndex, r);
	}

	public ScriptData getRowIndex(ValueResolver r) {
		if (rowIndex == null) rowIndex = getProperty("RowIndex");
		return evaluate(rowIndex, r);
	}

	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}

	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String operation = resolveString(getOperation(r), r, "Operation");
		// The element found under that name must be a TableAction, or the cast throws
		// ClassCastException.
		TableAction table = (TableAction) findByName(resolveString(getTableName(r), r, "TableName"));
		// SectionIndex and RowIndex are resolved only for ScrollToRow, so ReloadData needs neither
		// property.
		if ("ReloadData".equalsIgnoreCase(operation))
			table.updateWithPushedState();
		else if ("ScrollToRow".equalsIgnoreCase(operation))
			table.scrollToRow(resolveInt(getSectionIndex(r), r, "SectionIndex"), resolveInt(getRowIndex(r), r, "RowIndex"));
		else
			getRuntime().getContext().reportError(String.format("Unknown table operation: %s", operation));
		return ScriptData.nullValue();
	}
}
