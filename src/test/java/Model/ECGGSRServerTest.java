/*
 * Feeds single lines straight to the sensor server's GSR and ECG parsers, without a socket, and
 * checks the lists they fill.
 */
package Model;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class ECGGSRServerTest {

	@Test
	public void gsrLinesPutTheNewestPairFirstAndDropBadLines() {
		ECGGSRServer server = new ECGGSRServer(0, true);
		server.setVals(new Vector<Integer>());
		// Lines without two whole numbers are dropped and a third field is ignored; each kept pair
		// goes in front as a unit, so 6,8 comes before 5,7.
		for (String line : new String[] { "5\t7", "5", "x\t1", "6\t8\t9" })
			server.processLineForGSR(line);
		assertEquals(Arrays.asList(6, 8, 5, 7), server.getVals());
	}

	@Test
	public void ecgLinesPutTheNewestFirstAndABadLineChangesNeither() {
		ECGGSRServer server = new ECGGSRServer(0, false);
		server.setLall(new Vector<Integer>());
		server.setRall(new Vector<Integer>());
		// "3\tx" and "4" change neither list, so the two stay in step.
		for (String line : new String[] { "1\t2", "3\tx", "4", "5\t6" })
			server.processLineForECG(line);
		assertEquals(Arrays.asList(5, 1), server.getLall());
		assertEquals(Arrays.asList(6, 2), server.getRall());
	}
}
