package led.gui;

import android.view.View;
import android.view.ViewGroup;

import app.core.ExecutionContext;

/**
 * A GUI element that owns an Android View and receives view events. updateContent takes both the host
 * container and the Android parent group.
 */
public interface ViewHost extends ExecutionContext, ViewComponent, ViewEventListener {

	public abstract View getView();

	public abstract void setViewStyle();

	public abstract boolean isInitialized();

	public abstract void updateWithPushedState();

	public abstract int[] getDefaultLayout();

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract void setVisibility(boolean val);

	public abstract void updateContent(ViewHost container, ViewGroup group);

	public abstract void reset();

	public abstract void updateContent();

}
