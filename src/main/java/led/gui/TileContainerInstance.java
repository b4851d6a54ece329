/*
 * Hosts one tile collection at a time inside a RelativeLayout, on top of an optional
 * BackgroundView child that fills the container, and animates the collection's tiles in and out.
 * setTileCollection looks the collection up by name, connects and updates it, plays FadeInLand for
 * the first one and starts the TileAnimator tick loop. fadeIn and fadeOut send WILL_SHOW or
 * WILL_DISAPPEAR, set tilesMoving and a pending flag, and start one animation. Skipped tiles
 * report to onTileAnimationEnded at once, and when the count reaches the tile count the end of the
 * run is posted for 100 ms later. notifyAnimationEnded sends the DID_ events and replays queued
 * requests, and reset drops all of this state.
 */
package led.gui;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import led.android.ViewUtils;
import app.core.ExecutionContext;
import app.core.ExecutionWrapper;
import app.core.Instantiator;
import app.core.PlainList;
import app.core.ScriptContext;
import app.core.ScriptData;
import led.data.Selection;
import led.data.ValueWrapper;

/**
 * Hosts a tile collection and plays its show/hide animations. Each run counts finished tiles and,
 * once all are done, runs operations queued while the tiles were moving.
 */
public class TileContainerInstance extends BaseGUIController{

	ViewHost background;
	TileCollectionAction tileCollection;
	String collectionName;
	/**
	 * Set when a fade starts, true for fadeIn and false for fadeOut, so it holds the target state
	 * even while the tiles still move.
	 */
	boolean tilesVisible;
	/**
	 * True from the start of a fade until notifyAnimationEnded; while it is set, fadeIn, fadeOut
	 * and collection changes are queued instead of run.
	 */
	boolean tilesMoving;
	/**
	 * Set by fadeOut and cleared once DID_DISAPPEAR has been sent.
	 */
	boolean disappearPending;
	/**
	 * Set by fadeIn and cleared once DID_SHOW has been sent.
	 */
	boolean showPending;
	/**
	 * Created together with animator in setTileCollection and cleared in reset, which also removes
	 * the posted animator.
	 */
	Handler handler;
	TileAnimator animator;
	boolean initialized2;
	boolean pendingCollection;
	boolean dirty;
	String lastOperation;
  	String lastTarget;

  	/**
  	 * Operations asked for while tilesMoving is true. They are drained in order by
  	 * notifyAnimationEnded.
  	 */
  	private Queue<PendingOperation> pendingOperations = new LinkedList<PendingOperation>();

  	/**
  	 * Guards endedCount, so each increment and the check against the tile count happen as one
  	 * step.
  	 */
  	final Object animationLock = new Object();
  	/**
  	 * Number of tiles that have reported the end of the current animation. It is reset to 0 once
  	 * it reaches the tile count.
  	 */
  	int endedCount = 0;

  	private ViewHost backgroundView;
  	/**
  	 * One listener instance is shared by every animation set this container starts.
  	 */
  	Animation.AnimationListener animationListener = new AnimationEndListener(this);

  	/**
  	 * Length in ms of every animation set; start offsets come on top of it.
  	 */
  	int duration = 400;

  	/**
  	 * Scales the 0..1-ish position scores into start offsets in ms, e.g. 500 * 0.4 = 200 ms at
  	 * most.
  	 */
  	double offsetScale = 500.0;
  	/**
  	 * Added to the score gap in fadeInLand and fadeOutLevitate, so the first tile gets a small
  	 * offset rather than none.
  	 */
  	double delayFactor = 0.01;
  	
  	boolean visible = true;

	public TileContainerInstance(Instantiator inst, ScriptData data, ExecutionContext parent) {
		super(inst, data, parent);
	}

	/**
	 * Each tile flies in from an offset that points away from the container centre. Every tile
	 * must end up in onTileAnimationEnded exactly once, whether it is animated or skipped, or the
	 * run never finishes.
	 */
	void fadeInCircle() {

		// Window coordinates, the same space centerOf uses for each tile, so the difference below
		// is the tile's position relative to the container centre.
		int center[] = centerOf(this.view);
		PlainList<Tile> tiles = this.tileCollection.getTiles();

		for (Tile t : tiles) {
			View tileView = null;
			 // Called before the visibility check, so tiles that are then skipped are prepared
			 // too.
			 t.prepareFadeIn();
			tileView = t.getView();
			// Only a missing view or GONE skips a tile; an INVISIBLE tile is still animated.
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}

			AlphaAnimation alpha = new AlphaAnimation(0.f, 1.f);

			int tileCenter[] = centerOf(tileView);

			// x distance is weighted 10 times more than y, so the flight direction leans toward
			// horizontal.
			float i = (tileCenter[0]-center[0])*20;
			float j = (tileCenter[1]-center[1])*2;

			// Scales (i, j) to length 200. For dx=3, dy=40: (60, 80) has length 100, x=2, so the
			// start offset is (120, 160).
			float x = (float) (200.f / Math.sqrt(i*i+j*j));
			// A tile exactly on the centre would divide by zero, so it gets no scaled offset.
			x = i == 0 && j == 0 ? 0.0f : x;

			i *= x;
			j *= x;

			// A zero component is replaced by half the display size, so a centred tile comes in
			// from the upper left.
			i = i == 0.f ? -ViewUtils.getScreenSize().x/2 : i;
			j = j == 0.f? -ViewUtils.getScreenSize().y/2 : j;

			// Runs from the absolute offset (i, j) to the tile's own place while the alpha goes
			// from 0 to 1.
			TranslateAnimation flyIn = new TranslateAnimation(
			Animation.ABSOLUTE, i, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.ABSOLUTE, j, Animation.RELATIVE_TO_SELF, 0.0f);

			// true makes both child animations share the set's DecelerateInterpolator.
			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new DecelerateInterpolator());

			set.addAnimation(alpha);
			set.addAnimation(flyIn);
			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			// Keeps the end state after the animation, here full opacity at the tile's own place.
			set.setFillAfter(true);
			tileView.setAnimation(set);
			set.start();
		}
	}
	
	/**
	 * Centre of the view in window coordinates.
	 */
	private int[] centerOf(View vv) {
		// Integer division happens before the conversion to float, so an odd width rounds down,
		// e.g. 101 gives 50.
		float centerX = vv.getWidth() / 2;
		float centerY = vv.getHeight() / 2;
		
		int[] xy = new int[2];
		vv.getLocationInWindow(xy);
		xy[0] = xy[0] + (int)centerX;
		xy[1] = xy[1] + (int)centerY;
		
		return xy;
	}

	/**
	 * Mirror of fadeInCircle, but tiles end at half the distance: the same dx=3, dy=40 tile ends
	 * at (60, 80). A centred tile only fades and does not move.
	 */
	void fadeOutCircle() {
		System.out.println("fadeOutCircleAnimation");

		int center[] = centerOf(this.view);

		PlainList<Tile> tiles = this.tileCollection.getTiles();

		for (Tile t : tiles) {
			View tileView = null;
			t.prepareFadeOut(); 
			tileView = t.getView();
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}

			int tileCenter[] = centerOf(tileView);


			float i = (tileCenter[0]-center[0])*20;
			float j = (tileCenter[1]-center[1])*2;

			float x = (float) (200.0 / Math.sqrt(i*i+j*j));
			x = i == 0 && j == 0 ? 0.0f : x;

			// Runs from the tile's own place to half the scaled vector, since x is halved here,
			// while opacity falls to 0 over the same duration.
			TranslateAnimation flyOut = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, i * (x/2),
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, j * ( x/2));

			AlphaAnimation alpha = new AlphaAnimation(1.f, 0.f);

			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new AccelerateInterpolator());

			set.addAnimation(flyOut);
			set.addAnimation(alpha);
			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			set.setFillAfter(true);
			// startAnimation attaches and starts the set in one call, where the fade-in methods
			// use setAnimation followed by start.
			tileView.startAnimation(set);
		}

		System.out.println("fadeOutCircleAnimation - ended");
	}

	/**
	 * Every tile slides in from one display width to the right while fading in.
	 */
	void fadeInSlideRight() {    
		PlainList<Tile> tiles = this.tileCollection.getTiles();
		for (Tile t : tiles) {
			View tileView = null;
			t.prepareFadeIn(); 
			tileView = t.getView();
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}

			// Starts one display width to the right, in absolute pixels, and ends at the tile's
			// place; y does not change.
			TranslateAnimation slideIn = new TranslateAnimation(
			Animation.ABSOLUTE, ViewUtils.getScreenSize().x, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

			AlphaAnimation alpha = new AlphaAnimation(0.f, 1.f);

			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new DecelerateInterpolator());

			set.addAnimation(slideIn);
			set.addAnimation(alpha);
			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			set.setFillAfter(true);
			tileView.setAnimation(set);
			set.start();
		}
	}

	/**
	 * Tiles slide in horizontally from a full display width away, on the side of the container
	 * they sit on.
	 */
	void fadeInSlideDoor() {
		PlainList<Tile> tiles = this.tileCollection.getTiles();
		// Counts only animated tiles, since it is incremented after the skip check.
		int tileNumber = 0;
		for (Tile t : tiles) {
			View tileView = null;
			t.prepareFadeIn(); 
			tileView = t.getView();
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}
			
			int i = ViewUtils.getScreenSize().x;
			// The tile's window x is compared with half the container width below; a tile exactly
			// on that half, e.g. x 200 in a container 400 wide, comes from the right when its
			// count is even and from the left when it is odd.
			int center[] = centerOf(tileView);
			
			// alternate tiles slide in from the side of the container they sit on
			i = tileNumber++ % 2 == 0 ? (center[0] < view.getWidth() / 2 ? -i : i) : (center[0] <= view.getWidth() / 2 ? -i : i);		
			TranslateAnimation slideIn = new TranslateAnimation(
			Animation.ABSOLUTE, i, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

			AlphaAnimation alpha = new AlphaAnimation(0.f, 1.f);

			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new DecelerateInterpolator());

			set.addAnimation(slideIn);
			set.addAnimation(alpha);
			
			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			set.setFillAfter(true);
			tileView.setAnimation(set);
			set.start();
		}
	}
	
	/**
	 * Same side rule as fadeInSlideDoor. Tiles lower in the window start later.
	 */
	void fadeOutSlideDoor() {
		PlainList<Tile> tiles = this.tileCollection.getTiles();
		int tileNumber = 0;
		for (Tile t : tiles) {
			View tileView = null;
			t.prepareFadeOut(); 
			tileView = t.getView();
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}
			
			int center[] = centerOf(tileView);
			int i = ViewUtils.getScreenSize().x;
			i = tileNumber++ % 2 == 0 ? (center[0] < view.getWidth() / 2 ? -i : i) : (center[0] <= view.getWidth() / 2 ? -i : i);			
		    
			// Up to 500 * 0.4 = 200 ms. A tile centred at half the container height waits 100 ms.
			long delay = (long) (offsetScale * (0.4 * center[1]/view.getHeight()));
		    
			
		    TranslateAnimation slideOut = new TranslateAnimation(
			Animation.ABSOLUTE, i, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		    // The offset goes on both child animations; the set itself starts at once.
		    slideOut.setStartOffset(delay);

			AlphaAnimation alpha = new AlphaAnimation(1.f, 0.f);
			alpha.setStartOffset(delay);
			
			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new AccelerateInterpolator());

			set.addAnimation(alpha);
			set.addAnimation(slideOut);
			
			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			set.setFillAfter(true);
			tileView.setAnimation(set);
			set.start();
		}
	}
	
	/**
	 * Tiles drop in from half a display height above. The first pass finds the highest position
	 * score so that the lowest and rightmost tiles start first.
	 */
	void fadeInLand() {
		System.out.println("On Animation Start:   ");

		PlainList<Tile> tiles = this.tileCollection.getTiles();
		// Starts at 0, so if no tile has a view of non-zero size the maximum stays 0 and every
		// score in the second pass is compared with 0.
		double maxDelayScore = 0.0;
		// Tiles without a view or with zero size are left out of the maximum but are still handled
		// in the second pass.
		for (Tile t : tiles) {
			View tileView = null;
			// Only this first pass calls prepareFadeIn; the second pass uses the views as prepared
			// here.
			t.prepareFadeIn(); 
			tileView = t.getView();
			if (tileView == null){
				continue;
			}

			int center[] = centerOf(tileView);
			if (tileView.getHeight() == 0 || tileView.getWidth() == 0) {
				continue;
			}

			// Example: container 1000 high and 500 wide, tile centre at window (250, 800): 0.5 *
			// 0.8 + 0.2 * 0.5 = 0.5.
			double delayScore = (0.5 * center[1]/    view.getHeight()) + (0.2 * center[0]/ view.getWidth()) ;
			maxDelayScore = Math.max(maxDelayScore, delayScore);
	    }

		for (Tile t : tiles) {
			View tileView = t.getView();
			// hidden or collapsed tiles are counted as finished right away
			boolean skip = tileView == null || tileView.getVisibility() == View.GONE;
			if (!skip) {
				// A tile whose parent has zero height, and in a LinearLayout also zero weight, has
				// no space to animate in.
				ViewGroup.LayoutParams llparams = ((View)tileView.getParent()).getLayoutParams();
				if (llparams instanceof android.widget.LinearLayout.LayoutParams) {
					android.widget.LinearLayout.LayoutParams lparams = (android.widget.LinearLayout.LayoutParams) llparams;
					skip = lparams.height == 0 && lparams.weight == 0.0;				
				} else {
					skip = llparams.height == 0;					
				}
			}
			if (skip) {
				this.onTileAnimationEnded();
				continue;
			}
			
			// Starts half a display height above, in absolute pixels, and ends at the tile's
			// place.
			TranslateAnimation slideIn = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.ABSOLUTE, - ViewUtils.getScreenSize().y / 2, 
					Animation.RELATIVE_TO_SELF, 0.0f);

			AlphaAnimation alpha = new AlphaAnimation(0.f, 1.f);

			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new DecelerateInterpolator());

			set.addAnimation(slideIn);
			set.addAnimation(alpha);

			// The score is computed again from the same centre, so for measured tiles it matches
			// the first pass.
			int center[] = centerOf(tileView);
			double delayScore = (0.5 * center[1]/    view.getHeight()) + (0.2 * center[0]/ view.getWidth()) ;
		    
			
			// Score 0.5*y/h + 0.2*x/w. The tile with the top score starts after 500*0.01 = 5 ms; a
			// score 0.2 below it waits 105 ms. The value is clamped to 0 for tiles scoring above
			// the maximum from the first pass.
			long delay = (long) (
					Math.max(0.0, 
							 offsetScale * (delayFactor + maxDelayScore - delayScore)
							 ));
		    
			slideIn.setStartOffset(delay);
			alpha.setStartOffset(delay);
		    
			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			set.setFillAfter(true);
			System.out.println("view.startAnimation:   ");
			
			tileView.startAnimation(set);
		}
		System.out.println("fade In Land animation ended:   ");

	}

	/**
	 * Tiles move one display width along +x while fading. The start offset grows with their window
	 * position.
	 */
	void fadeOutLeft() {
		PlainList<Tile> tiles = this.tileCollection.getTiles();
		for (Tile t : tiles) {
			View tileView = null;
			t.prepareFadeOut(); 
			tileView = t.getView();
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}

		    // Runs from the tile's place to one display width along x, in absolute pixels.
		    TranslateAnimation slideOut = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.ABSOLUTE, ViewUtils.getScreenSize().x, 
			Animation.RELATIVE_TO_SELF, 0.0f, 
			Animation.RELATIVE_TO_SELF, 0.0f);
			
		    AlphaAnimation alpha = new AlphaAnimation(1.f, 0.f);

			int center[] = centerOf(tileView);
			// Example: a window centre at (0, half the container height) gives 500 * 0.2 = 100 ms;
			// a centre at (width, height) gives 500 * 0.5 = 250 ms.
			long delay = (long) (offsetScale * (
					0.4 * center[1]/    view.getHeight() + 
					0.1 * center[0]/ view.getWidth()
					));
			slideOut.setStartOffset(delay);
			alpha.setStartOffset(delay);
			
			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new AccelerateInterpolator());

			set.addAnimation(slideOut);
			set.addAnimation(alpha);
			
			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			set.setFillAfter(true);
			tileView.setAnimation(set);
			set.start();
		}
	}
	
	/**
	 * Opacity only, no movement.
	 */
	void fadeOutOnly() {
		PlainList<Tile> tiles = this.tileCollection.getTiles();
		for (Tile t : tiles) {
			View tileView = null;
			t.prepareFadeOut(); 
			tileView = t.getView();
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}

		    AlphaAnimation alpha = new AlphaAnimation(1.f, 0.f);

			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new DecelerateInterpolator());
			set.addAnimation(alpha);
			
			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			set.setFillAfter(true);
			tileView.setAnimation(set);
			set.start();
		}
	}

	/**
	 * Tiles rise by a quarter display height. The minimum score makes the top-left tile start
	 * first after 5 ms.
	 */
	void fadeOutLevitate() { 
		PlainList<Tile> tiles = this.tileCollection.getTiles();
		
		// Start value above any score a tile inside the container can reach, since the largest is
		// 0.4 + 0.1.
		double minDelayScore = 10.0;
		for (Tile t : tiles) {
			View tileView = null;
			t.prepareFadeOut(); 
			tileView = t.getView();
			// This pass skips only missing views, so GONE tiles also take part in the minimum.
			if (tileView == null){
				continue;
			}

			int center[] = centerOf(tileView);
			double delayScore = 
					0.4 * center[1]/    view.getHeight() + 
					0.1 * center[0]/ view.getWidth() ;
			minDelayScore = Math.min(minDelayScore, delayScore);
	    }

		for (Tile t : tiles) {
			View tileView = null;
			tileView = t.getView();
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}

			
		    // Runs from the tile's place to a quarter display height above it, in absolute pixels.
		    TranslateAnimation slideOut = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.f,
					Animation.RELATIVE_TO_SELF, 0.f,
					Animation.RELATIVE_TO_SELF, 0.f, 
				Animation.ABSOLUTE, -ViewUtils.getScreenSize().y / 4);
		    AlphaAnimation alpha = new AlphaAnimation(1.f, 0.f);

			int center[] = centerOf(tileView);
			double delayScore = 
					0.4 * center[1]/    view.getHeight() + 
					0.1 * center[0]/ view.getWidth() ;
			// For score 0.3 and minimum 0.1: 500 * (0.01 + 0.2) = 105 ms.
			long delay = (long) (offsetScale * (delayFactor + delayScore - minDelayScore));

			slideOut.setStartOffset(delay);
			alpha.setStartOffset(delay);
			
			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new AccelerateInterpolator());

			set.addAnimation(slideOut);
			set.addAnimation(alpha);

			set.setAnimationListener(animationListener);

			set.setDuration(duration);
			set.setFillAfter(true);
			tileView.startAnimation(set);
		}
	}

	// Counts finished tiles; once every tile is done, the end of the whole animation is scheduled.
	void onTileAnimationEnded() {
		synchronized (animationLock) {
			System.out.println("syncAnimationEnded:   ");			
			endedCount++;
			// getTiles is cached, so the target stays fixed for a collection; with 3 tiles the
			// third call sets the count back to 0 and schedules the end.
			if (endedCount == this.tileCollection.getTiles().size()) {
				System.out.println("Animation actually ended:   ");
				endedCount = 0;
				// Reset happens before scheduling so the next animation counts from zero.
				this.scheduleAnimationEnded();
			}
		}
	}

	/**
	 * Created with the container, so it posts to the looper of the thread that built it; reset
	 * removes everything posted here, while the tick loop uses the separate handler.
	 */
	Handler uiHandler = new Handler();

	/**
	 * The end of the run is processed 100 ms later on the thread that created this container's
	 * handler.
	 */
	void scheduleAnimationEnded() {
		// The posted runnable is given this container.
		uiHandler.postDelayed(new EndedRunnable(this), 100);
	}

	/**
	 * Fires DID_SHOW and/or DID_DISAPPEAR, then runs queued operations.
	 */
	void notifyAnimationEnded() {

		System.out.println("callAnimationEnded");

		// Must be cleared before draining the queue, or the queued fadeIn/fadeOut would just be
		// queued again.
		tilesMoving = false;

		// DID_SHOW is sent before DID_DISAPPEAR and both before any queued request runs, so a
		// queued fadeOut sends WILL_DISAPPEAR only after DID_SHOW.
		if (showPending) {
			this.tileCollection.dispatchEvent(ViewEvent.DID_SHOW, this);
			showPending = false;
		}

		if (disappearPending) {
			this.tileCollection.dispatchEvent(ViewEvent.DID_DISAPPEAR, this);
			disappearPending = false;
		}
		  
		System.out.println("before callstack");
		// The queued requests run inside this call, which the finally block always ends, also
		// after an exception.
		ScriptContext callStack = getRuntime().beginCall(ScriptData.nullValue(), true);

		try { 
			// run queued operations until one of them starts a new animation
			boolean animationStarted = false;
			// Stops after a fade because it sets tilesMoving again. The remaining operations wait
			// for that animation to end. A collection change does not stop the loop.
			while (!animationStarted && !this.pendingOperations.isEmpty()) {
				// Requests are taken in the order they were queued.
				PendingOperation pendingOp = pendingOperations.poll();
				switch (pendingOp.kind) {
					case FadeIn: fadeIn(pendingOp.argument); animationStarted=true; break;
					case FadeOut: fadeOut(pendingOp.argument); animationStarted=true; break;
					case SetTileCollectionName: setTileCollection(pendingOp.argument); break;
				}
			}
		} catch (Exception e){ 
		    System.out.println("exception stack trace");
		    e.printStackTrace(); 
		} finally {
			getRuntime().endCall(callStack);
		}
		System.out.println("after callstack");
	}

	/**
	 * Looked up once and cached. It stays null when there is no such child, and reset clears the
	 * cache.
	 */
	public ViewHost getBackground() {
		// When no such child exists, null is not kept, so the lookup is repeated on each call.
		if (this.backgroundView == null) {
			backgroundView = (ViewHost) this.getChild("BackgroundView");
		}
		return this.backgroundView;
	}

	@Override
	public void updateContent(ViewHost wrapper, ViewGroup view) {
		super.updateContent(wrapper, view);
		
		// applyLayout reads view.getLayoutParams, which createView has set.
		applyLayout();
		
		// The earlier collection, its moving state and its visibility are forgotten here; queued
		// requests and the tick loop are kept.
		tileCollection = null;
		tilesMoving = false;
		initialized2 = false;
		pendingCollection = false;
		tilesVisible = false;

		background = getBackground();
		registerSelf();
		findChildren("TileCollection", false); // built, they register by their self names

		if (background != null) {
			// The background is added before any collection view, so in the RelativeLayout the
			// tiles are drawn on top of it.
			background.updateContent(this, (ViewGroup) this.view);
			background.getView().setLayoutParams(new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}
	
	@Override
	public void onEvent(ViewEvent e, Object p) {
		System.out.println("tile container: guiEventFired");
		// Events that arrive before a collection is set are dropped.
		if (this.tileCollection != null) {
			this.tileCollection.dispatchEvent(e, p);
		}
		
    }

	@Override
	public Selection getChildByName(String name) {
		// The wrapper holds null when there is no such child.
		if ("BackgroundView".equals(name)) {
			return new ValueWrapper(getBackground(), false);			
		}
		
		return ValueWrapper.empty();
	}
	
	/** The view takes the Size in dip (-1 fills) and the default padding. */
	public void applyLayout() {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = ViewUtils.dipToPixels(getWidth());
		lp.height = ViewUtils.dipToPixels(getHeight());
		// setPadding takes the four values as left, top, right, bottom.
		int[] p = getDefaultLayout();
		view.setLayoutParams(lp);
		view.setPadding(p[0], p[1], p[2], p[3]);
	}

	ViewGroup getContainerView() {
		return (ViewGroup) this.view;
	}
	
	/**
	 * Needs handler and animator, which setTileCollection creates.
	 */
	void scheduleAnimator() {
		 // Posts the animator once, after tileAnimationDelay ms.
		 handler.postDelayed(animator, ViewUtils.tileAnimationDelay);
	}
	  
	void fadeInOnly() {
		Log.i("animation", "fadeInAnimation");
		PlainList<Tile> tiles = this.tileCollection.getTiles();
		for (Tile t : tiles) {
			t.prepareFadeIn();
			Log.i("animation", "setting tile anim");
		    View tileView = t.getView();
			if (tileView == null || tileView.getVisibility() == View.GONE) {
				this.onTileAnimationEnded();
				continue;
			}
		    AlphaAnimation alpha = new AlphaAnimation(0.f, 1.f);
			AnimationSet set = new AnimationSet(true);
			set.setInterpolator(new DecelerateInterpolator());
			set.addAnimation(alpha);
			set.setAnimationListener(animationListener);
			set.setDuration(duration);
			set.setFillAfter(true);
			tileView.setAnimation(set);
			set.start();
		}
	}

	@Override
	public List<Object> getChildren() {
		// Only the background is listed; the tile collections are not children here.
		ArrayList<Object> children = new ArrayList<Object>();
		if (getBackground() != null) {
			children.add(getBackground());
		}
		return children;
	}
	
	@Override
	protected android.view.View createView() {
		RelativeLayout view = new RelativeLayout(ViewUtils.getMainFrame().getContext());
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		return view;

	};

	
	@Override
	public void reset() {
		// Removes the collection layout and the background view from the container.
		if (this.view != null) ((RelativeLayout) this.view).removeAllViews(); 
		this.tilesVisible = false;
		this.tileCollection = null;
		this.collectionName = null;
		this.tilesMoving = false;
		this.initialized2 = false;
		this.pendingCollection = false;
		this.dirty = false;
		this.lastOperation = null;
		this.lastTarget = null;
		if (this.background != null)
		{
			background.reset();
		}
		this.background = null;
		this.backgroundView = null;
		// a run under way when reset is dropped: its end, its count and what it queued
		uiHandler.removeCallbacksAndMessages(null);
		this.endedCount = 0;
		this.showPending = false;
		this.disappearPending = false;
		this.pendingOperations.clear();
		// handler is null when no collection has been set since the last reset.
		if (this.handler != null) this.handler.removeCallbacks(animator);
		this.handler = null;
		this.animator = null;
		// The parent reset runs after all of this container's own state is cleared.
		super.reset();
	}
	
    /**
     * Null or empty names are ignored. While tiles are moving, the change is queued. Otherwise the
     * old collection is disconnected before the new one connects.
     */
    void setTileCollection(String name) {
    	Log.i("TC", "setTileCollection: " +name);
    	
    	
		if (name == null  || name.isEmpty()) {
			return;
		}
		// firstTime means no collection has been connected since the last reset or updateContent.
		boolean firstTime = false;
		if (this.tileCollection == null) { 
			firstTime = true;
		}
		if (!firstTime) {
			Log.i("TC", "do setTileCollection - not first time");
               
			if (this.tilesMoving) { 
				System.out.println("do setTileCollection - tiles moving");
				
				PendingOperation pendingOp = new PendingOperation();
				pendingOp.argument = name;
				pendingOp.kind = AnimationKind.SetTileCollectionName;
				this.pendingOperations.add(pendingOp);
				
				return;
			}
			Log.i("TC", "do setTileCollection - disconnecting");
			Log.i("TC", "before disconnect");
			// The old layout leaves the container before update adds the new one.
			this.tileCollection.disconnect();
			Log.i("TC", "after disconnect");
		}
		
		Log.i("TC", "---------------------------" +name);
		ExecutionContext c = this.findByName(name);
		// The lookup may return a wrapper around the collection.
		if (c instanceof ExecutionWrapper) {
			this.tileCollection = (TileCollectionAction) ((ExecutionWrapper)c).getWrapped();	
		} else {
			this.tileCollection = (TileCollectionAction) c;
		}
		  
		System.out.println("connectToContainer");
		// Must come before update, which lays the collection into this container.
		this.tileCollection.connectToContainer(this);
		System.out.println("updateContent");
		this.tileCollection.update();
		System.out.println("before animation");

		// Only the first collection gets an entry animation. Later collections are swapped without
		// one.
		if (firstTime) {
			System.out.println("first time");

			// Runs after update, so the collection's tiles are already in the container.
			fadeIn("FadeInLand");
		}
		System.out.println("after animation");

		// The tick loop is started only once per container lifetime between resets.
		if (handler == null) {
			handler = new Handler();
			animator = new TileAnimator(this);
			scheduleAnimator();
		}
	}
	
	@Override
	void onPrepare() {
		ViewHost bg = getBackground();
		if (bg != null)
		{
			// Both the background and the current collection are refreshed; without a collection
			// only the background is.
			bg.updateContent();
		}
		 
		if (this.tileCollection != null) {
			this.tileCollection.update();
		}
	}
	  
	/**
	 * Requires a connected collection. Names are matched case-insensitively; while tiles are
	 * moving, the request is queued instead.
	 */
	void fadeIn(String animation) {
		if (this.tilesMoving) { 
			PendingOperation pendingOp = new PendingOperation();
			pendingOp.argument = animation;
			pendingOp.kind = AnimationKind.FadeIn;
			this.pendingOperations.add(pendingOp);
			return;
		}
		
		System.out.println("fadeInAnimation");

		// WILL_SHOW goes out before the flags change and before any tile is prepared.
		this.tileCollection.dispatchEvent(ViewEvent.WILL_SHOW, this);

		this.tilesVisible = true;
		this.tilesMoving = true;
		this.showPending = true;

		int anim = 1;

		if (animation.equalsIgnoreCase("FadeInCircle")) {
			anim = 0;
		} else if (animation.equalsIgnoreCase("FadeInLand")) {
			anim = 1;
		} else if (animation.equalsIgnoreCase("FadeInRight")) {
			anim = 2;
		} else if (animation.equalsIgnoreCase("FadeInSlideDoor")) {
			anim = 3;
		} else if (animation.equalsIgnoreCase("FadeIn")) {
			anim = 4;
		} else {
			// Names that match none of the above pick 0 to 4 at random: "fadein" in any case picks
			// 4, but "Fade" is random. Math.random is below 1, so the product is at most 4.
			anim = (int)(Math.random()*5);
		}
		// no tile would report an end, so the run ends at once
		if (this.tileCollection.getTiles().size() == 0) anim = 5;

		// Case 5 schedules the end directly, so notifyAnimationEnded still clears tilesMoving and
		// sends DID_SHOW.
		switch (anim) {
		case 0: fadeInCircle(); break;
		case 1: fadeInLand(); break;
		case 2: fadeInSlideRight(); break;
		case 3: fadeInSlideDoor(); break;
		case 4: fadeInOnly(); break;
		case 5: finishAnimation(); break;
		default: 
			Log.e("TIleContainer.fadeInAnimation", "problem choosing fade in animation");
				 fadeInCircle();
				 break;
		}

	}

	  
	  void finishAnimation() {
			// Used when there are no tiles; the 100 ms delay of scheduleAnimationEnded still
			// applies.
			this.scheduleAnimationEnded();
		}
	  
	/**
	 * Counterpart of fadeIn for the disappear animations. It sets disappearPending so
	 * DID_DISAPPEAR fires when all tiles are done.
	 */
	void fadeOut(String animation) {
		if (this.tilesMoving) {
			PendingOperation pendingOp = new PendingOperation();
			pendingOp.argument = animation;
			pendingOp.kind = AnimationKind.FadeOut;
			this.pendingOperations.add(pendingOp);
			return;
		}

		System.out.println("fadeOutAnimation - " +animation);


		// WILL_DISAPPEAR goes out before the flags change and before any tile is prepared.
		this.tileCollection.dispatchEvent(ViewEvent.WILL_DISAPPEAR, this);

		this.tilesVisible = false;
		this.tilesMoving = true;
		this.disappearPending = true;

		int anim = 0;


		if (animation.equalsIgnoreCase("FadeOutCircle")) {
			anim = 0;
		} else if (animation.equalsIgnoreCase("FadeOutLevitate")) {
			anim = 1;
		} else if (animation.equalsIgnoreCase("FadeOutLeft")) {
			anim = 2;
		} else if (animation.equalsIgnoreCase("FadeOutSlideDoor")) {
			anim = 3;
		} else if (animation.equalsIgnoreCase("FadeOut")) {
			anim = 4;
		} else {
			// The same random choice as in fadeIn, here among the five disappear animations.
			anim = (int)(Math.random()*5);
		}
		// no tile would report an end, so the run ends at once
		if (this.tileCollection.getTiles().size() == 0) anim = 5;

		// With no tiles, case 5 still leads to DID_DISAPPEAR and the queued requests.
		switch (anim) {
		case 0: fadeOutCircle(); break;
		case 1: fadeOutLevitate(); break;
		case 2: fadeOutLeft(); break;
		case 3: fadeOutSlideDoor(); break;
		case 4: fadeOutOnly(); break;
		case 5: finishAnimation(); break;
		default: 
			Log.e("TileContainerInstance.fadeOutAnimation", "problem choosing fade out animation");
				 fadeOutCircle();
				 break;
		}

	}
}
