package led.gui;

import android.util.Log;

import app.core.PlainList;
import app.core.ScriptContext;
import app.core.ScriptData;

/**
 * Ticks every tile once per run. Each tick gets its own call stack frame, popped even if the tick
 * throws; a tick that throws is logged and the other tiles still tick.
 */
class TileAnimator implements Runnable {
	  
	final TileContainerInstance tileContainer;
	
	TileAnimator(TileContainerInstance tc) {
		this.tileContainer = tc;
	}
	
	  public void run() {  

		try {  			 
			PlainList<Tile> tiles = tileContainer.tileCollection.getTiles();
			for (int i = 0; i < tiles.size(); ++i) {
				Tile t = tiles.get(i);
				ScriptContext callStack = tileContainer.getRuntime().beginCall(ScriptData.nullValue(), true);

				try { 
					t.tick();
				} catch (Exception e) {
					Log.e("TileContainer", "TileAnimator exception!", e);
				} finally {
					tileContainer.getRuntime().endCall(callStack);
				}
			} 
		} catch (Exception e) {
			Log.e("TileContainer", "TileAnimator exception!");
		} finally {
			// keeps the tiles ticking
			tileContainer.scheduleAnimator();
		}
	  }
}
