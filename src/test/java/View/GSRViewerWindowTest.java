/*
 * Drives the GSR viewer window from a file and from a live port, and its external command window.
 * Before each test data/g1.txt is written with a spike of 1000 every 150 samples from sample 75.
 * After each test the window's refresh timer is stopped and all frames are disposed.
 */
package View;

import static main.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Main;

/** The GSR window from a data/*.txt file and live, and the TRS command window. */
public class GSRViewerWindowTest {

	/**
	 * Set by each test so the cleanup can stop its timer; it stays null if a test fails before a
	 * window opens.
	 */
	GSRViewerWindow window;

	@Before
	public void writeRecording() throws Exception {
		cleanFolders();
		// A header line and 600 rows: ADC 1000 at samples 75, 225, 375 and 525, 700 elsewhere, all
		// in range 0.
		String[] rows = new String[601];
		rows[0] = "time\tindex\tADC\trange";
		for (int i = 0; i < 600; i++)
			rows[i + 1] = i + "\t" + i + "\t" + (i % 150 == 75 ? 1000 : 700) + "\t0";
		write("data/g1.txt", rows);
	}

	@After
	public void close() {
		if (window != null)
			window.myTimer.stop();
		disposeFrames();
	}

	@Test
	public void fileWindowShowsPairsAndPeakThresChangesThePeaks() throws Exception {
		new Main().startGSRActivity(false);
		window = frame(GSRViewerWindow.class);
		GSRViewer viewer = window.viewer;
		// Each row adds an ADC and range pair in file order, so there are 1200 values, and sample
		// 75's 1000 sits at index 150.
		assertEquals(1200, viewer.getLaLL().size());
		assertEquals(Arrays.asList(700, 0, 700, 0), viewer.getLaLL().subList(0, 4));
		assertEquals(Arrays.asList(1000, 0), viewer.getLaLL().subList(150, 152));
		// Threshold 150 marks no peak, and 2 gives four magenta pixels on the middle row.
		assertEquals(0, peakColumnsWithThreshold("150"));
		assertEquals(4, peakColumnsWithThreshold("2"));
	}

	int peakColumnsWithThreshold(String threshold) throws Exception {
		// The field change and update run on the event thread, and invokeAndWait returns only
		// after both are done.
		SwingUtilities.invokeAndWait(() -> {
			window.thresTf.setText(threshold);
			window.updateGUI();
		});
		return paintedColumns(window.viewer, Color.magenta);
	}

	@Test
	public void traceStartsAtTheTypedBeginIdx() throws Exception {
		new Main().startGSRActivity(false);
		window = frame(GSRViewerWindow.class);
		GSRViewer viewer = window.viewer;
		SwingUtilities.invokeAndWait(() -> {
			// A maximum of 2000 draws 1000 at half the height.
			window.maxValTf.setText("2000");
			window.beginIdxTf.setText("75");
			window.updateGUI();
		});
		assertTrue(window.beginIdxTf.isShowing());
		// The trace starts at x = border with sample 75, the peak of 1000: its highest point there.
		BufferedImage image = new BufferedImage(viewer.getWidth(), viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> viewer.paint(image.getGraphics()));
		int top = 0;
		// Scans down the column at x = border for the first red pixel, the top of the trace.
		while (image.getRGB(viewer.border, top) != Color.red.getRGB())
			top++;
		assertEquals(viewer.border + viewer.height - 1000 * viewer.height / 2000, top, 1);
		assertEquals(75, viewer.getBeginIdx());
	}

	@Test
	public void timerKeepsTheLastValuesWhileAFieldIsRetyped() throws Exception {
		new Main().startGSRActivity(false);
		window = frame(GSRViewerWindow.class);
		SwingUtilities.invokeAndWait(() -> {
			// With the threshold field empty, the tick keeps every earlier setting, so the earlier
			// maximum of 800 stays although 1000 is typed.
			window.maxValTf.setText("1000");
			window.thresTf.setText("");
			window.actionPerformed(null);
		});
		assertEquals(800, window.viewer.getMax());
		SwingUtilities.invokeAndWait(() -> {
			window.thresTf.setText("150");
			window.actionPerformed(null);
		});
		assertEquals(1000, window.viewer.getMax());
	}

	@Test
	public void liveWindowTakesNewestPairFirstAndDropsBadLines() throws Exception {
		// Started on another thread so the test can go on to send lines.
		new Thread(() -> new Main().startGSRActivity(true)).start();
		// "oops" and "800" lack two whole numbers and are dropped, and 900,2 comes before 700,0.
		send(8888, "700\t0", "oops", "800", "900\t2");
		window = frame(GSRViewerWindow.class);
		waitFor("the GSR pairs", () -> window.getDatVector().size() == 4);
		assertEquals(Arrays.asList(900, 2, 700, 0), window.getDatVector());
		// Closing the window stops the server, which waits for the next sensor: it frees the port.
		for (WindowListener listener : window.getWindowListeners())
			listener.windowClosing(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		waitForFreePort(8888);
	}

	@Test
	public void trsWindowStartsWithTheSettingAndEndsWithTheWindow() throws Exception {
		// The command is read from the trs.command property; here it runs a shell script.
		System.setProperty("trs.command", "sh " + new File("../../stubs/trs-command-window.sh").getCanonicalPath());
		new Main().startGSRActivity(false);
		window = frame(GSRViewerWindow.class);
		SwingUtilities.invokeAndWait(() -> button(window, "Launch TRS Command Window").doClick());
		Process trs = window.myTRSWindowProcess;
		// Still running after half a second, so the process was started and did not end at once.
		assertFalse(trs.waitFor(500, TimeUnit.MILLISECONDS));
		// The window's own closing handler, without the frame's exit that follows it.
		for (WindowListener listener : window.getWindowListeners())
			listener.windowClosing(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
		// The window's closing handler ends the process within five seconds.
		assertTrue(trs.waitFor(5, TimeUnit.SECONDS));
	}
}
