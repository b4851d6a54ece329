/*
 * Starts the AnimatedViews script and checks that SetViewNames fades the named views in and the
 * others out over time, and that Hide is refused.
 */
package led.gui;

import static led.gui.TilesTest.*;
import static org.junit.Assert.*;

import android.view.View;
import led.android.TestApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimatedViewsTest {

	/**
	 * One character per view: + for visible at full alpha, ~ for visible mid-fade, - for not
	 * visible.
	 */
	private static String visible() {
		String s = "";
		for (ViewHost v : TilesTest.<AnimatedViewsView>named("Views").getViews())
			if (v.getView().getVisibility() == View.VISIBLE) s += v.getView().getAlpha() == 1f ? "+" : "~";
			else s += "-";
		return s;
	}

	@Test
	public void setViewNamesFadesTheNamedViewsInAndTheOthersOut() throws Exception {
		TestApp.start("AnimatedViews.led");
		assertEquals("+--", visible());
		assertTrue(ok("<Op t=\"gui.AnimatedViewsOperation\" AnimatedViewsName=\"Views\" Operation=\"SetViewNames\" ViewNames=\"b, c\"/>"));
		// Right after the call b and c are fading in while a is still fully shown; 300 ms later a
		// is gone and both named views are fully shown.
		assertEquals("+~~", visible());
		idle(300);
		assertEquals("-++", visible());
		// ok answers false for Hide.
		assertFalse(ok("<Op t=\"gui.AnimatedViewsOperation\" AnimatedViewsName=\"Views\" Operation=\"Hide\"/>"));
	}
}
