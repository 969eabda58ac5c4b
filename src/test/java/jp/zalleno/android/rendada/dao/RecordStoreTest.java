/*
 * Tests Record directly on a fresh database. Setup resets the helper, initializes the database
 * with the application and package name, and stores four rows that repeat a score (5) and a
 * datetime (a). The tests cover filtering on several columns, picking columns, ordering with a
 * limit, inserting from set fields, and deleting.
 */
package jp.zalleno.android.rendada.dao;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record store that the round and the records screen rest on. */
@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {

	private final Record record = new Record();

	@Before
	public void storeFourRows() {
		DatabaseHelper.mHelper = null;
		// No activity is built here, so the database is set up directly.
		DatabaseHelper.initDataBase(RuntimeEnvironment.getApplication(), "jp.zalleno.android.rendada");
		record.insert(Arrays.asList(row("5", "a"), row("5", "b"), row("7", "a"), row("9", "c")));
	}

	@Test
	public void selectFiltersPicksColumnsOrdersAndLimits() {
		Map filter = new HashMap();
		filter.put("score", "5");
		filter.put("datetime", "b");
		// Both keys must match, so only the 5/b row comes back, not 5/a or 7/a.
		assertEquals(Arrays.asList(row("5", "b")), record.selectByParam(filter));

		List scores = record.select(Arrays.asList("score"));
		assertEquals(4, scores.size());
		// Each map holds only the requested column.
		assertEquals(1, ((Map) scores.get(0)).size());

		Map order = new HashMap();
		order.put("score", "desc");
		// Descending by score with limit "2" gives 9 then 7, with the other two arguments null.
		List top = record.selectByParam(null, null, order, "2");
		assertEquals(Arrays.asList(row("9", "c"), row("7", "a")), top);
	}

	@Test
	public void insertStoresEveryRowAndDeleteClearsThem() {
		assertEquals(4, record.select().size());
		record.setScore("3");
		record.setDatetime("d");
		record.insert();
		Map filter = new HashMap();
		filter.put("datetime", "d");
		assertEquals(Arrays.asList(row("3", "d")), record.selectByParam(filter));
		// After the fields were set to 3/d, delete still removes all five rows, not only the
		// matching one.
		record.delete();
		assertEquals(0, record.select().size());
	}

	private static Map row(String score, String datetime) {
		Map row = new HashMap();
		row.put("score", score);
		row.put("datetime", datetime);
		return row;
	}
}
