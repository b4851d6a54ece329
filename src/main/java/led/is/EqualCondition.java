/*
 * Compares the Source value with the To value and yields a boolean. execute fetches both values,
 * using a wrapped null for To when no To child exists, and hands them to valuesEqual. Binary data
 * is compared byte for byte, MapBase values key by key and recursively, and anything else as
 * interpolated text shaped by the IgnoreWhite and EmptyAsString flags. Source, To and the two raw
 * flag properties are looked up on first use and cached in fields.
 */
package led.is;

import app.core.BinaryData;
import app.core.GenerateBase;
import app.core.Instantiator;
import app.core.MapBase;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import led.data.Selection;
import led.data.StringUtils;
import led.data.ValueWrapper;

public class EqualCondition extends GenerateBase implements ValueSupplier{
	private ValueSupplier source;
	private ValueSupplier to;
	
	private Object ignoreWhiteValue;
	private Object emptyAsStringValue;
	
	public EqualCondition(Instantiator instantiator, ScriptData parameters, ExecutionContext parent) {
		super(instantiator, parameters, parent);
	}

	private boolean valuesEqual(ScriptData a, ScriptData b){
		boolean res=true;
		// Both sides must be binary to use the byte comparison. If only one side is binary, the
		// comparison falls through to the branches below.
		if(BinaryData.isBinary(a)&&BinaryData.isBinary(b)){
			res = Arrays.equals(BinaryData.asBytes(a),BinaryData.asBytes(b));
		}else if(a instanceof MapBase){
			// Only the keys of a are walked, so a key that appears only in b does not affect the
			// result. Example: under key x, a holds [1,2] and b holds [1,2,3]; the sizes differ
			// and res becomes false.
			for(String key :a.keys()){
				ArrayList<ScriptData> aEl = a.findList(key);
				ArrayList<ScriptData> bEl = b.findList(key);
				// res is combined with &&, so after the first mismatch the remaining keys are not
				// compared. The values under a key are compared item by item.
				res = res && aEl.size() == bEl.size();
				for (int i = 0; res && i < aEl.size(); i++) res = valuesEqual(aEl.get(i), bEl.get(i));
			}
		}else{
			String aText = a.describeSelf();
			String bText = b.describeSelf();
			
			// The comparison uses the interpolated text, not the raw describeSelf output.
			aText = ValueResolver.interpolate(aText, getRuntime().getContext(), ScriptData.nullValue());
			bText = ValueResolver.interpolate(bText, getRuntime().getContext(), ScriptData.nullValue());

			// The flags are resolved again on every text comparison, including for each nested
			// item reached through the MapBase branch.
			boolean ignoreWhite = isIgnoreWhite();
			if(ignoreWhite){
				aText = aText==null?null:StringUtils.stripWhitespace(aText);
				bText = bText==null?null:StringUtils.stripWhitespace(bText);
			}
			boolean emptyAsString = isEmptyAsString();
			// This runs after stripping, so a value that isEmpty reports as empty becomes ""
			// whatever stripping returned.
			if(emptyAsString){
				if(a.isEmpty())
					aText="";
				if(b.isEmpty())
					bText="";
			}				
			// If aText is null and bText is not, bText.equals(null) gives false. Two nulls count
			// as equal because res keeps its initial true.
			if(aText==null){
				if(bText==null){
					//res stays true
				}else{
					res = bText.equals(aText);
				}
			}else{
				res = aText.equals(bText);
			}
			
		}
		return res;
	}
	
	/**
	 * The raw IgnoreWhite property is fetched once and cached, but evaluate runs on every call
	 * against the given scope.
	 */
	public ScriptData evaluateIgnoreWhite(ValueResolver scope){
		if(ignoreWhiteValue==null)
			ignoreWhiteValue = getProperty("IgnoreWhite");
		return evaluate(ignoreWhiteValue, scope);
	}
	public ScriptData evaluateEmptyAsString(ValueResolver scope){
		if(emptyAsStringValue==null)
			emptyAsStringValue = getProperty("EmptyAsString");
		return evaluate(emptyAsStringValue, scope);
	}
	@Override
	public Selection getChildByName(String name) {
		return "Source".equals(name)?new ValueWrapper(getSource(), false):
			"To".equals(name)?new ValueWrapper(getTo(), false):ValueWrapper.empty();
	}
	@Override
	protected ScriptData execute() {
		
		// Source is required, because getSourceValue throws when there is no Source child. A
		// missing To is compared as a wrapped null instead.
		ScriptData a = getSourceValue();
		ScriptData b = getTo()==null?ScriptData.wrap(null):getToValue();

		return ScriptData.wrap(valuesEqual(a,b));
	}

	/**
	 * Looks up the Source child lazily. If getChild returns null, the lookup is repeated on the
	 * next call.
	 */
	public ValueSupplier getSource(){
		if(source == null)
			source = getChild("Source");
		return source;
	}
	public ScriptData getSourceValue() {
		ValueSupplier ss = getSource();
		if(ss==null)
			throw new RuntimeException("Failed to generate \"Source\" since it is null");
		return ss.get();
	}
	@Override
	public List<Object> getChildren() {
		List<Object> children = new ArrayList<Object>();
		// Only children that exist are listed, so the list holds zero, one or two entries.
		if(getSource()!=null) children.add(getSource());
		if(getTo()!=null) children.add(getTo());
		return children;
	}
	public ValueSupplier getTo() {
		if(to == null)
			to = getChild("To");
		return to;
	}
	
	public ScriptData getToValue() {
		ValueSupplier ss = getTo();
		if(ss==null)
			throw new RuntimeException("Failed to generate \"To\" since it is null");
		return ss.get();
	}
	
	/**
	 * Evaluates IgnoreWhite with the runtime context's resolver, then converts the result to a
	 * boolean through resolveBoolean, passing the property name along.
	 */
	public boolean isIgnoreWhite(){
		return resolveBoolean(evaluateIgnoreWhite(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "IgnoreWhite");
	}
	
	public boolean isEmptyAsString(){
		return resolveBoolean(evaluateEmptyAsString(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "EmptyAsString");
	}
	

}
