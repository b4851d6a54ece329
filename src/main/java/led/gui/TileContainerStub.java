/*
 * Acts as a controller with no children, so name lookups give an empty selection and the child
 * list is empty.
 */
package led.gui;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseController;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import led.data.Selection;
import led.data.ValueWrapper;

public class TileContainerStub extends BaseController{
	public TileContainerStub(Instantiator i, ScriptData p, ExecutionContext c) {
		super(i,p,c);
	}
	
	
	/**
	 * Any name, including null, gives ValueWrapper.empty(), since the name is never read.
	 */
	@Override
	public Selection getChildByName(String name) {
		return ValueWrapper.empty();
	}
	
	/**
	 * Each call builds a new list, so a caller may change it without affecting later calls.
	 */
	@Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
	}

	

}
