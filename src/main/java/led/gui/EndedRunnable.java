/*
 * Wraps the container's notifyAnimationEnded call as a Runnable, so it can run wherever a Runnable
 * is accepted.
 */
package led.gui;

class EndedRunnable implements Runnable {
	final TileContainerInstance container;
	
	EndedRunnable(TileContainerInstance tc) {
		container = tc;
	}

	@Override
	public void run() {
		container.notifyAnimationEnded();
	}
}
