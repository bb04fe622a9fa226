/*
 * Checks how light-added times in a record are matched, as row keys, against the baseline and test
 * GSR rows read in turn, and that matching stops at the first missing time.
 */
package Model;

import static main.TestSupport.write;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class DriveEventReaderTest {

	@Test
	public void marksAreMatchedInOrderAndStopAtAMissingTime() throws Exception {
		DriveEventReader reader = new DriveEventReader();
		write("drive/GSR_Baseline.txt", "b1\t0\t700\t0");
		write("drive/GSR_Test.txt", "t1\t0\t700\t0", "t2\t0\t700\t0", "t3\t0\t700\t0");
		reader.readGsrData(new Vector<String>(Arrays.asList("drive/GSR_Baseline.txt", "drive/GSR_Test.txt")));
		// Rows: b1, 100 blank rows, then t1 at 101, t2 at 102, t3 at 103.
		write("drive/Record.txt", "t3\tlight added", "t1\tlight added");
		// t3 matches at 103; t1 lies before it and is not found after it, so only 103 is marked.
		reader.readObsAdded("drive/Record.txt");
		assertEquals(Arrays.asList(103), reader.getObsAddedMarks(true));
		write("drive/Record.txt", "t1\tlight added", "t9\tlight added", "t3\tlight added");
		// t9 has no row, so matching stops there and the t3 after it is never marked.
		reader.readObsAdded("drive/Record.txt");
		assertEquals(Arrays.asList(101), reader.getObsAddedMarks(true));
	}
}
