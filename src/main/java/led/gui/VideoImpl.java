/*
 * Wraps an Android VideoView. After init, updateVisibility resolves Url and loads it only when it
 * differs from loadedUrl, the last value loaded. play, pause and stop act on the view directly.
 * reset clears both fields, so the next update fetches the property again and reloads.
 */
package led.gui;

import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;
import led.android.ViewUtils;

/**
 * A video player for the Url; NO_URL (the default) loads nothing. A new Url is loaded when the
 * view updates; VideoOperation plays, pauses and stops it.
 */
public class VideoImpl extends BaseGUIController {

	private Object url;
	private String loadedUrl;

	public VideoImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getUrl(ValueResolver r) {
		if (url == null) url = getProperty("Url");
		return evaluate(url, r);
	}

	@Override
	protected View createView() {
		return new VideoView(ViewUtils.getMainFrame().getContext());
	}

	@Override
	public void updateVisibility() {
		super.updateVisibility();
		if (!initialized) return;
		ValueResolver r = getRuntime().getContext().getResolver();
		String value = resolveString(getUrl(r), r, "Url");
		// A null Url, NO_URL, or the Url already loaded changes nothing, so a video loaded earlier
		// stays in place.
		if (value != null && !value.equals("NO_URL") && !value.equals(loadedUrl)) {
			loadedUrl = value;
			((VideoView) view).setVideoURI(Uri.parse(value));
		}
	}

	public void play() {
		((VideoView) view).start();
	}

	public void pause() {
		((VideoView) view).pause();
	}

	/**
	 * Pauses and goes back to the start.
	 */
	public void stop() {
		((VideoView) view).pause();
		((VideoView) view).seekTo(0);
	}

	@Override
	public void reset() {
		super.reset();
		url = null;
		// Clearing loadedUrl makes the next update load the Url again, even if it has not changed.
		loadedUrl = null;
	}
}
