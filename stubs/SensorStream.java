// Stand-in for the ECG and GSR sensor devices, which cannot be had here. It streams a recording
// to a live port of the program, as the sensors' bridge would: fields 2 and 3 of each row (the
// first line is skipped; rows are comma- or tab-separated) go out as "a<TAB>b" lines, with a
// short pause between lines.
// Run: java stubs/SensorStream.java FILE PORT [pause-ms]   (ECG: port 8887, GSR: port 8888)

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintWriter;
import java.net.Socket;

public class SensorStream {
	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args[1]);
		long pause = args.length > 2 ? Long.parseLong(args[2]) : 20;
		try (BufferedReader input = new BufferedReader(new FileReader(args[0]));
				Socket socket = new Socket("127.0.0.1", port);
				PrintWriter output = new PrintWriter(socket.getOutputStream(), true)) {
			String line = input.readLine();
			int sent = 0;
			while ((line = input.readLine()) != null) {
				String[] fields = line.split("[,\t]");
				if (fields.length < 4)
					continue;
				// The live servers parse whole numbers; decimals are cut as the file reader does.
				output.println(Double.valueOf(fields[2]).intValue() + "\t" + Double.valueOf(fields[3]).intValue());
				sent++;
				Thread.sleep(pause);
			}
			System.out.println("sent " + sent + " lines to port " + port);
		}
	}
}
