/*
 * Single host activity that starts the script runtime and turns Android lifecycle, push and
 * message events into script callbacks. onCreate sets up the content frame, the AndroidRootPath
 * system property and ViewUtils' static references. On first creation it then loads the script
 * files, builds the root FragmentHost and commits its fragments. Most state is static and shared
 * with ViewUtils and MessageReceiver, and every script callback runs between ThreadState.beginCall
 * and endCall so the context is restored even on an exception. Fragment transactions requested
 * while not resumed are parked and committed in resumeAndRunDeferred; onDestroy shuts down
 * background queues and exits the process.
 */
package led.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.Session;
import com.parse.PushService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

import led.actions.BackgroundQueue;
import app.core.Action;
import app.core.GcRegistry;
import app.core.Parser;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import led.gui.AppLifecycle;
import led.gui.FragmentHost;
import led.mobile.ActivityResultListener;
import led.mobile.ContentListener;

@SuppressWarnings("deprecation")
public class MainActivity extends android.support.v4.app.FragmentActivity {
	
	/**
	 * Read here but not assigned in this class. While it is false, onCreate does the full runtime
	 * start and onResume takes the resumeAndRunDeferred path.
	 */
	protected static boolean alreadyCreated = false;
	public static AppLifecycle appRuntime;
    private static String[] scriptFiles;    
    private static Button backButton = null;
    private static  FragmentHost deferredStartAction, deferredRestartAction;
    /**
     * Both are in milliseconds: lastBackPress stamps the last on-screen back click, and backToast
     * is how long system back is ignored after it.
     */
    private static long lastBackPress = 0, backToast = 2000;
    /**
     * Queues registered through addActiveActions; onDestroy shuts each one down and then drops the
     * list.
     */
    private static LinkedList<BackgroundQueue> activeActions = new LinkedList<BackgroundQueue>();
    protected static String appId;
    public static final String[] EMPTY_ARRAY = new String[0];
	public static boolean started = false;
	/**
	 * Used only as the monitor guarding resumed and the three deferred-transaction fields; it is
	 * not reassigned in this class.
	 */
	public static Boolean resumeLock = false;
	public static boolean resumed = false;
	public static boolean stopped = false;
	/**
	 * Starts true so MessageReceiver does not mark messages as pending before onCreate has run.
	 */
	public static boolean destroyed = true;
    private static Intent launchIntent = null;
    private static Intent messageIntent = null;
	/**
	 * Built lazily by hasAsset; only the keys are used, and they are the names at the top level of
	 * the led asset folder.
	 */
	private static HashMap<String, String> assetIndex = null;
	private static FragmentTransaction pendingTransaction = null;
	private static boolean pendingPushOpen = false;
	private static boolean pendingMessage = false;
    public static boolean reserved = false;
	private FrameLayout contentFrame;

	public ContentListener mobileHelper;
	public ActivityResultListener activityResultHandler;
	/**
	 * onCreate copies the led asset tree into AndroidRootPath only when this is true.
	 */
	public boolean needsAssetCopy = false;
	
	private MessageReceiver messageReceiver;
	private IntentFilter messageFilter;

	public MainActivity() {
		messageReceiver = new MessageReceiver();
		// The receiver is registered in onResume and unregistered in onPause, so broadcasts arrive
		// only while the activity is in the foreground.
		messageFilter = new IntentFilter("led.android.RECIEVE_MESSAGE");
	}
	
	public static void ignoreFlag(boolean flag) {
		// Intentionally does nothing.
	}
	
	public static void setLaunchIntent(Intent intent) {		
		launchIntent = intent;
	}

	/**
	 * When resumed, commits at once (allowing state loss) and then runs start followed by restart.
	 * Otherwise it parks the transaction and actions for resumeAndRunDeferred. Only one set is
	 * held, so a second call before resume replaces the first.
	 */
	public static void commitTransaction(FragmentTransaction transaction, FragmentHost _restartAction, FragmentHost _startAction) {
		Log.i("commit", "commit");

		synchronized (resumeLock) {
			if (resumed) {
                Log.i("commit", "resumed");
				transaction.commitAllowingStateLoss();

				if (_startAction != null) {
					_startAction.start();
				}

				if (_restartAction != null) {
					_restartAction.restart();
				}
			}
			else {
                Log.i("commit", "not resumed");
				pendingTransaction = transaction;
				deferredStartAction = _startAction;
				deferredRestartAction = _restartAction;
			}
		}
	}

	/**
	 * A background queue that has started its pool; onDestroy shuts it down.
	 */
	public static void addActiveActions(BackgroundQueue queue) {
		activeActions.add(queue);
	}

	public static Button getBackButton() {
		return backButton;
	}

	public static void setBackButton(Button btn) {
		backButton = btn;
	}

	/**
	 * Wraps pushData under the name PushInfo and runs onPushReceived with it as the call's data;
	 * nothing runs when no callback is set.
	 */
	public static void sendPushInfo(ScriptData pushData) {
        Action cb = appRuntime.getOnPushReceived();

		if (cb != null) {
			ScriptData toRun = ScriptData.wrapValue(pushData, "PushInfo", true);
            ScriptContext savedCtx = ThreadState.current().beginCall(toRun, false);
			
			try {
				cb.run();
			}
			finally {
				ThreadState.current().endCall(savedCtx);
			}
		}
	}

    public static void setScriptFiles(String... _scriptFiles) {
        scriptFiles = _scriptFiles;
    }

	public static void setMessageIntent(Intent intent) {
		messageIntent = intent;
	}

	public static void setPendingPushOpen(boolean pending) {
		pendingPushOpen = pending;
	}

	/**
	 * Builds the index once from a listing of the led folder. Only the top level is listed, so
	 * files in subfolders are reported as absent. An IOException leaves an empty index cached, so
	 * later calls return false without listing again.
	 */
	public static boolean hasAsset(String fileName) {
		if (assetIndex == null) {
			assetIndex = new HashMap<String, String>();
			AssetManager assets = ViewUtils.getActivity().getAssets();

			try {
				String[] fileNames = assets.list("led");

				for (int i = 0; i < fileNames.length; ++i) {
					assetIndex.put(fileNames[i], null);
				}
			}
			catch (IOException e) {
			}
		}
		
		return assetIndex.containsKey(fileName);
	}

	/**
	 * Wraps the raw message string as script data and runs onMessage with it; nothing runs when no
	 * callback is set.
	 */
	public static void dispatchMessage(String messageData) {
    	Action cb = appRuntime.getOnMessage();
		if (cb != null) {

			ScriptData aPayload = ScriptData.wrap(messageData);
            Log.e("MainApplication.didReceiveMessage", aPayload.toString());

            ScriptContext savedCtx = ThreadState.current().beginCall(aPayload, false);

            try {
                cb.run();
            }
            finally {
                ThreadState.current().endCall(savedCtx);
            }
        }
    }

	public static void setPendingMessage(boolean pending) {
		pendingMessage = pending;		
	}

	/**
	 * Copies one asset to AndroidRootPath plus the same relative path, in 1024-byte chunks;
	 * copyAssetTree has already created the parent folders. Each stream is nulled after a normal
	 * close so the finally block does not close it twice; errors are only logged.
	 */
	private void copyAssetFile(String fileName) {
	    AssetManager assetManager = this.getAssets();

	    InputStream in = null;
	    OutputStream out = null;
	   
	    try {
	    	in = assetManager.open(fileName);
	    	String outpath = System.getProperty("AndroidRootPath") + fileName;
	       
	    	out = new FileOutputStream(outpath);
	    	byte[] buffer = new byte[1024];
	    	int read;
	    	while ((read = in.read(buffer)) != -1) {
	    		out.write(buffer, 0, read);
	    	}
	    	in.close();
	    	in = null;
	    	out.flush();
	    	out.close();
	    	out = null;
	    } catch(Exception e) {
	    	Log.e("MainActivity", e.getMessage());
	    } finally {
	    	try {
	    		if (in != null) in.close();
	    		if (out != null) out.close();
	    	} catch (IOException e) {
	    	}
	    }	       
	}

    public static String getAppId() {
        return appId;
    }

	/**
	 * Recursive walk of the asset tree: a path whose listing is empty is treated as a file and
	 * copied, and any other path is mirrored as a folder and descended into. Example: "led" leads
	 * to "led/Compiled", which leads to "led/Compiled/Main.led", which is copied.
	 */
	private void copyAssetTree(String root) throws IOException {
	    AssetManager assetManager = this.getAssets();
	    String[] filesList = assetManager.list(root);

	    if (filesList.length == 0) {
	        copyAssetFile(root);
	    } else {
	    	String outpath = System.getProperty("AndroidRootPath") + root;
	        File outDir = new File(outpath);
	        
	        if (!outDir.exists()) {
	        	outDir.mkdirs();
	        }
	    	
	        for (int i = 0; i < filesList.length; i++) {
	            copyAssetTree(root + "/" + filesList[i]);
	        }
	    }
	}
	
	/**
	 * Reads push JSON from the launch intent's extras under PARSE_DATA_KEY and hands the parsed
	 * result to sendPushInfo inside a fresh call context. The launch intent is cleared only after
	 * a payload was found, so an intent without one is checked again on later calls.
	 */
	public static void handleLaunchIntent() {
		if (launchIntent != null) {
			Bundle data = launchIntent.getExtras();

			if (data != null) {
				String pushData = data.getString(ViewUtils.PARSE_DATA_KEY);

				if (pushData != null) {
                    ThreadState t = ThreadState.current();
                    ScriptContext ctx = t.beginCall(ScriptData.nullValue(), true);

                    try {
					    sendPushInfo(Parser.parseJson(pushData));
                    } finally {
                        t.endCall(ctx);
                    }

					launchIntent = null;
				}
			}
		}
	}

	/**
	 * Reads the MESSAGE_ACTION extra from the stored message intent and dispatches it inside a
	 * fresh call context; the stored intent stays set afterwards.
	 */
	public static void handleMessageIntent() {
		if (messageIntent != null) {
			Bundle data = messageIntent.getExtras();

			if (data != null) {

				String message = data.getString(ViewUtils.MESSAGE_ACTION);
				Log.e("MainActivity.HandleMessage:", message);

				ScriptContext ctx = ThreadState.current().beginCall(ScriptData.nullValue(), true);

				try
				{
					dispatchMessage(message);

				}
				finally {
					ThreadState.current().endCall(ctx);
				}
			}
		}
	}

	/**
	 * Runs onPushRegistered only when the runtime asks for push registration, passing the literal
	 * string "deviceToken" as the call's data. Any exception is printed and swallowed.
	 */
	public static void registerPush()
	{
		try
		{
			Log.i("MainActivity", "RegisterPush ");
			if (appRuntime.isRegisterForPush())
			{
				Action cb = appRuntime.getOnPushRegistered();

				if (cb != null) {

					ScriptData pDevice = ScriptData.wrap("deviceToken");
					ScriptContext savedCtx = ThreadState.current().beginCall(pDevice, false);
					try {
						cb.run();
					}
					finally {
						ThreadState.current().endCall(savedCtx);
					}
				}
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies the whole led asset tree, then creates a marker file whose name includes the package
	 * versionName; any failure is logged.
	 */
	private void copyAssetsOnce() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			File check = new File(System.getProperty("AndroidRootPath") + "AssetCopied:" + info.versionName);
			
			copyAssetTree("led");
			check.createNewFile();
		} catch (Exception e) {
	    	Log.e("MainActivity.handleAssets", e.getMessage());			
		}
	}
	
	/**
	 * Takes the SHA-1 digest of the first signing certificate, Base64-encodes it and logs it.
	 * Returns an empty string when the package or the digest algorithm can't be found.
	 */
	private String computeKeyHash() {
		String keyHash = "";
		
		try {
			String packageName = getApplicationContext().getPackageName();
			PackageInfo info = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				
				keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.i("KeyHash:", "KeyHash:" + keyHash);

				break;
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}

		return keyHash;
	}

	/**
	 * Subscribes this activity class to the given push channel, using the main frame's context.
	 */
	public void subscribePush(String channelId) {
		PushService.subscribe(ViewUtils.getMainFrame().getContext(), channelId, getClass());
		Log.i("MainActivity", "SubscribePush " + channelId);
	}

	/**
	 * scriptFiles[0] is the main script, loaded from led/Compiled/; entries from index 1 onward
	 * are first loaded into GcRegistry, and each failure is logged and skipped. The order after
	 * that matters: initialize, onLoad, init with the main frame, updateViewController,
	 * onRootControllerLoaded, commit the placed fragments, then start. Because of this order,
	 * fragments exist before start runs. With only "Main.led" set, the loop body never runs.
	 */
	protected void initializeRuntime(Intent intent) {
		try {
			int end = MainActivity.scriptFiles.length;

			for (int i = 1; i < end; ++i) {
				try {
					GcRegistry.getInstance().loadStream(scriptFiles[i], true,
							this.getAssets().open(scriptFiles[i]));
				} catch(Exception e) {
					Log.e("Cannot load PTBE:", System.getProperty("AndroidRootPath") + scriptFiles[i]);
				}
			}
			
			ScriptContext ctx = ThreadState.current().beginCall(ScriptData.nullValue(), true);

			try {
				MainActivity.appRuntime =
						(AppLifecycle) ThreadState.current().loadStream(this.getAssets().open("led/Compiled/" + MainActivity.scriptFiles[0]), null);
                MainActivity.appRuntime.initialize();
				FragmentHost startup = MainActivity.appRuntime.getRootController();

                Action cb = MainActivity.appRuntime.getOnLoad();

                if (cb != null) {
                    cb.run();
                }

                startup.init(null, ViewUtils.getMainFrame());
				startup.updateViewController();

                cb = MainActivity.appRuntime.getOnRootControllerLoaded();

                if (cb != null) {
                    cb.run();
                }

                FragmentTransaction startupTx = getSupportFragmentManager().beginTransaction();
				startup.placeFragments(startupTx);
				startupTx.commit();
					
				startup.start();
            } finally {
				ThreadState.current().endCall(ctx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerMessageReceiver() {
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// don't reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(messageReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED);
		}
		else {
			registerReceiver(messageReceiver, messageFilter);
		}
	}

	/**
	 * Plain resume: runs no foreground callback and commits no parked transaction.
	 */
	protected void resumeWithoutRestore() {
		super.onResume();
		registerMessageReceiver();
	}

	/**
	 * Runs onWillEnterForeground before super.onResume. Then, under the lock, it marks the
	 * activity resumed, commits any parked transaction and runs the deferred start and restart
	 * inside their own call context. Setting resumed inside the lock makes later commitTransaction
	 * calls commit directly.
	 */
	protected void resumeAndRunDeferred() {
		ScriptContext ctx = ThreadState.current().beginCall(ScriptData.nullValue(), true);
		try {
			runPendingTasks();
		}
		catch(Exception e) {
			e.printStackTrace();
		} finally {
			ThreadState.current().endCall(ctx);
		}

		super.onResume();
		registerMessageReceiver();

		synchronized (resumeLock) {
			resumed = true;

			if (pendingTransaction != null) {
				pendingTransaction.commit();
				pendingTransaction = null;
	
				// commitTransaction always stores the transaction and both actions together, so
				// the deferred actions only exist when a transaction was parked.
				if (deferredStartAction != null || deferredRestartAction != null) {
					ctx = ThreadState.current().beginCall(ScriptData.nullValue(), true);

					try {
						if (deferredStartAction != null) {
							deferredStartAction.start();
							deferredStartAction = null;
						}
		
						if (deferredRestartAction != null) {
							deferredRestartAction.restart();
							deferredRestartAction = null;
						}
					}
					catch(Exception e) {
						e.printStackTrace();
					} finally {
						ThreadState.current().endCall(ctx);										
					}
				}
			}
		}		
	}

	public void runPendingTasks() {
		if (appRuntime != null) {
            Action cb = appRuntime.getOnWillEnterForeground();
			
			if (cb != null) {
				cb.run();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for request code 12 go to activityResultHandler; every other request goes to the
		// active Facebook Session, if there is one.
		if (requestCode == 12) {
			activityResultHandler.handleResult(requestCode, resultCode, data);
		}
		else {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A visible on-screen back button takes the press, and system back is ignored for the next
		// 2000 ms. For example, a click at t=10000 blocks system back until t passes 12000.
		if (backButton != null && backButton.getVisibility() == View.VISIBLE) {
			backButton.performClick();
			lastBackPress = new Date().getTime();
		}
		else if (new Date().getTime() > lastBackPress + backToast) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainActivity.destroyed = false;

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		getWindow().setBackgroundDrawable(null);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        computeKeyHash();

		this.contentFrame = new FrameLayout(this);
		// A fixed id below the first value ViewUtils.nextId hands out (0x100010), so generated ids
		// never equal it.
		contentFrame.setId(0x100000);
		this.setContentView(contentFrame, new FrameLayout.LayoutParams(
				ViewUtils.MATCH_PARENT, ViewUtils.MATCH_PARENT));
		
		NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationMgr.cancelAll();

		// Prefix used by the asset copy, the copy marker and script-load logging: the files dir,
		// then the package name, then a slash.
		System.setProperty("AndroidRootPath",
				contentFrame.getContext().getFilesDir().getAbsolutePath() +
				"/" + this.getPackageName() + "/");

		Intent intent = getIntent();

		// Permits all operations on this thread; hasAsset, the asset copy and script loading all
		// do disk work on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		if (needsAssetCopy) {
			copyAssetsOnce();
		}

		// These must be set before initializeRuntime, because startup uses getMainFrame and other
		// classes reach the activity through ViewUtils.getActivity.
		ViewUtils.setMainFrame(contentFrame);
		ViewUtils.setPendingIntent(intent);
		ViewUtils.setActivity(this);

		// Script load and launch-push handling happen only while alreadyCreated is false.
		if (!alreadyCreated) {
			initializeRuntime(intent);
			setLaunchIntent(intent);
			handleLaunchIntent();
		}
		
		System.out.println("ended OnCreate.");
	}

	@Override
	public void onDestroy() {
		// Shuts down background queues and clears static state before System.exit ends the
		// process, so the next launch starts from fresh statics.
		super.onDestroy();
		MainActivity.destroyed = true;

		if (activeActions != null) {
			for (BackgroundQueue queue : activeActions) {
				queue.shutdown();
			}
		}

		activeActions = null;
		ViewUtils.reset();

		contentFrame = null;
		ThreadState.resetAll();			
		MainActivity.appRuntime = null;
		backButton = null;
		
		System.exit(0);
	}	

	@Override
	protected void onPause() {

		// Pairs with the registration in onResume.
		unregisterReceiver(messageReceiver);

		if (MainActivity.appRuntime != null) {
	        try {
		        ScriptContext ctx = ThreadState.current().beginCall(ScriptData.nullValue(), true);

		        try {
		        	Action cb = MainActivity.appRuntime.getOnDidEnterBackground();
	
					if (cb != null) {
						cb.run();
					}
                } finally {
                	ThreadState.current().endCall(ctx);
                }
	        } catch(Exception e) {
	        	e.printStackTrace();
	        }
		}
		
		Log.i("onPause", "onPause ended");
		super.onPause();

		// resumed turns false only after super.onPause, so commitTransaction calls made from then
		// on are parked until the next resumeAndRunDeferred.
		synchronized (resumeLock) {
			resumed = false;
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		// The flags are set from outside (setPendingPushOpen, and MessageReceiver while the
		// activity is stopped) and are handled here when the activity comes back.
		if (pendingPushOpen) {
			NotificationManager notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationMgr.cancelAll();

			handleLaunchIntent();
			MainActivity.setPendingPushOpen(false);
		}
		
		if (pendingMessage) {
			handleMessageIntent();
			MainActivity.setPendingMessage(false);
		}
	}

	@Override
	protected void onResume() {
		// The alreadyCreated flag decides whether the foreground callback and deferred commits run
		// on resume.
		if (alreadyCreated) {
			resumeWithoutRestore();
		}
		else {
			resumeAndRunDeferred();
		}		
	}

	@Override
	public void onStart() {
		super.onStart();
		// MessageReceiver reads started to decide between dispatching at once and deferring.
		MainActivity.stopped = false;
		MainActivity.started = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		MainActivity.stopped = true;
		MainActivity.started = false;
	}
}
