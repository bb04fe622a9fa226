package main;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Color;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Files, sockets and windows for the tests. They run in target/test-work, where the program
 * looks for data/, records/ and refrecords/.
 */
public class TestSupport {

	/** Empties data/, records/ and refrecords/, leaving them in place. */
	public static void cleanFolders() throws IOException {
		for (String folder : new String[] { "data", "records", "refrecords" }) {
			Path path = Paths.get(folder);
			if (Files.exists(path)) {
				try (Stream<Path> walk = Files.walk(path)) {
					walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
			Files.createDirectories(path);
		}
	}

	public static void write(String file, String... lines) throws IOException {
		Path path = Paths.get(file).toAbsolutePath();
		Files.createDirectories(path.getParent());
		Files.write(path, Arrays.asList(lines));
	}

	/**
	 * A header, then rows "i,i,LA-LL,RA-LL" with a beat of 1000 every 60 samples before switchAt
	 * and every 40 samples from there on: heart rates 3072/59 = 52, then 3072/39 = 78.
	 */
	public static String[] ecgRows(String separator, int rows, int switchAt) {
		String[] lines = new String[rows + 1];
		lines[0] = String.join(separator, "time", "index", "LA-LL", "RA-LL");
		for (int i = 0; i < rows; i++) {
			int beat = i % (i < switchAt ? 60 : 40) == 0 ? 1000 : 0;
			lines[i + 1] = String.join(separator, "" + i, "" + i, "" + beat, "" + beat);
		}
		return lines;
	}

	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(50);
		}
	}

	/** The newest shown frame of the given type, once it is painted. */
	public static <T extends Frame> T frame(Class<T> type) throws InterruptedException {
		Frame[] found = new Frame[1];
		waitFor("a " + type.getSimpleName(), () -> {
			for (Frame f : Frame.getFrames())
				if (type.isInstance(f) && f.isShowing() && f.getHeight() > 0)
					found[0] = f;
			return found[0] != null;
		});
		Thread.sleep(500);
		return type.cast(found[0]);
	}

	public static void disposeFrames() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	public static AbstractButton button(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				return (AbstractButton) c;
			if (c instanceof Container) {
				AbstractButton b = button((Container) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/** How many pixels of the colour the component paints across its middle row. */
	public static int paintedColumns(JComponent component, Color color) throws Exception {
		BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> component.paint(image.getGraphics()));
		int count = 0;
		for (int x = 0; x < image.getWidth(); x++)
			if (image.getRGB(x, image.getHeight() / 2) == color.getRGB())
				count++;
		return count;
	}

	/** Sends lines to a live port on this machine, waiting for its server to listen. */
	public static void send(int port, String... lines) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try (Socket socket = new Socket("127.0.0.1", port);
					PrintWriter out = new PrintWriter(socket.getOutputStream(), true)) {
				for (String line : lines)
					out.println(line);
				return;
			} catch (IOException e) {
				if (System.currentTimeMillis() > end)
					throw e;
				Thread.sleep(100);
			}
		}
	}

	/** A stopped server's port is released once its waiting accept has woken up. */
	public static void waitForFreePort(int port) throws InterruptedException {
		waitFor("port " + port + " to be free", () -> {
			try {
				new ServerSocket(port).close();
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	public interface Job {
		void run() throws Exception;
	}

	/** What the job prints to System.out. */
	public static String printed(Job job) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			job.run();
		} finally {
			System.setOut(saved);
		}
		return out.toString();
	}
}
