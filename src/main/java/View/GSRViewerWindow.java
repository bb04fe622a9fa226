/*
 * Shows GSR values in a GSRViewer under a row of controls, in one of two modes chosen by the
 * constructor. Without a server it lists the "txt" files in "data" and rereads the selected one
 * through CVSReader. With a CompactTCPServer it passes the viewer's data vector to the server and
 * reads no file. In both modes a 500 ms Swing timer, the Set button and Enter in any number field
 * all lead to updateGUI, which copies the field values into the viewer and repaints. Quit and
 * window closing stop the server loop and end any TRS process started from the window.
 */
package View;

import Model.CVSReader;
import Model.CompactTCPServer;
import Model.HeartRateCalculus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Also the listener of myTimer, so each timer tick runs actionPerformed.
 */
public class GSRViewerWindow extends JFrame implements ActionListener{

	
	HeartRateCalculus hr;
	CVSReader reader;
	
	GSRViewer viewer = new GSRViewer();
	/**
	 * Null in file mode; updateGUI and both quit paths test it to tell the two modes apart.
	 */
	CompactTCPServer server;
	
	   private WindowAdapter windowAdapter;
	
	JTextField maxValTf;
	JTextField lengthTf;
	JTextField beginIdxTf;
	JTextField thresTf;
	JTextField intervalTf;
	JCheckBox RhrCbx;
	JCheckBox LHrCbx;
	JCheckBox rawDatCbx;
	 JComboBox rangsSelctorCbb;
	 /**
	  * Built only in file mode and null in realtime mode, which is why updateGSRValue runs only
	  * when server is null.
	  */
	 JComboBox listFilesCbb;
	
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	JPanel content = new JPanel();
	/**
	 * Fires every 500 ms on the event thread. In file mode this means the selected file is read
	 * again on every tick. It is started at the end of setupGUI.
	 */
	Timer myTimer = new Timer(500, this);

	
	/**
	 * Kept so that Quit and window closing can destroy the process started by launchTRSWindow; it
	 * stays null until a launch succeeds.
	 */
	Process myTRSWindowProcess;
	
	/**
	 * Constructs, and sets the size of the JFram, and its behaovior.
	 */
	public GSRViewerWindow()
	{
		super();

		setTitle("GSR visualisation");
		
		// Must be set before setupGUI, which asks it for the file list.
		reader = new CVSReader();

		setupGUI(false);
		
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(600, 500);
	
		
		this.setVisible(true);
		
	}

	
	/**
	 * Constructs, and sets the size of the JFram, and its behaovior.
	 * @param server 
	 */
	public GSRViewerWindow( CompactTCPServer server )
	{
		super();
		
		this.server =  server;
		// The field initializer has already built viewer, so its vector exists here. This runs
		// before setupGUI, and reader stays null in this mode.
		this.server.setVals(getDatVector());

		setTitle("GSR visualisation");
		

		// true leaves out the file box, which would need reader.
		setupGUI(true);
		
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(1200, 500);
	
		
		this.setVisible(true);
		
	}
	
	public void setupGUI(boolean realtime)
	{
		Dimension d = new Dimension(50,20);

		
		RhrCbx = new JCheckBox("RHr");

		
		LHrCbx = new JCheckBox("LHr");
	
		rawDatCbx = new JCheckBox("Raw data");
		rawDatCbx.setSelected(true);
		
		JLabel thresLbl = new JLabel("PeakThres:");
		thresTf = new JTextField("150");
		thresTf.setPreferredSize(d);
		// Through myListener a field reacts only to Enter; the Set button and the timer also apply
		// its value.
		thresTf.addKeyListener(new myListener());
		
		JLabel intervalLbl = new JLabel("PeakInterval");
		intervalTf = new JTextField("10");
		intervalTf.setPreferredSize(d);
		intervalTf.addKeyListener(new myListener());
		
		JLabel fileLbl = new JLabel("File:");
		
		if(!realtime){
		// Lists the files in "data" with extension "txt"; the first entry, if any, starts
		// selected.
		listFilesCbb = new JComboBox(reader.getFilesList( "data", "txt"));
		listFilesCbb.setPreferredSize(new Dimension( 250, 20));
		 listFilesCbb.addItemListener(new ItemListener() {
	            public void itemStateChanged(final ItemEvent event) {
	                // The box is 250 pixels wide, so the tooltip shows a name the box may cut off.
	                listFilesCbb.setToolTipText(listFilesCbb.getSelectedItem().toString());
	            }
	        });

		}
		
		JButton launchTRSBtn = new JButton("Launch TRS Command Window");
		launchTRSBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				launchTRSWindow();
				
			}
		});
	

		
		JLabel maxLbl = new JLabel("GSR Max:");
		maxValTf = new JTextField();
		// The fields start from the viewer's own values, so the first updateGUI leaves max, begin
		// index and length unchanged.
		maxValTf.setText(viewer.getMax()+"");
		maxValTf.setPreferredSize(d);
		maxValTf.addKeyListener(new myListener());
		
		JLabel beginLbl = new JLabel("BeginIdx");
		beginIdxTf = new JTextField();
		beginIdxTf.setText(viewer.getBeginIdx()+"");
		beginIdxTf.setPreferredSize(d);
		beginIdxTf.addKeyListener(new myListener());
		
		JLabel lengthLbl = new JLabel("Length:");
		lengthTf = new JTextField();
		lengthTf.setText(viewer.getLength()+"");
		lengthTf.setPreferredSize(d);
		lengthTf.addKeyListener(new myListener());
		
		JButton setValBtn = new JButton("Set");
		setValBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateGUI();
			}
		});
		
		JButton quitBtn = new JButton("Quit");
		quitBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				if(server!=null){
					// Asks the server's loop to stop before the JVM exits.
					server.setKeepRunning(false);
				}
				
				if(myTRSWindowProcess != null) {
					myTRSWindowProcess.destroy();
				}
				
				// Ends the JVM, and with it the timer. Exit does not return, so the server flag
				// and the process destroy must come before it.
				System.exit(0);
			}
		});
		
		JPanel topPane = new JPanel(new FlowLayout() );
		
		if(!realtime){
		topPane.add(fileLbl);
		topPane.add(listFilesCbb);
		}
		topPane.add(thresLbl);
		topPane.add(thresTf);
		topPane.add(intervalLbl);
		topPane.add(intervalTf);
		topPane.add(maxLbl);
		topPane.add(maxValTf);
		topPane.add(beginLbl);
		topPane.add(beginIdxTf);
		topPane.add(lengthLbl);
		topPane.add(lengthTf);
		topPane.add(rawDatCbx);
		topPane.add(setValBtn);
		topPane.add(launchTRSBtn);
		topPane.add(quitBtn);
		
	
		// Does the same cleanup as Quit when the frame itself is closed; EXIT_ON_CLOSE then ends
		// the program.
		windowAdapter = new WindowAdapter(){
		       public void windowClosing(WindowEvent we){
		    	   if(server!=null){
		    	   server.setKeepRunning(false);
		    	   }
		    	   if(myTRSWindowProcess!= null){
		    		   myTRSWindowProcess.destroy();
		    	   }
		    	   setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		       }
		    };
	
		this.addWindowListener(windowAdapter);

		
		content.setLayout(new BorderLayout());
		content.add(topPane, BorderLayout.NORTH);
		content.add(viewer, BorderLayout.CENTER);
		
		getContentPane().add(content);
		
		myTimer.setRepeats(true);
		// Started last, once every field exists, because each tick reads all of them in updateGUI.
		myTimer.start();

		
	}
	
	public JPanel getContent() 
	{
		return content;
	}
	
	
	/*
	 * Starts the TRS command window as an external process, the command given by the system
	 * property trs.command.
	 */
	protected void launchTRSWindow() {
		
		// The default command applies only when trs.command is unset.
		String cmd = System.getProperty("trs.command", "python /home/robot/robot-workspace/PythonServer/TRSGUICommando.py");
		
        try {
        	// Splits on single spaces only, so no argument can contain a space, and a double space
        	// gives an empty argument.
        	ProcessBuilder pb = new ProcessBuilder(cmd.split(" "));
        	 myTRSWindowProcess = pb.start();
        	// Printed only when start returns. An IOException is printed instead, and the field
        	// keeps its earlier value.
        	System.out.println("TRS launched!!");
        } catch (IOException e) {
            e.printStackTrace();
        }
		
	}


	public void updateGSRValue(){
		
		// Needs listFilesCbb, which exists only when the window was built without a server;
		// updateGUI calls this only in that case. Values are tab-separated. With no file in "data"
		// nothing is selected and nothing is read.
		if(listFilesCbb.getSelectedItem() == null)
			return;
		reader.readFile("data/" + listFilesCbb.getSelectedItem().toString(), "\t");
		// Hands the GSR values just read to the viewer to draw.
		viewer.setLaLL(reader.getGSRValues());
		
	}
	
	public void updateGUI()
	{
		if(server == null) { 
			updateGSRValue();
		}
				
		viewer.setRawDat(rawDatCbx.isSelected());

		

		// Integer.valueOf throws NumberFormatException on empty or non-numeric text, as while a
		// field is retyped. All fields are read before any is applied, so until each holds a
		// number the viewer keeps its last values.
		try {
			int max = Integer.valueOf(maxValTf.getText());
			int beginIdx = Integer.valueOf(beginIdxTf.getText());
			int length = Integer.valueOf(lengthTf.getText());
			int interval = Integer.valueOf(intervalTf.getText());
			int thres = Integer.valueOf(thresTf.getText());
			viewer.setMax(max);
			viewer.setBeginIdx(beginIdx);
			viewer.setLength(length);
			viewer.setPeakInterval(interval);
			viewer.setPeakThreshold(thres);
		} catch (NumberFormatException e) {
		}
		


		// Schedules a repaint so the viewer draws with the new settings.
		repaint();
	}
	
	/**
	 * Called from the realtime constructor before setupGUI; the viewer already exists by then.
	 */
	public Vector<Integer> getDatVector() {
		return viewer.getDatVector();
	}
	
	
	/**
	 * Only releasing Enter triggers updateGUI here; otherwise, typed text is picked up at the next
	 * timer tick.
	 */
	class myListener implements KeyListener 
	{

		@Override
		public void keyPressed(KeyEvent arg0) {
			
			
			
		}

		@Override
		public void keyReleased(KeyEvent arg0) {
			
			if(arg0.getKeyCode() == KeyEvent.VK_ENTER)
			updateGUI();
		
			
		}

		@Override
		public void keyTyped(KeyEvent arg0) {
			
			
			
		}
		
		
		
	}


	/**
	 * Reached only from myTimer, the one source in this class registered with this.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		updateGUI();
	}
}
