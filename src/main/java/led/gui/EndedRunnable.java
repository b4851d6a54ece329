package led.gui;

/**
 * Posted so the end of a run is handled outside the animation callbacks.
 */
class EndedRunnable implements Runnable {
	final TileContainer2 container;
	
	EndedRunnable(TileContainer2 tc) {
		container = tc;
	}

	@Override
	public void run() {
		container.notifyAnimationEnded();
	}
}
