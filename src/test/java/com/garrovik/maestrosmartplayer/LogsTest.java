/*
 * Checks the Logs screen against the CSV log that CSVLogs keeps under the test root. Rows written
 * show in the logslist ListView newest first, with a time. An empty log still gets its file made.
 * Fields with commas, quotes or null read back as written.
 */
package com.garrovik.maestrosmartplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.garrovik.maestrosmartplayer.utills.CSVLogs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;

public class LogsTest extends AppTestSupport {

	/**
	 * Builds and sets up a fresh Logs activity on each call, so the list shows what the log file
	 * holds at that moment; tests write their rows before calling it.
	 */
	static ListView list() {
		return (ListView) Robolectric.buildActivity(Logs.class).setup().get().findViewById(R.id.logslist);
	}

	@Test
	public void showsTheLoggedRowsNewestFirst() throws Exception {
		CSVLogs log = new CSVLogs(RuntimeEnvironment.getApplication());
		log.write("/v/a.mp4", "a", "holiday", "1000");
		log.write("/v/b.mp4", "b", "party", "2000");
		ListView list = list();
		assertEquals(Arrays.asList("/v/b.mp4", "/v/a.mp4"), rows(list, R.id.filename));
		assertEquals(Arrays.asList("b", "a"), rows(list, R.id.title));
		assertEquals(Arrays.asList("party", "holiday"), rows(list, R.id.tag));
		assertEquals(Arrays.asList("2000", "1000"), rows(list, R.id.length));
		// The time column holds the moment of writing, so only its shape is checked: a four-digit
		// year, two-digit month and day, then hours, minutes and seconds.
		assertTrue(rows(list, R.id.time).get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void withNoLogYetTheFileIsMadeAndTheListIsEmpty() {
		assertEquals(0, list().getAdapter().getCount());
		assertTrue(new File(root, "MaestroSmartPlayer/logs.csv").isFile());
	}

	@Test
	public void fieldsWithCommasQuotesOrNoValueComeBackAsWritten() throws Exception {
		new CSVLogs(RuntimeEnvironment.getApplication()).write("/v/a, b.mp4", "say \"hi\"", null, "1,5");
		List<String[]> rows = new CSVLogs(RuntimeEnvironment.getApplication(),
				new FileInputStream(new File(root, "MaestroSmartPlayer/logs.csv"))).read();
		assertEquals(1, rows.size());
		// The null tag comes back as an empty string. Only the first four fields are compared
		// because each row carries one more, counted below.
		assertArrayEquals(new String[] {"/v/a, b.mp4", "say \"hi\"", "", "1,5"}, Arrays.copyOf(rows.get(0), 4));
		assertEquals(5, rows.get(0).length);
	}
}
