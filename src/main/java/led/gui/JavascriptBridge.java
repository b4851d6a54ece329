/*
 * Exposes an object to the page's JavaScript: deviceCallback stores the message and has the owning
 * WebViewController run its OnAction script with it on the UI thread. The message is also parsed
 * as JSON for logging, and the caller always gets back a fixed reply string.
 */
package led.gui;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import led.android.ViewUtils;

public class JavascriptBridge 
{
	final WebViewController owner;
	Context context;
	
	JavascriptBridge(WebViewController owner, Context context) 
	{
		this.owner = owner;
		this.lastMessage = "";
		this.context = context;
	}

	/**
	 * Called from the WebView's JavaScript thread, which is why the action is posted to the UI
	 * thread. Invalid JSON only prints a stack trace: the raw message is still forwarded, and the
	 * log shows "null".
	 */
	@JavascriptInterface
	public String deviceCallback(String msg) 
	{
		JSONObject obj = null;
		try 
		{
			obj = new JSONObject(msg);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		this.lastMessage = msg;
		ViewUtils.getActivity().runOnUiThread(new Runnable() 
		{
				@Override
				public void run() {
					owner.runAction(msg);
				}
		}
		);
		
		Log.d("GoForward", String.valueOf(obj) );
		return "Response from deviceCallback";
	
	}
	String lastMessage;
}
