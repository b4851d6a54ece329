/*
 * Performs app-level operations chosen by the Operation property: open a URL, open a payments app,
 * register PTBE data, or close the activity. Opening a URL dials tel/telprompt URIs, sends
 * "navigate" URLs to Navigator, and hands anything else to a view intent. Operation and Url are
 * fetched once as raw properties and evaluated again on each access, while the PTBEs child is
 * cached after its first lookup. Operation names are matched ignoring case, and unknown names are
 * reported instead of thrown.
 */
package led.gui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import led.android.ViewUtils;
import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.GcRegistry;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import app.core.ValueSupplier;
import led.data.Selection;
import led.data.ValueWrapper;

public class AppOperationCommand extends ActBase implements Action 
{
	private Object operation;
	private Object url;
	private ValueSupplier ptbes;

	public AppOperationCommand(Instantiator instantiator, ScriptData initData,
			ExecutionContext enclosingContext) 
	{
		super(instantiator, initData, enclosingContext);
	}
	
	/**
	 * Asks the package manager for activities that handle the quick-pay action in the default
	 * category. If at least one exists, it starts that activity; otherwise it opens a market
	 * details page instead. Both paths start the activity from the main frame's context.
	 */
	private void openQuickPay()
	{
		boolean exists = false;
		Context context = ViewUtils.getMainFrame().getContext();
		Intent intent = new Intent("com.example.payments.QUICK_PAY");
		intent.setAction("com.example.payments.QUICK_PAY");
		intent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
		exists = (activities.size()>=1);
		if(exists)
			context.startActivity(intent);
		else
		{
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.example.mobileapp"));
			context.startActivity(intent);
		}
		
	}
	
	public String getOperation ()
	{
		return resolveString(resolveOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}

	public ScriptData resolveOperation(ValueResolver resolver)
	{
		if (this.operation == null)
			this.operation = getProperty("Operation");
	
		return evaluate(this.operation, resolver);
	}
	
	public ScriptData resolveUrl(ValueResolver resolver)
	{
		if (this.url == null)
			this.url = getProperty("Url");
	
		return evaluate(this.url, resolver);
	}

	@Override
	public Selection getChildByName (String selectorKey)
	{
		Selection result;
		if ("PTBEs".equals(selectorKey))
			result = new ValueWrapper(getPtbes(), false);
		else
			result = ValueWrapper.empty();		
		
		return result;
	}
	
	public String getUrl ()
	{
		return resolveString(resolveUrl(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Url");
	}
	
	public ValueSupplier getPtbes ()
	{
		if(this.ptbes == null)
			this.ptbes = getChild("PTBEs");
		return this.ptbes;
	}
    
    /**
     * Unlike getPtbes, this throws when the PTBEs child is missing, because LoadPTBEs has nothing
     * to register without it.
     */
    public ScriptData getPtbesResult ()
    {
		ValueSupplier result = getPtbes();
		if (result == null) throw new RuntimeException("Failed to generate \"PTBEs\" since it is null");
		return result.get ();
	}

	@Override
	public List<Object> getChildren() 
	{
		ArrayList<Object> result = new ArrayList<Object>();
		if (getPtbes() != null) result.add(getPtbes());
		return result;
	}


	@Override
	public ScriptData execute() 
	{
		String operationName = this.getOperation ();
		if (operationName.equalsIgnoreCase("OpenUrl"))
		{
			String url = this.getUrl();
			
			// A URL with no scheme gives null here, which fails both comparisons below and falls
			// through to the other branches.
			String scheme = Uri.parse(url).getScheme();
			if ("tel".equalsIgnoreCase(scheme) || "telprompt".equalsIgnoreCase(scheme))
			{
				TelephonyManager tm=(TelephonyManager)ViewUtils.getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
				// On a device without a phone radio, a tel URL does nothing at all: nothing is
				// started and no error is reported.
				int phoneType=tm.getPhoneType();
				// Only place the call on devices that have a phone radio
				if (phoneType != TelephonyManager.PHONE_TYPE_NONE)
				{
					// Removing "prompt" turns a telprompt URI into a tel URI, so "telprompt:123"
					// becomes "tel:123", which ACTION_CALL then dials without a dialer screen.
					Intent i = new Intent (Intent.ACTION_CALL, Uri.parse(url.replace("prompt",""))); 
					ViewUtils.getMainFrame().getContext().startActivity(i);
				}
			}
			else
            if (url.startsWith("navigate"))
            {
                // Drops the first 12 characters and splits the rest on commas. The first two parts
                // go to Navigator; fewer than two parts throws ArrayIndexOutOfBoundsException.
                String locations[] = url.substring(12).split(","); 
                Navigator.navigateTo(locations[0], locations[1]);
            }
            else
            {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    ViewUtils.getMainFrame().getContext().startActivity(i);
            }
		}
		else
		if (operationName.equalsIgnoreCase("OpenQuickPay"))
		{
			openQuickPay();
		}
		else
		if (operationName.equalsIgnoreCase("LoadPTBEs"))
		{
			ScriptData ptbes = getPtbesResult();

			// Registers everything the PTBEs child yields, in one call.
			GcRegistry.getInstance().registerAll(ptbes);
			
			return ScriptData.nullValue();
		}
		else
		if (operationName.equalsIgnoreCase("Close"))
		{
			ViewUtils.getActivity().finish();
			// This path returns null rather than null data, unlike every other path of execute.
			return null;
		}
		else
			getRuntime().getContext().reportError(String.format ("Unknown app operation: %s", operationName));
		
		return ScriptData.nullValue();
	}	
}
