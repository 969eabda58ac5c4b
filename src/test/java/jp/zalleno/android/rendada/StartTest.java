/*
 * Checks the app's start. The splash opens Top after half a second and finishes; Top's buttons
 * open the round and the records without finishing Top. One ad view moves into the ad area of
 * whichever screen resumed last.
 */
package jp.zalleno.android.rendada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import jp.zalleno.android.rendada.dao.DatabaseHelper;

/** The app's start: splash, top screen and the shared ad area. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void freshDatabase() {
		DatabaseHelper.mHelper = null;
	}

	@Test
	public void splashOpensTopAfterHalfASecond() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Nothing starts by 400 ms, and Top starts by 500 ms, so the splash delay lies between the
		// two.
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(main.isFinishing());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Top.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		Top top = Robolectric.buildActivity(Top.class, next).setup().get();
		assertTrue(top.findViewById(R.id.but_start).isShown());
	}

	@Test
	public void topButtonsOpenTheRoundAndTheRecords() {
		Top top = Robolectric.buildActivity(Top.class).setup().get();
		top.findViewById(R.id.but_start).performClick();
		// Each click's intent is consumed in turn, so the second check sees only the records
		// launch.
		assertEquals(Touch.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		top.findViewById(R.id.but_record).performClick();
		assertEquals(Check.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
		assertFalse(top.isFinishing());
	}

	@Test
	public void oneAdViewMovesToTheScreenResumedLast() {
		ActivityController<Top> top = Robolectric.buildActivity(Top.class).setup();
		LinearLayout topArea = top.get().findViewById(R.id.adArea);
		assertEquals(1, topArea.getChildCount());
		View ad = topArea.getChildAt(0);

		// Pausing Top before Check's setup mirrors Check opening over Top.
		top.pause();
		Check check = Robolectric.buildActivity(Check.class).setup().get();
		LinearLayout checkArea = check.findViewById(R.id.adArea);
		assertSame(ad, checkArea.getChildAt(0));
		assertEquals(0, topArea.getChildCount());

		top.resume();
		assertSame(ad, topArea.getChildAt(0));
		assertEquals(0, checkArea.getChildCount());
	}
}
