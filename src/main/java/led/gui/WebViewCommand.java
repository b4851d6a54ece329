/*
 * Drives a named WebViewController from script, either loading inline HTML or a URL or stepping
 * back or forward through its history. Properties are read once as raw objects and evaluated again
 * through the current resolver each time they are used. GoBack and GoForward return the
 * controller's wrapped boolean result; every other path returns null data.
 */
package led.gui;

import android.util.Log;

import app.core.ActBase;
import app.core.Action;
import app.core.Instantiator;
import app.core.ExecutionContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.Selection;
import led.data.ValueWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WebViewCommand extends ActBase implements Action
{

	public WebViewCommand (Instantiator instantiator,
			ScriptData initData,
			ExecutionContext enclosingContext)
	{
		super (instantiator, initData, enclosingContext);
	}
	
	/**
	 * Raw WebViewName property, fetched on first use and evaluated on every getWebViewName call.
	 */
	private Object webViewName;
	public String getWebViewName ()
	{
		return resolveString(resolveWebViewName(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "WebViewName");
	}

	public ScriptData resolveWebViewName(ValueResolver resolver)
	{
		if (this.webViewName == null)
			this.webViewName = getProperty("WebViewName");
	
		return evaluate(this.webViewName, resolver);
	}
	
	private Object operation;
	public ScriptData resolveOperation(ValueResolver resolver)
	{
		if (this.operation == null)
			this.operation = getProperty("Operation");
	
		return evaluate(this.operation, resolver);
	}
	
	@Override
	public Selection getChildByName (String selectorKey)
	{
		return ValueWrapper.empty();
	}
		
	/**
	 * Url and Html are evaluated only when their operation runs, so an unused one is never read.
	 */
	private Object url;
	public ScriptData resolveUrl(ValueResolver resolver)
	{
		if (this.url == null)
			this.url = getProperty("Url");
	
		return evaluate(this.url, resolver);
	}

	private Object html;
	public ScriptData resolveHtml(ValueResolver resolver)
	{
		if (this.html == null)
			this.html = getProperty("Html");
	
		return evaluate(this.html, resolver);
	}
	
	public String getOperation ()
	{
		return resolveString(resolveOperation(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Operation");
	}

	public String getUrl ()
	{
		return resolveString(resolveUrl(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Url");
	}

	public String getHtml ()
	{
		return resolveString(resolveHtml(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Html");
	}

	@Override
	public List<Object> getChildren() 
	{
		return new ArrayList<Object>();
	}
	

	@Override
	public ScriptData execute()
	{
		String operation = this.getOperation();
		// The view is looked up and cast before the operation is checked, so a bad name or a
		// non-web-view component fails even when the operation is unknown.
		WebViewController view = (WebViewController)findByName(this.getWebViewName());
		// Operation names are matched ignoring case, unlike AnimatedViewsCommand's suffix check.
		if (operation.equalsIgnoreCase("LoadHtml"))
			view.loadHtml(getHtml());
		else if (operation.equalsIgnoreCase("LoadUrl"))
		{
			// The two timestamps bracket only the loadUrl call itself. The page loads
			// asynchronously, so the gap between them is not the page load time.
			Log.e("LoadURL", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS").format(Calendar.getInstance().getTime()));
			view.loadUrl(getUrl());
			Log.e("Finish?", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS").format(Calendar.getInstance().getTime()));
		}
		else if (operation.equalsIgnoreCase("GoBack"))
			return view.goBack();
		else if (operation.equalsIgnoreCase("GoForward"))
			return view.goForward();
		else
			getRuntime().getContext().reportError(String.format ("Unknown string operation: %s", operation));
		
		return ScriptData.nullValue();
	}

}
