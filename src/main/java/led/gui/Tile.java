/*
 * Contract between a tile and the container animating it: the view its animations act on, hooks
 * before each fade, and a periodic tick.
 */
package led.gui;

import android.view.View;

/**
 * A tile that a TileContainerInstance animates in and out and that TileAnimator ticks.
 */
public interface Tile {

	View getView();

	/** Before the tile is animated in. */
	void prepareFadeIn();

	/** Before the tile is animated out. */
	void prepareFadeOut();

	/** Called every ViewUtils.tileAnimationDelay ms while its collection is shown. */
	void tick();
}
