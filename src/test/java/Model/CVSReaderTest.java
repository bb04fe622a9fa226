/*
 * Checks the comma-separated reader: data rows fill an LA-LL list, an RA-LL list and a merged GSR
 * list, and record files give marker values and every value of a named record.
 */
package Model;

import static main.TestSupport.write;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CVSReaderTest {

	CVSReader reader = new CVSReader();

	@Test
	public void rowsSkipHeaderAndShortRowsAndTruncateDecimals() throws Exception {
		// Only rows with four or more fields count, so "1,4,5" is dropped; the third and fourth
		// fields are kept, and -2.9 becomes -2.
		write("rows.csv", "time,a,b,c", "0,1.9,-2.9,3", "1,4,5", "2,6,7,8,9");
		reader.readFile("rows.csv", ",");
		assertEquals(Arrays.asList(-2, 7), reader.getLaLl());
		assertEquals(Arrays.asList(3, 8), reader.getRaLl());
		assertEquals(Arrays.asList(-2, 3, 7, 8), reader.getGSRValues());
	}

	@Test
	public void markersTakeTheLastMatchAndRecordsEveryMatch() throws Exception {
		write("record.csv", "BeginBar:\t9", "Baseline:\t5", "Error\t100", "Baseline:\t7", "Error\t200");
		assertEquals(7, reader.getMarker("record.csv", "Baseline"));
		// A marker found only on the first line is not read, and 0 comes back.
		assertEquals(0, reader.getMarker("record.csv", "BeginBar"));
		assertEquals(Arrays.asList(100, 200), reader.readRecords("record.csv", "Error"));
	}
}
