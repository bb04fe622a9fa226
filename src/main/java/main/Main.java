/*
 * Selects an activity from the first command-line argument and starts it, with a second argument
 * of "online" switching the heart-rate and GSR viewers from their offline constructors to ones fed
 * by a network server running on its own thread. With no matching activity, a combined view's data
 * holders are handed to two servers on ports 8887 and 8888, each started on a separate thread.
 */
package main;

import Model.CVSReader;
import Model.CompactTCPServer;
import Model.DriveEventReader;
import Model.ECGGSRServer;
import Model.HeartRateCalculus;

import View.CombinedView;
import View.CombinedViewAnalysis;
import View.GSRViewerWindow;
import View.HRViewerWindow;

public class Main {
	
	public static void main(String args[]) {
		Main me = new Main();
		// Missing arguments become "", which falls through to the combined activity.
		String activity = args.length > 0 ? args[0] : "";
		// Only the exact text "online" counts; anything else runs offline.
		boolean online = args.length > 1 && args[1].equals("online");
		if (activity.equals("hr"))
			me.startHeartrateActivity(online);
		else if (activity.equals("gsr"))
			me.startGSRActivity(online);
		else if (activity.equals("analysis"))
			me.testHRGSRDriveAnalysis();
		else if (activity.equals("events"))
			me.testDriveEventReading();
		else
			me.startHRGSRActivity();
		
		
	}

	public void testDriveEventReading(){
		String filename = "./data/fifthUser/Record_Fri Sep 13 14:03:15 2013.txt";
		DriveEventReader reader = new DriveEventReader();
		for (String event : reader.readdriveEvents(filename,"obstacle added"))
			System.out.println(event);
		System.out.println("Finished reading drive events");
	}
	
	public void startHeartrateActivity(boolean online){
		CVSReader reader = new CVSReader();
		HeartRateCalculus hr = new HeartRateCalculus();
		HRViewerWindow  viewer;
		if (online){
			// The server is passed to the viewer before its thread starts.
			ECGGSRServer server = new ECGGSRServer(8887,false);
			viewer = new HRViewerWindow(hr,reader,server);
			new Thread(server).start();
		}else{
			viewer = new HRViewerWindow(hr,reader);
		}
		viewer.updateGUI();
		System.out.println("started sucessfully!");
	}
	
	public void startGSRActivity(boolean online){
		GSRViewerWindow viewWindow;
		Thread t;
		if (online){
		CompactTCPServer server = new CompactTCPServer();
		viewWindow = new GSRViewerWindow(server);
		// Setup and client waiting run on the calling thread, in this order, before the server
		// thread starts.
		server.initServer();
		server.waitforClient();
		 t = new Thread(server);
		 t.start();
		}else{
			viewWindow = new GSRViewerWindow();
		}
		// set the GUI
		viewWindow.updateGUI();
		System.out.println("GSRActivity stopped!!!");
	}
	
	public void testHRGSRDriveAnalysis(){
		new CombinedViewAnalysis();
		
	}
	
	public void startHRGSRActivity(){
		CombinedView combinedView	 = new CombinedView();
		ECGGSRServer ecgServer = new ECGGSRServer(8887,false);
		ECGGSRServer gsrServer = new ECGGSRServer(8888,true);
		// Both servers write into objects owned by the combined view: the ECG server gets the LaLL
		// and RaLL values, and the GSR server gets the GSR values.
		ecgServer.setLall(combinedView.getLaLL());
		ecgServer.setRall(combinedView.getRaLL());
		gsrServer.setVals(combinedView.getGSR());
		Thread ecgThread = new Thread(ecgServer);
		Thread gsrThread = new Thread(gsrServer);
		ecgThread.start();
		gsrThread.start();
		
		
		System.out.println("started sucessfully!");
	}

}
