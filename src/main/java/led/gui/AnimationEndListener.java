/*
 * Forwards the end of a tile animation to its container through onTileAnimationEnded, while repeat
 * and start events are ignored.
 */
package led.gui;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
	
	final TileContainerInstance container;
	
	AnimationEndListener(TileContainerInstance tc) {
		this.container = tc;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		container.onTileAnimationEnded();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
