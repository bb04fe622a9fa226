/*
 * Builds data/UserA with GSR and ECG baseline and test files plus an event record, opens the drive
 * analysis view and checks where light-added events are marked on each graph. It also checks that
 * reading drive events prints only the obstacle times of a record. Folders are emptied before each
 * test and frames disposed after.
 */
package View;

import static main.TestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Main;

/** The drive analysis view over data/User*, and the drive-event reading. */
public class DriveAnalysisTest {

	@Before
	public void clean() throws Exception {
		cleanFolders();
	}

	@After
	public void close() {
		disposeFrames();
	}

	static String[] physioRows(String part, int rows) {
		// Each row starts with a part-and-index key, such as Test-0010, that the record refers to;
		// every 60th row carries 1000, the others 700.
		String[] lines = new String[rows];
		for (int i = 0; i < rows; i++)
			lines[i] = String.format("%s-%04d\t0\t%d\t1", part, i, i % 60 == 0 ? 1000 : 700);
		return lines;
	}

	@Test
	public void lightAddedEventsAreMarkedOnBothGraphs() throws Exception {
		for (String sensor : new String[] { "GSR", "ECG" }) {
			write("data/UserA/" + sensor + "File_Baseline.txt", physioRows("Baseline", 30));
			write("data/UserA/" + sensor + "File_Test.txt", physioRows("Test", 50));
		}
		// Only the light-added events at Test-0010 and Test-0040 are marked; the obstacle event is
		// not.
		write("data/UserA/Record_A.txt", "Test-0010\tlight added", "Test-0020\tobstacle added", "Test-0040\tlight added");
		new Main().testHRGSRDriveAnalysis();
		CombinedViewAnalysis view = frame(CombinedViewAnalysis.class);
		// The baseline rows, then 100 blank GSR rows or 512 blank ECG rows, then the test rows.
		assertEquals(Arrays.asList(140, 170), view.gsrContent.getObsVertLine());
		// With 512 blank ECG rows, Test-0010 and Test-0040 fall at 30 + 512 + 10 = 552 and 582.
		assertEquals(Arrays.asList(552, 582), view.hrContent.getObsVertLine());
		// The GSR list holds two values per row.
		assertEquals(2 * (30 + 100 + 50), view.getGSR().size());
		assertEquals(30 + 512 + 50, view.getLaLL().size());
	}

	@Test
	public void driveEventReadingPrintsTheObstacles() throws Exception {
		// The blank first line and the light event print nothing.
		write("data/fifthUser/Record_Fri Sep 13 14:03:15 2013.txt", "", "14:03:20\tobstacle added",
				"14:03:25\tlight added", "14:03:40\tobstacle added");
		String out = printed(() -> new Main().testDriveEventReading());
		assertEquals("14:03:20\n14:03:40\nFinished reading drive events\n", out);
	}
}
