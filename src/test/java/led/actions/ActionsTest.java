/*
 * Drives the background action types under Robolectric: a BackgroundActions queue named bg that
 * allows two concurrent tasks, and BackgroundAction tasks that run InBackground on a pool and then
 * post AfterDone to the main looper. The tests also cover running tasks one at a time per
 * category, clearing and shutdown, and PendEvent, Sleep and WaitUntil. Each test begins a call on
 * input V=1 and shuts the queue down afterwards, unless the test already stopped it and set queue
 * to null. Because AfterDone goes to the main looper, the tests poll with sleeps and idle the
 * shadow looper so that posted work runs.
 */
package led.actions;

import static led.probe.Run.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.core.Action;
import app.core.MutableData;
import app.core.ScriptContext;
import app.core.ScriptData;
import app.core.ThreadState;
import led.probe.Mark;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

	private static final String QUEUE = "<Q t=\"actions.BackgroundActions\" self=\"bg\" MaxConcurrent=\"2\"/>";
	private ScriptContext context;
	private BackgroundQueue queue;

	@Before
	public void reset() throws Exception {
		// Each test starts with the static destroyed flag set to false.
		led.android.MainActivity.destroyed = false;
		context = begin("<In V=\"1\"/>");
	}

	@After
	public void shutDown() {
		if (queue != null) queue.shutdown();
	}

	/**
	 * Builds a BackgroundAction on manager bg with the given category and InBackground element,
	 * followed by an AfterDone Mark carrying the given text.
	 */
	private static String background(String category, String inBackground, String afterDone) {
		return "<B t=\"actions.BackgroundAction\" ManagerName=\"bg\" Category=\"" + category + "\">" + inBackground
				+ "<AfterDone t=\"probe.Mark\" Text=\"" + afterDone + "\"/></B>";
	}

	/** Lets the pool work and runs what it posts to the main looper, until count marks are there. */
	private static void await(int count) throws Exception {
		// Polls up to 250 times at 20 ms, about five seconds, and idles the main looper on each
		// pass so posted AfterDone actions can run.
		for (int i = 0; i < 250 && Mark.marks.size() < count; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void backgroundActionRunsInBackgroundThenAfterDoneOnTheMainThread() throws Exception {
		queue = (BackgroundQueue) build(QUEUE);
		// run returns the null value at once because the task is only queued; AfterDone reads the
		// caller's input through Original and the background result through Result, both carrying
		// V=1 here.
		assertSame(ScriptData.nullValue(), run(background("", "<InBackground t=\"probe.Mark\" Text=\"bg %V%\"/>",
				"done %Original/V% %Result/V%")));
		// Waits without idling the looper, so only the background mark can appear and AfterDone is
		// shown not to have run yet.
		for (int i = 0; i < 250 && Mark.marks.isEmpty(); i++) Thread.sleep(20);
		Thread.sleep(50);
		assertEquals("[bg 1]", Mark.marks.toString());
		await(2);
		assertEquals("[bg 1, done 1 1]", Mark.marks.toString());
		assertFalse(context.hasError());
	}

	@Test
	public void aCategoryWaitsForItsRunningTaskAndClearBackgroundDropsWaitingOnes() throws Exception {
		queue = (BackgroundQueue) build(QUEUE);
		// Go=N keeps WaitUntil blocking, which holds category c busy until Go becomes Y.
		MutableData input = new MutableData();
		input.set("Go", ScriptData.wrap("N"));
		context.pushParam(input);
		run("<C t=\"actions.ClearBackground\" ManagerName=\"bg\" Category=\"c\"/>");
		String blocked = "<InBackground t=\"actions.WaitUntil\" Condition=\"%Go%\" TestIntervalMS=\"10\"/>";
		run(background("c", blocked, "first"));
		// Category C is treated as c, so this task waits behind the blocked one, while category d
		// runs at once; that is why only other and other done appear.
		run(background("C", "<InBackground t=\"probe.Mark\" Text=\"second\"/>", "second done"));
		run(background("d", "<InBackground t=\"probe.Mark\" Text=\"other\"/>", "other done"));
		await(2);
		assertEquals("[other, other done]", Mark.marks.toString());
		// Clearing c drops the waiting second task; once Go is Y the blocked task ends and only
		// its AfterDone, first, is marked.
		run("<C t=\"actions.ClearBackground\" ManagerName=\"bg\" Category=\"c\"/>");
		input.set("Go", ScriptData.wrap("Y"));
		await(3);
		// The extra wait and idle give a dropped task time to show up if it were still queued.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[other, other done, first]", Mark.marks.toString());
		context.popParam();
	}

	@Test
	public void shutdownBackgroundStopsTheQueue() throws Exception {
		queue = (BackgroundQueue) build(QUEUE);
		// A five-second sleep is running when the queue shuts down, and a task submitted
		// afterwards never reaches AfterDone.
		run(background("", "<InBackground t=\"actions.Sleep\" IntervalMS=\"5000\"/>", "slept"));
		Thread.sleep(50);
		run("<S t=\"actions.ShutdownBackground\" ManagerName=\"bg\"/>");
		run(background("", "<InBackground t=\"probe.Mark\" Text=\"late\"/>", "late done"));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Mark.marks.contains("late done"));
		// The queue is already shut down, so the After method skips it.
		queue = null;
	}

	@Test
	public void aFailingBackgroundTaskStillRunsAfterDone() throws Exception {
		queue = (BackgroundQueue) build(QUEUE);
		// A failing InBackground leaves Result unset, so %Result% stays literal, and the failure
		// does not reach the caller's context.
		run(background("", "<InBackground t=\"probe.Mark\" Fail=\"Y\"/>", "after [%Result%]"));
		await(1);
		assertEquals("[after [%Result%]]", Mark.marks.toString());
		assertFalse(context.hasError());
		// Pointing ManagerName at a queue that does not exist makes the run fail, and the context
		// error records a NullPointerException.
		run(background("", "<InBackground t=\"probe.Mark\"/>", "x").replace("bg", "nobody"));
		assertTrue(context.getError().message.contains("NullPointerException"));
	}

	@Test
	public void aThrowingBackgroundTaskFreesItsCategory() throws Exception {
		queue = (BackgroundQueue) build(QUEUE);
		// s=pnr wraps a source that is not an action, so the task throws; AfterDone still runs and
		// category c is freed for the second task.
		run(background("c", "<InBackground t=\"crux.AsString\" s=\"pnr\" Value=\"not an action\"/>", "first done"));
		run(background("c", "<InBackground t=\"probe.Mark\" Text=\"second\"/>", "second done"));
		await(3);
		assertEquals("[first done, second, second done]", Mark.marks.toString());
	}

	@Test
	public void aQueueShutDownBeforeItsFirstTaskRunsNothing() throws Exception {
		queue = (BackgroundQueue) build(QUEUE);
		// Shutting down before any task is submitted means later tasks never run and no error is
		// set.
		run("<S t=\"actions.ShutdownBackground\" ManagerName=\"bg\"/>");
		run(background("", "<InBackground t=\"probe.Mark\" Text=\"late\"/>", "late done"));
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Mark.marks.isEmpty());
		assertFalse(context.hasError());
		queue = null;
	}

	@Test
	public void pendEventRunsItsActionWhenPendingCallsRun() throws Exception {
		// PendEvent queues its action with Params as the input; without Params, %V% stays literal
		// rather than taking the call's input.
		run("<P t=\"actions.PendEvent\"><Action t=\"probe.Mark\" Text=\"pended %V%\"/><Params V=\"2\"/></P>");
		run("<P t=\"actions.PendEvent\"><Action t=\"probe.Mark\" Text=\"no params %V%\"/></P>");
		assertTrue(Mark.marks.isEmpty());
		// runPending returns true when it ran queued events and false once none are left.
		assertTrue(ThreadState.current().runPending());
		assertFalse(ThreadState.current().runPending());
		assertEquals("[pended 2, no params %V%]", Mark.marks.toString());
	}

	@Test
	public void sleepAndWaitUntilBlockTheirThread() throws Exception {
		long start = System.currentTimeMillis();
		// Sleep blocks the calling thread for at least IntervalMS.
		run("<S t=\"actions.Sleep\" IntervalMS=\"60\"/>");
		assertTrue(System.currentTimeMillis() - start >= 60);
		final MutableData input = new MutableData();
		input.set("Go", ScriptData.wrap("N"));
		// Another thread switches Go to Y after 80 ms; WaitUntil checks every 10 ms and returns
		// only after that, so the call takes at least 80 ms.
		new Thread(() -> {
			try { Thread.sleep(80); } catch (InterruptedException e) { }
			input.set("Go", ScriptData.wrap("Y"));
		}).start();
		start = System.currentTimeMillis();
		context.runWithData((Action) build("<W t=\"actions.WaitUntil\" Condition=\"%Go%\" TestIntervalMS=\"10\"/>"), input);
		assertTrue(System.currentTimeMillis() - start >= 80);
		assertFalse(context.hasError());
	}
}
