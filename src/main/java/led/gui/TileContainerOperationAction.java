/*
 * Looks up a tile container by its resolved name and either sends its tiles out or in with an
 * animation type, or switches the tile collection it shows, depending on the resolved Operation.
 * Each property follows one pattern: its evaluate method fetches the raw property object from
 * getProperty on first use and keeps it in a field, and the matching get method evaluates it with
 * the runtime context's current resolver and resolves it to a String. execute reads
 * TileContainerName first and Operation next, then only the property that operation needs, so
 * AnimationType and TileCollectionName are evaluated only when used.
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
 * Script action that drives a named TileContainerInstance. Property keys are read once, while values are
 * evaluated on every call.
 */
public class TileContainerOperationAction extends ActBase implements Action {
	/**
	 * Raw, unevaluated property objects; each stays null until its evaluate method first fetches
	 * it.
	 */
	private Object tileContainerNameKey;
    private Object operationKey;
    private Object animationTypeKey;
    private Object tileCollectionNameKey;

	  public TileContainerOperationAction(Instantiator i, ScriptData p, ExecutionContext c) {
		super(i,p,c);
	}

	public String getTileContainerName() {
	    // The same context resolver is used both to evaluate the property and to resolve the
	    // result to a String, and the property name goes along to resolveString.
	    return this.resolveString(this.evaluateTileContainerName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "TileContainerName");
	}	
	
    public ScriptData evaluateTileContainerName(ValueResolver resolver) {
        // If getProperty returns null, the field stays null and the lookup is repeated on every
        // call.
        if (tileContainerNameKey == null) {
        	tileContainerNameKey = getProperty("TileContainerName");
        }
        return evaluate(tileContainerNameKey, resolver);
    }
    
    public ScriptData evaluateOperation(ValueResolver resolver) {
        if (operationKey == null) {
            operationKey = getProperty("Operation");
        }
        return evaluate(operationKey, resolver);
    }
    

    @Override
	public Selection getChildByName(String name) {
		// This action exposes no children: every name gives an empty selection, and getChildren
		// returns a new empty list.
		return ValueWrapper.empty();
	}

	public ScriptData evaluateAnimationType(ValueResolver resolver) {
        if (animationTypeKey == null) {
            animationTypeKey = getProperty("AnimationType");
        }
        return evaluate(animationTypeKey, resolver);
    }
    
    public String getOperation() {
        return this.resolveString(this.evaluateOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
    }

    public ScriptData evaluateTileCollectionName(ValueResolver resolver) {
        if (tileCollectionNameKey == null) {
            tileCollectionNameKey = getProperty("TileCollectionName");
        }
        return evaluate(tileCollectionNameKey, resolver);
    }
    
    public String getAnimationType() {
        return this.resolveString(this.evaluateAnimationType(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "AnimationType");
    }
    
    
    public String getTileCollectionName() {
        return this.resolveString(this.evaluateTileCollectionName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "TileCollectionName");
    }
    
    @Override
	public List<Object> getChildren() {
		return new ArrayList<Object>();
    }
	
	/**
	 * Does nothing when the container name is empty. The looked-up object must be a
	 * TileContainerInstance. Operation names are case-insensitive; unknown ones are reported. Always
	 * returns the null value.
	 */
	@Override
	public ScriptData execute() {

		String tileContainerName = this.getTileContainerName();
		  // A null or empty name ends the call before any lookup, and nothing is reported.
		  if (tileContainerName == null || tileContainerName.isEmpty()) {
			  return ScriptData.nullValue();
		  }
		  
		  TileContainerInstance tileContainer = (TileContainerInstance) this.findByName(tileContainerName);
		  if (tileContainer == null) {
			  // A missing container is reported and the call still returns the null value.
			  getRuntime().getContext().reportError(String.format("Could not find tile container: %s", tileContainerName));		  
		  } else {
	          // Operation is resolved only once a container has been found, and the comparisons
	          // ignore case. A null operation matches no branch and is reported as "Unknown string
	          // operation: null".
	          String operation = getOperation();
	          if ("SendTilesOut".equalsIgnoreCase(operation)) {
	        	 // AnimationType is resolved at this moment and passed on unchanged; it is not
	        	 // checked here.
	        	 tileContainer.fadeOut(this.getAnimationType());
	          } else if ("SendTilesIn".equalsIgnoreCase(operation)) {
	        	  tileContainer.fadeIn(this.getAnimationType());
	          } else if ("SetTileCollectionName".equalsIgnoreCase(operation)) {
	        	  tileContainer.setTileCollection(this.getTileCollectionName());
	          } else {
	        	  getRuntime().getContext().reportError(String.format("Unknown string operation: %s", operation));
	          }
	      }
		  return ScriptData.nullValue();
	}
	  
	  
	
}
