/*
 * Runs a real tap round. Setup seeds scores 30, 20, 20 and 10, presses Start on Top and builds
 * Touch from the started intent, keeping the controller so a test can rotate the screen. The tests
 * move time by sleeping for real and then idling the main looper, so the round's posted work runs.
 * Each way a round can end is judged by the row count afterwards: four means no score was kept,
 * five means exactly one.
 */
package jp.zalleno.android.rendada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.zalleno.android.rendada.dao.DatabaseHelper;
import jp.zalleno.android.rendada.dao.Record;

/** The timed tap round started from Top's Start. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

	/**
	 * The new row can be told apart from the seeded rows by this time.
	 */
	private static final String SEEDED = "2000/01/01 00:00:00";

	private ActivityController<Touch> controller;
	private Touch touch;

	@Before
	public void startRoundFromTop() {
		DatabaseHelper.mHelper = null;
		Top top = Robolectric.buildActivity(Top.class).setup().get();
		// A new score of 20 against these rows ranks 2: only 30 is higher, and the equal 20s do
		// not push it down.
		new Record().insert(Arrays.asList(row("30"), row("20"), row("20"), row("10")));
		top.findViewById(R.id.but_start).performClick();
		Intent intent = shadowOf(top).getNextStartedActivity();
		controller = Robolectric.buildActivity(Touch.class, intent).setup();
		touch = controller.get();
	}

	@Test
	public void roundRanksAndStoresTheScore() throws InterruptedException {
		View button = touch.findViewById(R.id.but_touch);
		// 14 downs plus 3 × 2 pointer downs make 20. The counter reads 20, so the up events and
		// the final move must add nothing.
		for (int i = 0; i < 14; i++) {
			tap(button, MotionEvent.ACTION_DOWN);
			tap(button, MotionEvent.ACTION_UP);
		}
		for (int i = 0; i < 3; i++) {
			tap(button, MotionEvent.ACTION_POINTER_2_DOWN);
			tap(button, MotionEvent.ACTION_POINTER_3_DOWN);
		}
		tap(button, MotionEvent.ACTION_MOVE);
		assertEquals("20", ((TextView) touch.findViewById(R.id.counter)).getText().toString());

		ProgressBar bar = touch.findViewById(R.id.progress);
		// The round ends when the bar is full.
		runUntilFull(bar);

		assertEquals(touch.getString(R.string.rank_is) + 2,
				((TextView) touch.findViewById(R.id.rank_is)).getText().toString());
		// At the end the result panel is shown and the tap button is hidden and disabled.
		assertEquals(View.VISIBLE, touch.findViewById(R.id.invisible).getVisibility());
		assertEquals(View.INVISIBLE, button.getVisibility());
		assertFalse(button.isEnabled());

		Map filter = new HashMap();
		filter.put("score", "20");
		// The filter finds the two seeded 20s plus the new one. The test takes the third row as
		// the new row, whose time must differ from SEEDED and have the form yyyy/MM/dd HH:mm:ss.
		List rows = new Record().selectByParam(filter);
		assertEquals(5, new Record().select().size());
		assertEquals(3, rows.size());
		String stored = ((Map) rows.get(2)).get("datetime").toString();
		assertFalse(SEEDED.equals(stored));
		assertTrue(stored.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));

		touch.findViewById(R.id.but_retry).performClick();
		assertEquals(Top.class.getName(), shadowOf(touch).getNextStartedActivity().getComponent().getClassName());
		assertTrue(touch.isFinishing());
	}

	@Test
	public void backStopsTheRound() throws InterruptedException {
		ProgressBar bar = touch.findViewById(R.id.progress);
		// A 300 ms wait shows that the bar is already moving before back is pressed.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bar.getProgress() > 0);

		touch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		int stopped = bar.getProgress();
		// Waiting past the round's length proves that back stopped it: the bar stays put and the
		// store still holds only the four seeded rows.
		Thread.sleep(10500);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(stopped, bar.getProgress());
		assertEquals(4, new Record().select().size());
	}

	@Test
	public void rotationMidRoundStoresOneScore() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// The configuration change recreates Touch, as the check below confirms. The score must
		// still be stored once, giving five rows and not six.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		ProgressBar bar = controller.get().findViewById(R.id.progress);
		runUntilFull(bar);
		// The extra wait lets any late end of the old instance run, so a second stored score would
		// show up.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(touch == controller.get());
		assertEquals(5, new Record().select().size());
	}

	@Test
	public void stalledEndStoresOneScore() throws InterruptedException {
		// Sleeping past the whole round and idling once runs all of the round's delayed work in
		// one batch; the end must still store exactly one score.
		Thread.sleep(10500);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(5, new Record().select().size());
	}

	private static void runUntilFull(ProgressBar bar) throws InterruptedException {
		// Stops when the bar is full or after 20,000 ms (400 steps of 50 ms), so a stuck round
		// fails the later checks instead of hanging.
		for (int waited = 0; bar.getProgress() < bar.getMax() && waited < 20000; waited += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void tap(View button, int action) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, 10, 10, 0);
		button.dispatchTouchEvent(event);
		// The obtained event is recycled once dispatched.
		event.recycle();
	}

	private static Map row(String score) {
		Map row = new HashMap();
		row.put("score", score);
		row.put("datetime", SEEDED);
		return row;
	}
}
