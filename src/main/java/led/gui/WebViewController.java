/*
 * Controls an Android WebView in the scripted GUI. createView builds the view with software
 * rendering. updateVisibility applies the settings and installs a client that turns page start,
 * finish and error into the OnDidStartLoad, OnDidEndLoad and OnFailLoad actions, then loads the
 * Url property unless content was already loaded explicitly. loadUrl also attaches a
 * JavascriptBridge under the name "Android", whose messages reach OnAction through runAction.
 * Every event action runs between beginCall and endCall, and endCall sits in a finally block so
 * the previous script context is restored even when an action throws.
 */
package led.gui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import led.android.ViewUtils;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.data.ValueWrapper;
import led.data.Selection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WebViewController extends BaseGUIController
{
	public WebViewController (Instantiator instantiator, ScriptData initData, ExecutionContext enclosingContext)
	{
		super (instantiator, initData, enclosingContext);
	}
	
	@Override
	public void updateVisibility ()
	{
		super.updateVisibility();
		Log.e("doUpdateContent", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS").format(Calendar.getInstance().getTime()));

		// Relies on createView having produced a WebView as this.view.
		WebView view = (WebView)this.view;
		
		String url = getUrl();
		
		//Set up parameters
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setPluginState(PluginState.ON);
		view.getSettings().setBuiltInZoomControls(true);
		view.getSettings().setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		view.getSettings().setUseWideViewPort(true);
		view.getSettings().setLoadWithOverviewMode(true);
		view.getSettings().setSaveFormData(true);
		view.getSettings().setDomStorageEnabled(true);
		view.getSettings().setDefaultTextEncodingName("utf-8");

		Log.e("UserAgent", view.getSettings().getUserAgentString());

		// A new client replaces the old one every time updateVisibility runs.
		view.setWebViewClient(new WebViewClient ()
		{
			@Override
			public void onPageFinished (WebView view, String url)
			{
				handlePageFinished (view);

				super.onPageFinished(view, url);
				Log.e("onPageFinished", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS").format(Calendar.getInstance().getTime()));
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				super.onPageStarted(view,url,favicon);
				handlePageStarted(view);
				Log.e("onPageStarted", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:SS").format(Calendar.getInstance().getTime()));
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			{
				handleLoadError(view,description);
				super.onReceivedError(view,errorCode,description,failingUrl);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading (WebView view, String url)
			{
				// Coordinates come from the ll= query parameter: "...?ll=1.5,2.5&z=10" gives "1.5"
				// and "2.5". Any parse failure is swallowed, yet the URL is still reported as
				// handled, so the WebView never tries to load this scheme itself.
				if (url.startsWith("waze://"))
				{	
					try
					{
						url = url.split("ll=")[1].split("&")[0];
						String [] substrings = url.split(",");
						
						Navigator.navigateTo(substrings[0], substrings[1]);
					} 
					catch (Exception ignored) 
					{
						return true;
					}
				} 
				else if (url.startsWith("tel:"))
				{
					// tel links open the dialer (ACTION_DIAL), so the user must confirm, unlike
					// the direct ACTION_CALL in AppOperationCommand.
					Intent i=new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					ViewUtils.getMainFrame().getContext().startActivity(i);
				}
				else
					return false;
				
				return true;
			}
		});

		String _url = url;
		// The check is case-sensitive and has no dot, so "report.pdf" and "...?type=pdf" are both
		// wrapped in the online viewer URL, while ".PDF" is not.
		if (_url.endsWith("pdf"))
			_url = "http://docs.google.com/viewer?embedded=true&url=" + _url;

		// Once loadHtml or loadUrl has set htmlLoaded, this skips the automatic load, so a later
		// updateVisibility does not replace explicitly loaded content. An empty Url also skips
		// loading.
		if (!this.htmlLoaded && !url.equalsIgnoreCase(""))
			view.loadUrl(_url);

		view.requestFocus(View.FOCUS_DOWN);
	}
	
	/**
	 * Moves forward one entry when possible and returns the outcome as wrapped true or false.
	 */
	public ScriptData goForward()
	{
		WebView view = (WebView)this.view;
		
		ScriptData s;
		if (view.canGoForward())
		{
			view.goForward();
			Log.d("GoForward", "GoForward");
			s = ScriptData.wrap(new Boolean(true));
		}
		else
		{
			Log.d("GoForward", "Can't GoForward!!");
			s = ScriptData.wrap(new Boolean(false));
		}
		return s;
	}

	private Object cachedUrl;
	public String getUrl ()
	{
		return resolveString(resolveUrl(getRuntime().getContext().getResolver()), getRuntime().getContext().getResolver(), "Url");
	}

	public ScriptData resolveUrl(ValueResolver resolver)
	{
		if (this.cachedUrl == null)
			this.cachedUrl = getProperty("Url");
	
		return evaluate(this.cachedUrl, resolver);
	}
	
	/**
	 * Runs OnDidStartLoad with null extra data inside its own call scope; a missing action is
	 * simply skipped.
	 */
	void handlePageStarted (WebView w)
	{
		ScriptData extraData = ScriptData.nullValue();
	
		ScriptContext oldCtx = getRuntime().beginCall(extraData, true);
		Action job = getOnDidStartLoad();
		{
			try
			{
				if (job != null) job.run();
			}
			finally
			{
				getRuntime().endCall(oldCtx);
			}
		}
	}
	
	/**
	 * Runs OnFailLoad in a call scope with null extra data.
	 */
	void handleLoadError (WebView w, String error)
	{
		ScriptData extraData = ScriptData.nullValue();
	
		ScriptContext oldCtx = getRuntime().beginCall(extraData, true);
		Action job = getOnFailLoad();
			{
				try
				{
					if (job != null) job.run();
				}
				finally
				{
					getRuntime().endCall(oldCtx);
				}
			}
	}

	void handlePageFinished (WebView w)
	{
		// Redraws the finished page before the script action runs.
		w.invalidate ();
		
		ScriptData extraData = ScriptData.nullValue();
		
		ScriptContext oldCtx = getRuntime().beginCall(extraData, true);
		Action job = getOnDidEndLoad();
		{
			try
			{
				if (job != null) job.run();
			}
			finally
			{
				getRuntime().endCall(oldCtx);
			}
		}
	}
	
	@Override
	public Selection getChildByName (String selectorKey)
	{
		Selection result;
		if ("OnDidStartLoad".equals(selectorKey))
			result = new ValueWrapper(getOnDidStartLoad(), false);
		else
		if ("OnDidEndLoad".equals(selectorKey))
			result = new ValueWrapper(getOnDidEndLoad(), false);
		else
		if ("OnFailLoad".equals(selectorKey))
			result = new ValueWrapper(getOnFailLoad(), false);
		else
		if ("OnAction".equals(selectorKey))
			result = new ValueWrapper(getOnAction(), false);
		else
			result = ValueWrapper.empty();		
		
		return result;
	}
	
	
	private Action onDidStartLoad;
	public Action getOnDidStartLoad ()
	{
		if(this.onDidStartLoad == null)
			this.onDidStartLoad = (Action)getChild("OnDidStartLoad");
		return this.onDidStartLoad;
	}


	private Action onDidEndLoad;
	public Action getOnDidEndLoad ()
	{
		if (this.onDidEndLoad == null)
			this.onDidEndLoad = (Action) getChild("OnDidEndLoad");
			return this.onDidEndLoad;
		}


	private Action onFailLoad;
	public Action getOnFailLoad ()
	{
		if(this.onFailLoad == null)
			this.onFailLoad = (Action)getChild("OnFailLoad");
		return this.onFailLoad;
	}
	
	@Override
	public List<Object> getChildren () 
	{
		ArrayList<Object> result = new ArrayList<Object>();
		if (getOnDidStartLoad() != null) result.add(getOnDidStartLoad());
		if (getOnDidEndLoad() != null) result.add(getOnDidEndLoad());
		if (getOnFailLoad() != null) result.add(getOnFailLoad());
		if (getOnAction() != null) result.add(getOnAction());
		return result;
	}

	/**
	 * True from createView until goBack first takes a branch that clears it; goBack uses it to
	 * pick between stepping one entry and jumping two.
	 */
	private boolean atInitialPage;
	/**
	 * Set by loadHtml and loadUrl and reset only by createView; it stops updateVisibility from
	 * loading Url automatically.
	 */
	private boolean htmlLoaded;

	@Override
	@SuppressLint("NewApi")
	protected View createView ()
	{
		atInitialPage = true;
		WebView result = new WebView(ViewUtils.getMainFrame().getContext());

		// setLayerType is only available from API 11 on, hence the version check and the NewApi
		// suppression.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
			result.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		this.htmlLoaded = false;
		
		return result;
	}

	public ScriptData goBack()
	{
		WebView view = (WebView)this.view;
		ScriptData s;
		
		// Worked example: right after createView, with one earlier page, canGoBack is true and -2
		// is false. atInitialPage is still true, so the last branch steps back once, returns true
		// and clears the flag. With no history at all, it returns false and also clears the flag.
		if (view.canGoBack()) 
		{
			if (view.canGoBackOrForward(-2) ) 
			{
				if (atInitialPage) atInitialPage = false;
				view.goBack();
				s = ScriptData.wrap(new Boolean(true) );
			}
			else 
			{
				// If it's the initial page and the canGoBackOrForward returned false we can go back 
				if (view.canGoBackOrForward(-1) && !atInitialPage)
				{
					view.goBackOrForward(-2);
					s = ScriptData.wrap(new Boolean(false) );
				}
				else
				{
					if (atInitialPage) atInitialPage = false;
					view.goBack();
					s = ScriptData.wrap(new Boolean(true) );
				}
			}
		}
		else
		{
			if (atInitialPage) atInitialPage = false;
			Log.d("GoBack", "Can't GoBack!!");
			s = ScriptData.wrap(new Boolean(false));
		}
		return s;
	}

	public void loadHtml (String html) 
	{
		// Before initialization the HTML is only logged as dropped; nothing is queued for later.
		if (!initialized) 
		{
			Log.d("loadHTML", "GUI Not inited");
		} 
		else 
		{
			WebView w = (WebView)this.view;
			
			this.htmlLoaded = true;
			// Loads with a null base URL and an explicit text/html type and utf-8 encoding.
			w.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}
	
	public void loadUrl (String url) 
	{
		if (!initialized) 
		{
			Log.d("loadHTML", "GUI Not inited");
		} 
		else 
		{
			WebView w = (WebView)this.view;
			
			String _url = url;
			this.htmlLoaded = true;
			if (_url.endsWith("pdf"))
				_url = "http://docs.google.com/viewer?embedded=true&url=" + _url;
			// A fresh bridge is attached on each loadUrl, always under the name "Android", before
			// the page load starts.
			w.addJavascriptInterface(new JavascriptBridge(this, ViewUtils.getActivity().getApplicationContext()), "Android");
			w.loadUrl(_url);
			// Clears the back history as it stands when loadUrl is called.
			w.clearHistory();
		}
	}	
	
	/**
	 * Wraps the message as extra data so OnAction can read it. JavascriptBridge calls this on the
	 * UI thread.
	 */
	public void runAction (String message)
	{
		ScriptData extraData = ScriptData.wrap(message);
		ScriptContext oldCtx = getRuntime().beginCall(extraData, true);
		try {
		Action job = getOnAction ();
			if (job != null) job.run();
		}
		finally {
			getRuntime().endCall(oldCtx);
		}	
	}

	
	private Action onAction;
	public Action getOnAction ()
	{
		if(this.onAction == null)
			this.onAction = (Action)getChild("OnAction");
		return this.onAction;
	}	
}
