/*
 * Builds the offline analysis window: the same ECG and GSR graphs and top controls as the live
 * view, plus a bottom pane that lists the data folders whose names contain User and the GSR files
 * found in the selected one. Picking a folder records the paths of its baseline and test GSR files
 * and its Record file. updateGUI then has DriveEventReader read those files and the event marks,
 * which become vertical lines on both graphs. Only after that are the checkbox and field settings
 * applied, heart rate recomputed and the window repainted. Enter in a field and the Set button
 * rerun the same full reload.
 */
package View;

import Model.DriveEventReader;
import Model.HeartRateCalculus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.Timer;

public class CombinedViewAnalysis extends JFrame implements ActionListener
{
	HeartRateCalculus hr = new HeartRateCalculus();
	
	ECGGraph hrContent;
	GSRViewer gsrContent;
	JPanel topPane = new JPanel(new FlowLayout());
	JTextField maxECGValTf;
	JTextField maxGSRValTf, lengthTf;
	JTextField maxHRValTf;
	JTextField lengthHRTf;
	JCheckBox   RhrCbx,LHrCbx, rawDatCbx, rawECGCbx;
	JComboBox listFilesCbb, listFolderCbb;
	
	/**
	 * Given the graphs' GSR, LaLL and RaLL vectors in the constructor; updateData routes every
	 * file read through it.
	 */
	DriveEventReader driveReader = new DriveEventReader();
	
	/**
	 * After getgsrFilesList this holds exactly two entries: index 0 is the baseline GSR file and
	 * index 1 the test file, each "" when absent. listFilesCbb is built on this same Vector, and a
	 * DefaultComboBoxModel built from a Vector keeps that Vector as its item list, so later
	 * refills show up in the combo box.
	 */
	Vector<String> gsrFileList = new Vector<String>();
	String recordFilename;
	
	Timer myTimer = new Timer(500, this);
	
	public CombinedViewAnalysis()
	{
		super();
		hrContent = new ECGGraph();
		gsrContent = new GSRViewer();
		recordFilename = "";
		// Wiring happens after both graphs exist, since these getters read from them, and before
		// setupGUI, whose final updateGUI call already reads files through the reader.
		driveReader.setGsr(this.getGSR());
		driveReader.setLaLl(this.getLaLL());
		driveReader.setRaLl(this.getRaLL());
		setupGUI();
		setSize(1200,500);
		setVisible(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	
	}
	
	public Vector<String> getgsrFilesList(String path)
	{
		// Re-seeding two empty entries keeps set(0) and set(1) below in range and leaves "" for a
		// missing file.
		gsrFileList.clear();
		gsrFileList.add("");
		gsrFileList.add("");
		recordFilename = "";
		// dir path: data/User101/GSRFile_Baseline.txt || data/User101/GSRFile_Test.txt
		
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		   
		for(int i = 0; i < listOfFiles.length; i++)
		{
			if(listOfFiles[i].isFile())
			{
				String files = listOfFiles[i].getName();
				// Example: in data/User101, GSRFile_Baseline.txt fills slot 0 as
				// data/User101/GSRFile_Baseline.txt; if several names match one slot, the last one
				// listFiles returns wins, and listFiles promises no order.
				if(files.endsWith("_Baseline.txt") && files.contains("GSR"))
				{
					gsrFileList.set(0,path+"/"+files);
				}
				
				if(files.endsWith("_Test.txt") && files.contains("GSR"))
				{
					gsrFileList.set(1,path+"/"+files);
				}
				
				// recordFilename stays "" in a folder without a Record file, so no events are marked.
				if(files.contains("Record"))
				{
					recordFilename = path +"/"+ files;
				}
			}
		}
		return gsrFileList;		
	}

	/**
	 * Each entry keeps its path prefix, e.g. data/User101 for keyword User, so it can go straight
	 * to getgsrFilesList; path must be a readable directory or listFiles returns null.
	 */
	public Vector<String> getFolderList(String path, String keyword)
	{
		Vector<String> rs = new Vector<String>();
		System.out.println("get files from folder: "+path);
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		 
		for(int i = 0; i < listOfFiles.length; i++)
		{
			if(listOfFiles[i].isDirectory())
			{
				String files = listOfFiles[i].getName();
				if(files.contains(keyword))
				{	
					rs.add(path + "/"+files);
				}
			}
		}
		System.out.println("folder: " +rs.toString());
		return rs;
	}
	
	private void setupGUI()
	{
		//Set GUI Layout
		//Initialize menu
		setupCommandPane();
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(topPane,BorderLayout.NORTH);
		
		JPanel graphPane = new JPanel();
		graphPane.setLayout(new GridLayout(1,2));
		graphPane.add(hrContent);
		graphPane.add(gsrContent);
		getContentPane().add(graphPane,BorderLayout.CENTER);
				
		setupFilenamePane();
	}
	
	public void setupFilenamePane()
	{
		JPanel filenamePane = new JPanel();
		filenamePane.add(new JLabel("Folder:"));
		Vector<String> folders = getFolderList("data","User");
		listFolderCbb = new JComboBox(folders);
		listFolderCbb.setPreferredSize(new Dimension(250,20));
		
		// firstElement throws NoSuchElementException when data has no folder containing User, so
		// at least one is required. Filling gsrFileList before the combo box is created lets the
		// box open with that folder's files.
		getgsrFilesList(folders.firstElement());
		listFilesCbb = new JComboBox(gsrFileList);
		listFilesCbb.setPreferredSize(new Dimension(250,20));
		 
			listFolderCbb.addItemListener(new ItemListener()
		{
			// A JComboBox item listener hears both the deselection and the selection, and this one
			// does not check getStateChange, so a folder change rereads the folder and reloads all
			// data twice.
			public void itemStateChanged(ItemEvent event) 
			{
				listFolderCbb.setToolTipText((listFolderCbb.getSelectedItem()).toString());
				String f = (listFolderCbb.getSelectedItem()).toString();
				getgsrFilesList(f);
				// After the refill, index 0 shows the baseline entry.
				listFilesCbb.setSelectedIndex(0);
				updateGUI();
		
			}
		});
		
		filenamePane.add(listFolderCbb);
		filenamePane.add(new JLabel("GSRFile:"));
			listFilesCbb.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event) 
			{
				listFilesCbb.setToolTipText((listFilesCbb.getSelectedItem()).toString());				
				
			}
		});
		filenamePane.add(listFilesCbb);
		
		getContentPane().add(filenamePane, BorderLayout.SOUTH);
		// Selecting the already selected first folder fires no item event, so the explicit
		// updateGUI call after it performs the initial load.
		listFolderCbb.setSelectedIndex(0);
		updateGUI();
	}
	
	/**
	 * Reads the Record file first, then GSR and ECG data, both from the two-entry gsrFileList, and
	 * only afterwards fetches event marks, passing false for the ECG graph and true for the GSR
	 * graph.
	 */
	protected void updateData() 
	{
		driveReader.readObsAdded(recordFilename);
		driveReader.readGsrData(gsrFileList);
		driveReader.readEcgData(gsrFileList);
        hrContent.setObsVertLine(driveReader.getObsAddedMarks(false));
        gsrContent.setObsVertLine(driveReader.getObsAddedMarks(true));
		
	}
	
	public void setupCommandPane()
	{
		rawECGCbx = new JCheckBox("ECGRaw");
		 
		 RhrCbx = new JCheckBox("RaLL");
		 LHrCbx = new JCheckBox("LaLL");
			LHrCbx.setSelected(true);
		
		rawDatCbx = new JCheckBox("GSRRaw");
		
		JLabel maxECGLbl = new JLabel("ECGMax:");
		maxECGValTf = new JTextField();
		maxECGValTf.setText(""+hrContent.getMax());
		maxECGValTf.setPreferredSize(new Dimension(70,20));
		maxECGValTf.addKeyListener(new myListener());
		
		JLabel maxGSRLbl = new JLabel("GSRMax:");
		maxGSRValTf = new JTextField();
		maxGSRValTf.setText(""+gsrContent.getMax());
		maxGSRValTf.setPreferredSize(new Dimension(70,20));
		maxGSRValTf.addKeyListener(new myListener());
		
		JLabel lengthLbl = new JLabel("Length:");
		lengthTf = new JTextField();
		lengthTf.setText(""+gsrContent.getLength());
		lengthTf.setPreferredSize(new Dimension(70,20));
		lengthTf.addKeyListener(new myListener());
		
		JButton setValBtn = new JButton("Set");
		setValBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event) 
			{
				updateGUI();
			}
		});
		JButton quitBtn = new JButton("Quit");
		quitBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event) 
			{
				System.exit(0);
			}
		});
		
		topPane.add(maxECGLbl);
		topPane.add(maxECGValTf);
		topPane.add(rawECGCbx);
		topPane.add(LHrCbx);
		topPane.add(RhrCbx);
		topPane.add(maxGSRLbl);
		topPane.add(maxGSRValTf);
		topPane.add(rawDatCbx);
		topPane.add(lengthLbl);
		topPane.add(lengthTf);
		topPane.add(setValBtn);
		topPane.add(quitBtn);
	}
	
	protected void updateGUI() 
	{
		    // Data is reloaded from disk on every update, including Enter and Set, before any
		    // settings are applied. Integer.valueOf has no guard here: an empty or non-numeric
		    // field throws NumberFormatException out of the listener after the reload and checkbox
		    // settings, but before heart rate is recomputed and the window repainted.
		    updateData();
		
			gsrContent.setRawDat(rawDatCbx.isSelected());
			hrContent.setRawDat(rawECGCbx.isSelected());
			hrContent.setWithLHr(LHrCbx.isSelected());
			hrContent.setWithRHr(RhrCbx.isSelected());
			gsrContent.setMax(Integer.valueOf(maxGSRValTf.getText()));
			hrContent.setMax(Integer.valueOf(maxECGValTf.getText()));
			gsrContent.setLength(Integer.valueOf(lengthTf.getText()));
			hrContent.setLength(Integer.valueOf(lengthTf.getText()));
			hr.calculateHeartRate(hrContent.getLaLL(), hrContent.getRaLL(), 100);
			hrContent.setLHr(hr.getLHr(),LHrCbx.isSelected());
			hrContent.setRHr(hr.getRHr(),RhrCbx.isSelected());
			repaint();
		}
	
	class  myListener implements KeyListener
	 {
		 public void keyPressed(KeyEvent e) 
		 {
		}
		 public void keyReleased(KeyEvent e) 
		 {
			if (e.getKeyCode() == KeyEvent.VK_ENTER) 
			{
				updateGUI();
			} 
		}
		 public void keyTyped(KeyEvent e) {}
	  }
	public void actionPerformed(ActionEvent e)
	{
		updateGUI();
	}
	
	public Vector<Integer> getGSR()
	{
		return gsrContent.getDatVector();
	}
	
	public Vector<Integer> getLaLL()
	{
		return hrContent.getLaLL();
	}
	
	public Vector<Integer> getRaLL()
	{
		return hrContent.getRaLL();
	}
	
	

}
