/*
 * Shows heart-rate data in a HeartRateViewer with an AchievementPane below it, and keeps marker
 * records for that data. Without a server it reads the selected comma-separated "csv" file from
 * "data" and runs HeartRateCalculus on its LaLL and RaLL channels. It then passes both channels,
 * and the computed LHr and RHr, to the viewer. With an ECGGSRServer the server receives the
 * viewer's own channel vectors, and the rates are computed from those. updateGUI then loads the
 * file of the same name in "records" for the baseline, the begin bar and the Error, Added and
 * Success lists. Only the server constructor starts the 500 ms timer, so in file mode updates come
 * from Set or Enter.
 */
package View;

import Model.CVSReader;
import Model.ECGGSRServer;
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
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
 * Also the listener of myTimer; actionPerformed runs updateGUI on each tick.
 */
public class HRViewerWindow extends JFrame implements ActionListener{

	
	HeartRateCalculus hr;
	CVSReader reader;
	
	/**
	 * Linked both ways with achievePane in each constructor, before setupGUI draws anything.
	 */
	HeartRateViewer viewer = new HeartRateViewer();
	/**
	 * Null in file mode; updateHeartrateInfo tests it to choose where the channels come from.
	 */
	ECGGSRServer server;
	
	
	JTextField maxValTf;
	JTextField lengthTf;
	JTextField beginIdxTf;
	JTextField thresTf;
	JCheckBox RhrCbx;
	JCheckBox LHrCbx; 
	JCheckBox rawDatCbx;
	JCheckBox errCbx;
	JCheckBox sucCbx;
	JCheckBox addErrCbx;
	JComboBox listFilesCbb;
	AchievementPane achievePane = new AchievementPane();
	JPanel content = new JPanel();
	
	DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	/**
	 * Started only in the server constructor; the file-mode constructor leaves it stopped.
	 */
	Timer myTimer = new Timer(500, this);
	
	//to mark order of the file
	int order = 0;
	/**
	 * Constructs, and sets the size of the JFram, and its behaovior.
	 */
	public HRViewerWindow( HeartRateCalculus hrate, CVSReader reader )
	{
		super();

		
		setTitle("Heart rate visualisation");
		
		// reader and hr must be set before setupGUI, which lists files and computes a first heart
		// rate.
		this.reader = reader;
		hr = hrate;
		
		achievePane.setHrViewer(viewer);
		viewer.setAchiPane(achievePane);
		
		
		setupGUI(false);
		
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(600, 500);
		
	
		this.setVisible(true);
		
		
	}

	/**
	 * Constructs, and sets the size of the JFram, and its behaovior.
	 */
	public HRViewerWindow( HeartRateCalculus hrate, CVSReader reader, ECGGSRServer server )
	{
		super();
		
		
		setTitle("Heart rate visualisation");
		
		this.server = server;
		// Set before setupGUI, so its first updateHeartrateInfo takes the server branch and
		// computes from the viewer's vectors.
		this.server.setLall(viewer.getLaLL());
		this.server.setRall(viewer.getRaLL());
		this.reader = reader;
		hr = hrate;
		

		achievePane.setHrViewer(viewer);
		viewer.setAchiPane(achievePane);
		
		
		// The file box is still created here, though not shown. updateGUI still reads its
		// selection for the records paths, and reads none when "data" has no csv files.
		setupGUI(true);
		
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(600, 500);
		
	
		this.setVisible(true);


		myTimer.setRepeats(true);
		// Each tick reruns the heart-rate calculation and rereads the record file.
		myTimer.start();
	}
	
	public JPanel getContent() 
	{
		return content;
	}
	

	public void saveMarker(){
		
		String folder = "records/";
		// Needs a selected file. The record has the same name as the data file but lives in
		// "records".
		File aFile = new File(folder+listFilesCbb.getSelectedItem().toString()) ;
		// canWrite is false for a file that does not exist, so the record must already exist;
		// nothing is created here.
		if ( !aFile.canWrite() ){
          throw new IllegalArgumentException("File cannot be written: " + aFile);
	    }
		
		Writer output;
		
		try {
		  // true opens the file for appending, so each save adds a block after the earlier ones.
		  output = new BufferedWriter(new FileWriter(aFile, true));
		  
		  try {
			   
		    output.write( "\nMarkers saved at at:\t"+ dateFormat.format(Calendar.getInstance().getTime()));
		    // Written as "Baseline:\t<n>" and so on. Both getMarker methods match these lines by
		    // prefix and take the last tab field, and each match overwrites the one before, so the
		    // newest saved block wins.
		    output.write( "\nBaseline:\t" + viewer.getFixedBaseLine()+ 
	    			"\nBeginBar:\t"+viewer.getBeginMark() +
	    			"\nEndBar:\t"+viewer.getEndMark());
		  }
		  finally {
		    // Closing flushes the buffer, and the finally closes the file even when a write fails.
		    output.close();
		  }
		}
		catch(IOException e){
		  e.printStackTrace();
		}
	}

	public void saveECGDuringGame(){

		Vector<String> files = reader.getFilesList("data", "csv");
		
		String folder = "records/";
		for(String name: files) {
			// Files whose name contains "Repos" are not written out.
			if(name.contains("Repos")) continue; 
			reader.readFile("data/"+name, ",");
			// Also sets the field order as a side effect, which the next lines depend on, so this
			// call must come before building the file name. A file without a record is skipped.
			int beginBar = getMarker(folder + name);
			if(beginBar < 0) continue;
			// Keeps the name up to its last underscore, so a name without one makes substring
			// throw. Example: "P3_game.csv" whose record has both "Without NAO" and "With added
			// errors" gives order 0*2+1 = 1 and "refrecords/P3_1.csv".
			String filename = "refrecords/"+ name.substring(0, name.lastIndexOf("_"));
			filename = filename +"_"+ order +".csv";
			// Passes beginBar to the reader, which still holds the rows just read from data/name.
			reader.writeToFile(filename, ",", beginBar);
		}
		
		System.out.println("Done writing recorded ecg during game");
	}	
	
	/**
	 * Reads a record file for its BeginBar and sets order = withNAO*2 + withAddedError, which
	 * ranges 0..3. Without either flag line order is 2. If the file cannot be read the error is
	 * printed and -1 is returned.
	 */
	public int getMarker(String filename){
 	
	  String line;
	   // Stays 0 when the record has no BeginBar line.
	   int beginBar = 0;
	   int withNAO = 1;
	   int withAddedError = 0;
	   try {
	     BufferedReader input =  new BufferedReader(new FileReader(filename));
	      try {
	        line = null; 
	        // Reads and drops the first line, so a flag or marker on it is never seen.
	        line = input.readLine();
	        while (( line = input.readLine()) != null){
	        	if(line.startsWith("Without NAO") ) {
	        		withNAO = 0;
	        	}
	        	if(line.startsWith("With added errors") ) {
	        		withAddedError = 1;
	        	}
	        	if(line.startsWith("Baseline")){
	        		String[] s  = line.split("\t");
	        		
	        	}
	        	if(line.startsWith("BeginBar")){
	        		String[] s  = line.split("\t");
	        		// The text after the last tab. Text that is not a number throws
	        		// NumberFormatException, which is not caught here.
	        		beginBar = Integer.valueOf(s[s.length-1]);
	        	}
	        	if(line.startsWith("EndBar")){
	        		String[] s  = line.split("\t");
	        		
	        	}
	        }
	      }
	      finally {
	        input.close();
	      }
	    }
	    catch (IOException ex){
	      ex.printStackTrace();
	      // Besides making saveECGDuringGame skip the file, this return leaves order at its
	      // previous value.
	      return -1;
	    }
	    
	    order = withNAO*2+ withAddedError;

		return beginBar;

     }
	
	/**
	 * Loads the selected record's markers into the viewer: Baseline goes to setBaseline and
	 * BeginBar to setAddedBars, and later lines override earlier ones. If the record cannot be
	 * opened, the error is printed and the viewer keeps its old markers.
	 */
	public void getMarker(){
	 	
		  String line;
		   String folder = "records/";
		   String filename = folder +listFilesCbb.getSelectedItem().toString();
		   try {
		     BufferedReader input =  new BufferedReader(new FileReader(filename));
		      try {
		        line = null; 
		        // As in getMarker(String), the first line is dropped.
		        line = input.readLine();
		        while (( line = input.readLine()) != null){
		        	if(line.startsWith("Baseline") ) {
		        		String[] s  = line.split("\t");
		        		viewer.setBaseline(Integer.valueOf(s[s.length-1]));
		        	}
		        	if(line.startsWith("BeginBar")){
		        		String[] s  = line.split("\t");
		        		viewer.setAddedBars(Integer.valueOf(s[s.length-1]));
		        	}
		        	if(line.startsWith("EndBar")){
		        		String[] s  = line.split("\t");
		        		
		        	}
		        }
		      }
		      finally {
		        input.close();
		      }
		    }
		    catch (IOException ex){
		      ex.printStackTrace();
		    }
	     }
	
	public void setupGUI(boolean realtime){
		
		Dimension d = new Dimension(40,20);
		
		RhrCbx = new JCheckBox("RHr");
		LHrCbx = new JCheckBox("LHr");
	
		errCbx = new JCheckBox("err");
		sucCbx = new JCheckBox("suc");
		addErrCbx = new JCheckBox("adderr");
		
		rawDatCbx = new JCheckBox("Raw data");
		
		JLabel thresLbl = new JLabel("Thres:");
		thresTf = new JTextField("150");
		thresTf.setPreferredSize(d);
		thresTf.addKeyListener(new myListener());
		
		JLabel fileLbl = new JLabel("File:");
		// Lists the "csv" files in "data"; the first, if any, starts selected, and that selection
		// also names the record in "records".
		listFilesCbb = new JComboBox(reader.getFilesList( "data", "csv"));
		listFilesCbb.setPreferredSize(new Dimension( 350, 20));
		 listFilesCbb.addItemListener(new ItemListener() {
	            public void itemStateChanged(final ItemEvent event) {
	                listFilesCbb.setToolTipText(listFilesCbb.getSelectedItem().toString());
	            }
	        });

		
		// Runs before the max, begin and length fields exist. It needs only thresTf, the file box
		// and the two rate check boxes, all built above.
		updateHeartrateInfo();
		
		JLabel maxLbl = new JLabel("HR Max:");
		maxValTf = new JTextField();
		// The fields start from the viewer's values, so the first updateGUI keeps them.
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
		
		JButton saveMarkerBtn = new JButton("Save Markers");
		saveMarkerBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveMarker();
			}
		});
		
		JButton saveECGBtn = new JButton("Save ECG");
		saveECGBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				saveECGDuringGame();
			}
		});
		
		
		JPanel topPane = new JPanel(new FlowLayout() );
		if(!realtime){
		topPane.add(fileLbl);
		topPane.add(listFilesCbb);
		}
		topPane.add(thresLbl);
		topPane.add(thresTf);
		topPane.add(maxLbl);
		topPane.add(maxValTf);
		topPane.add(beginLbl);
		topPane.add(beginIdxTf);
		topPane.add(lengthLbl);
		topPane.add(lengthTf);

		topPane.add(rawDatCbx);
		topPane.add(LHrCbx);
		topPane.add(RhrCbx);
		topPane.add(errCbx);
		topPane.add(sucCbx);
		topPane.add(addErrCbx);
		
		topPane.add(setValBtn);
		topPane.add(saveMarkerBtn);
		topPane.add(saveECGBtn);
		
		content.setLayout(new BorderLayout());
		content.add(topPane, BorderLayout.NORTH);
		
		// The achievement pane goes straight into the frame's content pane at the bottom, and
		// content is added to its centre below.
		getContentPane().add(achievePane, BorderLayout.SOUTH);
		content.add(viewer, BorderLayout.CENTER);
		
		getContentPane().add(content);
	}
	
	public void updateHeartrateInfo( ){
		
		// Thres may be empty or not a number while it is retyped: 0 then keeps the last threshold.
		int thres = 0;
		try {
			thres = Integer.valueOf(thresTf.getText());
		} catch (NumberFormatException e) {
		}
		if(server == null) { 
			// With no csv file in "data" nothing is selected, and there is nothing to read.
			if(listFilesCbb.getSelectedItem() == null)
				return;
			reader.readFile("data/" + listFilesCbb.getSelectedItem().toString(), ",");
			// Computes both rates with the threshold before the viewer receives the channels.
			hr.calculateHeartRate(reader.getLaLl(), reader.getRaLl(), thres);
			viewer.setLaLL(reader.getLaLl());
			viewer.setRaLL(reader.getRaLl());
		}
		else {
			// Uses whatever the viewer's vectors hold at this moment.
			hr.calculateHeartRate(viewer.getLaLL(), viewer.getRaLL(), thres);
		}
		
		// The second argument passes whether the matching check box is ticked along with the rate.
		viewer.setLHr(hr.getLHr(), LHrCbx.isSelected());
		viewer.setRHr(hr.getRHr(), RhrCbx.isSelected());
		
		
	}
	
	public void updateGUI()
	{
		updateHeartrateInfo();
		
		viewer.setRawDat(rawDatCbx.isSelected());
		viewer.setwAddErr(addErrCbx.isSelected());
		viewer.setwErr(errCbx.isSelected());
		viewer.setwSuc(sucCbx.isSelected());
		
		// The realtime timer calls this while a field may be retyped: all three are read before
		// any is applied, so until each holds a number the viewer keeps its last values.
		try {
			int max = Integer.valueOf(maxValTf.getText());
			int beginIdx = Integer.valueOf(beginIdxTf.getText());
			int length = Integer.valueOf(lengthTf.getText());
			viewer.setMax(max);
			viewer.setBeginIdx(beginIdx);
			viewer.setLength(length);
		} catch (NumberFormatException e) {
		}

		// With no csv file in "data", as may be in realtime mode, there is no record to read.
		boolean withRecord = listFilesCbb.getSelectedItem() != null;
		if(withRecord)
			getMarker();
		String folder = "records/";
		// The ratio is taken from the viewer after its new settings are applied.
		achievePane.setRatio( viewer.getRatio() ) ;
		if(withRecord){
			// All three lists come from the same record, selected by the tag "Error", "Added" or
			// "Success", so the file is read three times.
			achievePane.setErrorList(reader.readRecords(folder+listFilesCbb.getSelectedItem().toString(), "Error"));
			achievePane.setAddedErrorList(reader.readRecords(folder+listFilesCbb.getSelectedItem().toString(), "Added"));
			achievePane.setSuccessList(reader.readRecords(folder+listFilesCbb.getSelectedItem().toString(), "Success"));
		}
		repaint();
	}
	
	/**
	 * Only releasing Enter triggers updateGUI; in file mode there is no timer, so typed values
	 * wait for Enter or Set.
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


	@Override
	public void actionPerformed(ActionEvent e) {
		// Reached only from myTimer, which runs only in realtime mode.
		updateGUI();
	}
}
