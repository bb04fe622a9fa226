/*
 * Opens the live combined view, streams ECG lines to port 8887 and GSR lines to port 8888, and
 * checks that both graphs fill and that a heart rate appears in both rate holders.
 */
package View;

import static main.TestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import main.Main;

/** The live combined view, fed on its ECG and GSR ports. */
public class CombinedViewTest {

	@After
	public void close() {
		disposeFrames();
	}

	@Test
	public void liveLinesReachBothGraphsAndGiveAHeartRate() throws Exception {
		new Main().startHRGSRActivity();
		CombinedView view = frame(CombinedView.class);
		String[] ecg = new String[400];
		for (int i = 0; i < ecg.length; i++)
			ecg[i] = i % 60 == 0 ? "1000\t1000" : "0\t0";
		send(8887, ecg);
		send(8888, "700\t0", "1000\t1");
		waitFor("the ECG samples", () -> view.getLaLL().size() == 400 && view.getRaLL().size() == 400);
		waitFor("the GSR samples", () -> view.getGSR().size() == 4);
		// The newer GSR pair comes first.
		assertEquals(Arrays.asList(1000, 1, 700, 0), view.getGSR());
		waitFor("the heart rate", () -> view.hr.getLHr().contains(52) && view.hrContent.LHr.contains(52));
	}
}
