package Model;

import static main.TestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The batch analyses, and the rules of peaks, minima, occurrences and means they rest on. */
public class StressAnalyzerTest {

	static Vector<Integer> v(Integer... values) {
		return new Vector<Integer>(Arrays.asList(values));
	}

	/**
	 * Two recordings whose heart rate jumps from 52 to 78 at samples 1500 and 2500, each with one
	 * event of each kind at sample 1000 + 10000/20 = 1500. Both records are the same, so the
	 * pairing of data and record files by listing order does not matter.
	 */
	static void writeRecordings(String extension, String separator) throws Exception {
		cleanFolders();
		write("data/p1_run." + extension, ecgRows(separator, 4000, 1500));
		write("data/p2_run." + extension, ecgRows(separator, 4000, 2500));
		for (String name : new String[] { "p1_run", "p2_run" })
			write("records/" + name + ".csv", "Record", "Baseline:\t60", "BeginBar:\t1000", "Error\t10000",
					"Success\t10000", "Added\t10400");
	}

	@Test
	public void analysisAllCountsHitsPerFileAndInTotal() throws Exception {
		writeRecordings("csv", ",");
		String out = printed(() -> StressAnalyzer.main(new String[0]));
		// Per file: errors hit and listed, successes, added errors, end peak, peaks.
		assertTrue(out.contains("\t1\t1\t1\t1\t1\t1\t0\t1\n"));
		assertTrue(out.contains("\t0\t1\t0\t1\t0\t1\t0\t1\n"));
		assertTrue(out.contains("Total:\n\t0.5\t0.5\t0.5\nEnd peak:\t0\t2\t0.0\n"));
	}

	@Test
	public void individualAnalysisPrintsThreeHitRatesPerFile() throws Exception {
		writeRecordings("txt", "\t");
		String out = printed(() -> StressAnalyzer.main(new String[] { "individual" }));
		assertTrue(out.contains("\t1.0\t1.0\t1.0\n"));
		assertTrue(out.contains("\t0.0\t0.0\t0.0\n"));
	}

	StressAnalyzer analyzer = new StressAnalyzer();

	@Test
	public void mergeKeepsBothSortedListsOnceEach() {
		assertEquals(v(1, 2, 3, 5, 6, 8), analyzer.mergeData(v(1, 3, 5), v(2, 3, 6, 8)));
		assertEquals(v(1, 2, 9), analyzer.mergeData(v(1, 9), v(2)));
	}

	@Test
	public void peaksNeedAMaximumAboveTheThresholdAndAFlatTopCountsOnce() {
		Vector<Integer> values = v(1, 5, 5, 1, 1, 1, 7, 1);
		assertEquals(v(1, 6), analyzer.checkPeak(values, 2, 4));
		assertEquals(v(6), analyzer.checkPeak(values, 2, 5));
	}

	@Test
	public void minimaMayEqualTheThreshold() {
		Vector<Integer> values = v(9, 3, 9, 9, 9, 9, 9, 9);
		assertEquals(v(1), analyzer.checkMin(values, 2, 3));
		assertEquals(v(), analyzer.checkMin(values, 2, 2));
	}

	@Test
	public void occurrencesLieInTheHalfOpenWindowAroundEachEvent() {
		// Events at 2000 and 10000 ms from sample 500 fall at samples 600 and 1000.
		Vector<Integer> peaks = v(450, 500, 699, 700, 950);
		assertEquals(v(699, 950), analyzer.checkOccurences(v(2000, 10000), peaks, 100, 500));
		assertEquals(2, analyzer.checkOccurrence(peaks, 100, 600));
		assertEquals(0, analyzer.checkOccurrence(peaks, 100, 1200));
		assertEquals(2.0 / 3, analyzer.getPercentOccurence(v(2000, 10000, 40000), peaks, 100, 500), 1e-9);
		assertEquals(0, analyzer.getPercentOccurence(v(2000), v(), 100, 500), 0);
	}

	@Test
	public void meansCoverTheNextValuesAndShrinkAtTheEnd() {
		assertEquals(Arrays.asList(3.0, 5.0, 7.0, 8.0), analyzer.getMean(v(2, 4, 6, 8), 2));
	}
}
