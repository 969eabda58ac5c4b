/*
 * Drives the records screen through the real activities under Robolectric. Each test seeds the
 * record store, clicks Top's record button and builds Check from the intent Top started, so the
 * screen shows exactly the rows that were inserted. The tests then check the list order, the
 * confirmation asked before clearing, and the navigation from the back button and the options
 * menu.
 */
package jp.zalleno.android.rendada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.zalleno.android.rendada.dao.DatabaseHelper;
import jp.zalleno.android.rendada.dao.Record;

/** The records screen opened from Top's Your records and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	private Top top;

	@Before
	public void openTop() {
		// Resets the static helper field before any activity is built, so this test works with the
		// helper Top's setup creates instead of one kept from an earlier test.
		DatabaseHelper.mHelper = null;
		top = Robolectric.buildActivity(Top.class).setup().get();
	}

	@Test
	public void recordsAreListedHighestScoreFirst() {
		// The scores are inserted out of order. Sorted descending as text they would come out 5,
		// 30, 12, so the expected 30, 12, 5 only holds for a numeric sort.
		Check check = openRecords(row("5", "2026/12/01 10:00:00"), row("30", "2026/12/02 11:00:00"),
				row("12", "2026/12/03 12:00:00"));
		ListView list = check.findViewById(R.id.list_record);
		// A Robolectric ListView creates no child views until this call, and getChildAt needs
		// them.
		shadowOf(list).populateItems();
		assertEquals(3, list.getChildCount());
		assertEquals("30", field(list, 0, R.id.score_list));
		// The datetime is checked on the first and last rows to show that each row keeps its own
		// time after sorting.
		assertEquals("2026/12/02 11:00:00", field(list, 0, R.id.datetime_list));
		assertEquals("12", field(list, 1, R.id.score_list));
		assertEquals("5", field(list, 2, R.id.score_list));
		assertEquals("2026/12/01 10:00:00", field(list, 2, R.id.datetime_list));
	}

	@Test
	public void clearAsksFirstAndOnlyOkDeletes() {
		Check check = openRecords(row("5", "a"), row("7", "b"));
		ListView list = check.findViewById(R.id.list_record);

		AlertDialog dialog = pressClear(check);
		assertEquals(check.getString(R.string.confirm1), shadowOf(dialog).getTitle().toString());
		assertEquals(check.getString(R.string.confirm2), shadowOf(dialog).getMessage().toString());
		// Cancel must leave both the adapter and the table holding two rows. Idling runs the work
		// the click posted before the counts are read.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, new Record().select().size());

		// OK must empty both the adapter and the table.
		pressClear(check).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.getAdapter().isEmpty());
		assertEquals(0, new Record().select().size());

		// Resetting drops the dialog already shown, so the null below proves that clearing an
		// empty list opens no dialog.
		ShadowAlertDialog.reset();
		check.findViewById(R.id.but_clear).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backAndMenuChangeScreens() {
		Check check = openRecords();
		check.findViewById(R.id.but_back).performClick();
		assertStarted(check, Top.class);
		assertTrue(check.isFinishing());

		check = openRecords();
		// Item 1 reopens the records screen and keeps this one; item 0 goes to Top and finishes
		// this one.
		Menu menu = shadowOf(check).getOptionsMenu();
		assertEquals(check.getString(R.string.your_records), menu.getItem(1).getTitle().toString());
		check.onOptionsItemSelected(menu.getItem(1));
		assertStarted(check, Check.class);
		assertFalse(check.isFinishing());
		assertEquals(check.getString(R.string.top_page), menu.getItem(0).getTitle().toString());
		check.onOptionsItemSelected(menu.getItem(0));
		assertStarted(check, Top.class);
		assertTrue(check.isFinishing());

		// Only Check supplies an options menu; Top has none.
		assertNull(shadowOf(top).getOptionsMenu());
	}

	/**
	 * Rows are stored before the click, so Check reads them when it is created. Repeated calls add
	 * to the same table.
	 */
	private Check openRecords(Map... rows) {
		new Record().insert(Arrays.asList(rows));
		top.findViewById(R.id.but_record).performClick();
		// Taking the started intent from Top builds Check the way the app launches it.
		return Robolectric.buildActivity(Check.class, shadowOf(top).getNextStartedActivity()).setup().get();
	}

	private static AlertDialog pressClear(Check check) {
		check.findViewById(R.id.but_clear).performClick();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Each call consumes the next started intent, so successive calls check launches in the order
	 * they happened.
	 */
	private static void assertStarted(Activity from, Class to) {
		assertEquals(to.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	private static String field(ListView list, int position, int id) {
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	/**
	 * The keys are the column names Record reads and writes.
	 */
	private static Map row(String score, String datetime) {
		Map row = new HashMap();
		row.put("score", score);
		row.put("datetime", datetime);
		return row;
	}
}
