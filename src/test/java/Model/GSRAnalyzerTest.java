/*
 * Checks peak detection on a series of GSR values and the viewer's ADC-to-GSR conversion for each
 * range.
 */
package Model;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import View.GSRViewer;

public class GSRAnalyzerTest {

	@Test
	public void aPeakRisesMoreThanTheThresholdAboveItsWindowAndCountsOnce() {
		Vector<Double> v = new Vector<Double>(Arrays.asList(1.0, 1.0, 5.0, 1.0, 1.0, 1.0, 1.0, 1.0));
		GSRAnalyzer analyzer = new GSRAnalyzer();
		// The 5 at index 2 stands 4 above the ones in its window of 2, above threshold 3 but not
		// 4, and counts once.
		assertEquals(Arrays.asList(2), analyzer.checkDerivativePeaks(v, 3, 2));
		assertEquals(Arrays.asList(), analyzer.checkDerivativePeaks(v, 4, 2));
	}

	@Test
	public void eachRangeHasItsOwnConversionAndOthersKeepTheADC() {
		GSRViewer viewer = new GSRViewer();
		assertEquals(12.3085, viewer.convertRaw2GSR(1000, 0), 1e-9);
		assertEquals(1.8806, viewer.convertRaw2GSR(1000, 1), 1e-9);
		assertEquals(0.4837, viewer.convertRaw2GSR(1000, 2), 1e-9);
		assertEquals(0.1544, viewer.convertRaw2GSR(1000, 3), 1e-9);
		// Ranges outside 0 to 3 return the ADC value unchanged.
		assertEquals(1000, viewer.convertRaw2GSR(1000, -1), 0);
		assertEquals(1000, viewer.convertRaw2GSR(1000, 4), 0);
	}
}
