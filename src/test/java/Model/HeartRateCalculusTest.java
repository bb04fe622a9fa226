/*
 * Checks the heart-rate series built from ECG samples: beats are spikes that pass a threshold, and
 * each sample holds the rate of the latest beat gap, or -1 before the second beat.
 */
package Model;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;

public class HeartRateCalculusTest {

	/** Samples of 0 with a beat of the given height at each index. */
	static Vector<Integer> beats(int height, int... at) {
		Vector<Integer> v = new Vector<Integer>();
		// Twenty zero samples follow the last beat, so the rate after it can be read.
		for (int i = 0; i <= at[at.length - 1] + 20; i++)
			v.add(0);
		for (int i : at)
			v.set(i, height);
		return v;
	}

	@Test
	public void rateComesFromTheBeatGapAndLowRatesAreDoubledOrTripled() {
		Vector<Integer> hr = new HeartRateCalculus().getHeartrateFromECGVector(beats(1000, 20, 81, 202, 403));
		assertEquals(-1, (int) hr.get(50));
		// Beats at 20 and 81 give 3072/60 = 51; the gap to 202 gives 25, doubled to 50, and the
		// gap to 403 gives 15, tripled to 45.
		assertEquals(51, (int) hr.get(81));
		assertEquals(51, (int) hr.get(150));
		assertEquals(50, (int) hr.get(202));
		assertEquals(45, (int) hr.get(403));
		assertEquals(45, (int) hr.lastElement());
	}

	@Test
	public void beatsMustPassTheThresholdAndZeroKeepsThePreviousOne() {
		HeartRateCalculus calculus = new HeartRateCalculus();
		Vector<Integer> small = beats(100, 20, 81);
		calculus.calculateHeartRate(small, small, 0);
		assertEquals(51, (int) calculus.getLHr().get(81));
		// Height 100 passes threshold 0 but not 150, so no beat is found.
		calculus.calculateHeartRate(small, small, 150);
		assertEquals(-1, (int) calculus.getLHr().get(81));
		// A zero threshold keeps the earlier 150, so RHr also stays -1.
		calculus.calculateHeartRate(small, small, 0);
		assertEquals(-1, (int) calculus.getRHr().get(81));
	}
}
