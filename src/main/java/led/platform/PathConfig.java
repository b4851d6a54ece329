/*
 * Resolves the Path and CompiledPath settings with the runtime context's resolver and returns the
 * path that the default FilePathResolver builds from them, wrapped as script data. Each raw
 * property is fetched once and cached, but evaluated again on every call with the resolver passed
 * in. It exposes no children: name lookups give an empty selection and getChildren a new empty
 * list.
 */
package led.platform;

import java.util.ArrayList;
import java.util.List;

import led.data.Selection;
import led.data.ValueWrapper;
import app.core.FilePathResolver;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;

public class PathConfig extends GenerateBase implements ValueSupplier {
    
	public PathConfig(Instantiator factory, ScriptData data, ExecutionContext context) {
		super(factory, data, context);
	}
	
	private Object pathSetting;
	
	public ScriptData getPathSetting(ValueResolver resolver) {
	    // Cached only when non-null, so a missing property is looked up again on each call.
	    if(this.pathSetting == null) {
	        this.pathSetting = getProperty("Path");
	    }
	    return evaluate(this.pathSetting, resolver);
	}
	
	private Object compiledPathSetting;
	
	public ScriptData getCompiledPathSetting(ValueResolver resolver) {
	    if(this.compiledPathSetting == null) {
	        this.compiledPathSetting = getProperty("CompiledPath");
	    }
	    return evaluate(this.compiledPathSetting, resolver);
	}
	
	@Override
	public Selection getChildByName(String prefix) {
	    return ValueWrapper.empty();
    }
	
	@Override
	public ScriptData execute() {
	    String path = getPath();
		String compiledPath = getCompiledPath();
		
		// Both strings are resolved before the call, Path first.
		return ScriptData.wrap(FilePathResolver.getDefaultInstance().resolvePath(path, compiledPath));
	}
	
	public String getPath() {
	    return resolveString(getPathSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Path");
	}

	public String getCompiledPath() {
	    return resolveString(getCompiledPathSetting(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "CompiledPath");
	}

	@Override
	public List<Object> getChildren() {
	    return new ArrayList<Object>();
	}
}
