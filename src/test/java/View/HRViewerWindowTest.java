/*
 * Drives the heart-rate window over data/p1_run.csv and its record in records/, and in realtime
 * mode on port 8887. Each file test opens the window, waits for a first paint and presses Set
 * twice, then checks rates, peaks, markers, record lists, mouse clicks or a save button. Cleanup
 * stops the timer and any live server, waits for its port to be free, then disposes every frame.
 */
package View;

import static main.TestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import main.Main;

/** The heart-rate window from a data/*.csv and its record, and in realtime mode. */
public class HRViewerWindowTest {

	/**
	 * Set by each test so the cleanup can reach its timer and server.
	 */
	HRViewerWindow window;

	@Before
	public void writeRecording() throws Exception {
		cleanFolders();
		// 4000 samples whose rate switches from 52 to 78 at sample 1500.
		write("data/p1_run.csv", ecgRows(",", 4000, 1500));
		// Error and Added fall at samples 1000 + 10000/20 = 1500 and 1520, where the rate jumps.
		write("records/p1_run.csv", "Record", "Baseline:\t60", "BeginBar:\t1000", "EndBar:\t4000",
				"Error\t10000", "Success\t20000", "Added\t10400");
	}

	@After
	public void close() throws Exception {
		if (window != null) {
			window.myTimer.stop();
			// Frees port 8887 for the next realtime window.
			if (window.server != null) {
				window.server.stopServer();
				waitForFreePort(8887);
			}
		}
		disposeFrames();
	}

	/** As the user does it: open the window, then press Set, which works on the painted size. */
	void openFromFiles() throws Exception {
		new Main().startHeartrateActivity(false);
		window = frame(HRViewerWindow.class);
		// A height above 1 shows the viewer has been laid out and painted.
		waitFor("the first paint", () -> window.viewer.height > 1);
		// Each press runs on the event thread and finishes before the next.
		SwingUtilities.invokeAndWait(() -> window.updateGUI());
		SwingUtilities.invokeAndWait(() -> window.updateGUI());
	}

	@Test
	public void heartRateWindowShowsFileAndItsRecord() throws Exception {
		openFromFiles();
		HeartRateViewer viewer = window.viewer;
		// 52 and 78 come from beat gaps of 60 and 40 samples.
		assertTrue(viewer.LHr.contains(52) && viewer.LHr.contains(78));
		assertFalse(viewer.peaksLHr.isEmpty());
		assertFalse(viewer.minLHr.isEmpty());
		// The baseline of 60 from the record, within one.
		assertEquals(60, viewer.getFixedBaseLine(), 1);
		// One pixel spans 1/ratio samples, so the begin mark of 1000 may be off by that much plus
		// one.
		assertEquals(1000, viewer.getBeginMark(), 1 + 1 / viewer.getRatio());
		// The lists hold the record times as written, not sample positions.
		assertEquals(Arrays.asList(10000), window.achievePane.getErrorList());
		assertEquals(Arrays.asList(20000), window.achievePane.getSuccessList());
		assertEquals(Arrays.asList(10400), window.achievePane.getAddedErrorList());
		assertFalse(viewer.errOccLa.isEmpty());
	}

	@Test
	public void addedErrorsNearPeaksAreFoundAndTheCheckboxShowsThem() throws Exception {
		openFromFiles();
		HeartRateViewer viewer = window.viewer;
		assertFalse(viewer.addErrOccLa.isEmpty());
		// Orange marks need both boxes on; turning the added-error box off removes all of them.
		window.LHrCbx.setSelected(true);
		window.addErrCbx.setSelected(true);
		SwingUtilities.invokeAndWait(() -> window.updateGUI());
		assertTrue(paintedColumns(viewer, Color.orange) > 0);
		window.addErrCbx.setSelected(false);
		SwingUtilities.invokeAndWait(() -> window.updateGUI());
		assertEquals(0, paintedColumns(viewer, Color.orange));
	}

	@Test
	public void clicksMoveBaselineAndBars() throws Exception {
		openFromFiles();
		HeartRateViewer viewer = window.viewer;
		// A plain click at (200, 150) moves the baseline to y 150, and an Alt click moves the
		// begin bar to x 200.
		viewer.mouseClicked(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, 0, 0, 200, 150, 1, false));
		assertEquals(150, viewer.addedLine);
		viewer.mouseClicked(new MouseEvent(viewer, MouseEvent.MOUSE_CLICKED, 0, InputEvent.ALT_DOWN_MASK, 200, 150, 1, false));
		assertEquals(200, viewer.addedBeginBar);
		AchievementPane pane = window.achievePane;
		// A click on the achievement pane at x 90 moves the begin bar there and puts the end bar
		// 3000 samples later, in pixels.
		pane.mouseClicked(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, 0, 0, 90, 5, 1, false));
		assertEquals(90, viewer.addedBeginBar);
		assertEquals(90 + (int) (3000 * viewer.getRatio()), viewer.addedEndBar);
	}

	@Test
	public void saveMarkersAppendsThemToTheRecord() throws Exception {
		openFromFiles();
		HeartRateViewer viewer = window.viewer;
		// The button's save is done before invokeAndWait returns, so the file can be read at once.
		SwingUtilities.invokeAndWait(() -> button(window, "Save Markers").doClick());
		List<String> lines = Files.readAllLines(Paths.get("records/p1_run.csv"));
		assertEquals(Arrays.asList("Baseline:\t" + viewer.getFixedBaseLine(), "BeginBar:\t" + viewer.getBeginMark(),
				"EndBar:\t" + viewer.getEndMark()), lines.subList(lines.size() - 3, lines.size()));
		// A timestamp line heads the three marker lines, below the record's earlier lines.
		assertTrue(lines.get(lines.size() - 4).startsWith("Markers saved at at:\t"));
	}

	@Test
	public void saveECGWrites3000RowsFromTheBeginBar() throws Exception {
		openFromFiles();
		SwingUtilities.invokeAndWait(() -> button(window, "Save ECG").doClick());
		// Without the flag lines the order is 2; rows drop their first field.
		List<String> rows = Files.readAllLines(Paths.get("refrecords/p1_2.csv"));
		assertEquals(3000, rows.size());
		// The first field is empty, then index 1000 and no beat, since 1000 is not a multiple of
		// 60; the last row is sample 3999.
		assertEquals(",1000,0,0", rows.get(0));
		assertEquals(",3999,0,0", rows.get(2999));
	}

	@Test
	public void realtimeWindowComputesTheRateOfLiveECG() throws Exception {
		new Main().startHeartrateActivity(true);
		window = frame(HRViewerWindow.class);
		String[] lines = new String[400];
		for (int i = 0; i < lines.length; i++)
			lines[i] = i % 60 == 0 ? "1000\t900" : "0\t0";
		send(8887, lines);
		HeartRateViewer viewer = window.viewer;
		waitFor("the ECG samples", () -> viewer.getLaLL().size() == 400 && viewer.getRaLL().size() == 400);
		// Newest first: the last beat, at sample 360, sits at index 399 - 360 = 39.
		assertEquals(900, (int) viewer.getRaLL().get(399 - 360));
		// The rate 52, as from the file recording.
		waitFor("the heart rate", () -> viewer.LHr.contains(52));
	}

	@Test
	public void realtimeWindowNeedsNoCsvFile() throws Exception {
		// Emptying data/ leaves no csv, so the window opens and updates on live data alone.
		cleanFolders();
		new Main().startHeartrateActivity(true);
		window = frame(HRViewerWindow.class);
		send(8887, "1000\t900");
		waitFor("the ECG sample", () -> window.viewer.getLaLL().size() == 1);
		// Passes if Set runs without throwing on a single sample and no file.
		SwingUtilities.invokeAndWait(() -> window.updateGUI());
	}
}
