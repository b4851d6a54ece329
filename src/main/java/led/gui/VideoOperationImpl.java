/*
 * Runs a video operation: execute resolves Operation and VideoName on every run, finds the object
 * by name, casts it to VideoImpl, and calls play, pause or stop. Raw properties are fetched once
 * and cached in fields.
 */
package led.gui;

import app.core.ActBase;
import app.core.Action;
import app.core.ExecutionContext;
import app.core.Instantiator;
import app.core.ScriptData;
import app.core.ValueResolver;

/**
 * Plays (Operation Play), pauses (Pause) or stops (Stop) the Video named VideoName.
 */
public class VideoOperationImpl extends ActBase implements Action {

	private Object videoName;
	private Object operation;

	public VideoOperationImpl(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	public ScriptData getVideoName(ValueResolver r) {
		if (videoName == null) videoName = getProperty("VideoName");
		return evaluate(videoName, r);
	}

	public ScriptData getOperation(ValueResolver r) {
		if (operation == null) operation = getProperty("Operation");
		return evaluate(operation, r);
	}

	@Override
	protected ScriptData execute() {
		ValueResolver r = getRuntime().getContext().getResolver();
		String op = resolveString(getOperation(r), r, "Operation");
		// The video is looked up before the operation is checked, so the lookup happens for an
		// unknown operation too.
		VideoImpl video = (VideoImpl) findByName(resolveString(getVideoName(r), r, "VideoName"));
		// Operation names ignore case, and a null operation is reported as unknown.
		if ("Play".equalsIgnoreCase(op))
			video.play();
		else if ("Pause".equalsIgnoreCase(op))
			video.pause();
		else if ("Stop".equalsIgnoreCase(op))
			video.stop();
		else
			getRuntime().getContext().reportError(String.format("Unknown video operation: %s", op));
		return ScriptData.nullValue();
	}
}
