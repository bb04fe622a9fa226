/*
 * Builds the live monitoring window: an ECG graph and a GSR graph side by side, under a row of
 * controls for maximum values, display length, raw-data and LaLL/RaLL checkboxes. A repeating 500
 * ms Swing timer calls actionPerformed. Each resulting updateGUI call copies the checkbox states
 * and parsed field values into both graphs, recomputes heart rate from the ECG graph's LaLL and
 * RaLL vectors, passes the results back to that graph and repaints. Pressing Enter in a field or
 * clicking Set runs the same update at once. The folder and file listing helpers fill combo boxes
 * from the data directory for a bottom file pane.
 */
package View;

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

public class CombinedView extends JFrame implements ActionListener
{
	/**
	 * Kept across updates; each updateGUI call recomputes both rates in it and then reads them
	 * back with getLHr and getRHr.
	 */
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
	 * Created with this frame as listener; setupGUI starts it repeating once the graphs are in
	 * place.
	 */
	Timer myTimer = new Timer(500, this);
	
	public CombinedView()
	{
		super();
		hrContent = new ECGGraph();
		gsrContent = new GSRViewer();
		setupGUI();
		setSize(1200,500);
		setVisible(true);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);	
	}
	
	/**
	 * path must name a readable directory, since listFiles returns null otherwise and the loop
	 * would throw NullPointerException. Only regular files directly inside path whose names end
	 * with ext are kept, as bare names; with ext "txt", both a.txt and notestxt match.
	 */
	public Vector<String> getFilesList(String path, String ext)
	{
		Vector<String> rs = new Vector<String>();
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		   
		for(int i = 0; i < listOfFiles.length; i++)
		{
			if(listOfFiles[i].isFile())
			{
				String files = listOfFiles[i].getName();
				if(files.endsWith(ext))
				{
					rs.add(files);
				}
			}
		}
		System.out.println("files: " +rs.toString());
		return rs;
	}

	/**
	 * Returns bare subfolder names, not paths; the same directory precondition as getFilesList
	 * applies.
	 */
	public Vector<String> getFolderList(String path)
	{
		Vector<String> rs = new Vector<String>();
		File folder = new File(path);
		File[] listOfFiles = folder.listFiles();
		 
		for(int i = 0; i < listOfFiles.length; i++)
		{
			if(listOfFiles[i].isDirectory())
			{
				String files = listOfFiles[i].getName();
				rs.add(files);
			}
		}
		System.out.println("folder: " +rs.toString());
		return rs;
	}
	
	/**
	 * setupCommandPane runs first because it fills topPane and reads the initial max and length
	 * values from the graphs that the constructor has already created.
	 */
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
		myTimer.setRepeats(true);
		myTimer.start();
	}
	
	public void setupFilenamePane()
	{
		JPanel filenamePane = new JPanel();
		filenamePane.add(new JLabel("Folder:"));
		String folder = "data";
		listFolderCbb = new JComboBox(getFolderList(folder));
		listFolderCbb.setPreferredSize(new Dimension(250,20));
		listFilesCbb = new JComboBox(getFilesList(folder, "txt"));
		listFilesCbb.setPreferredSize(new Dimension(250,20));
		 
			listFolderCbb.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent event) 
			{
				listFolderCbb.setToolTipText((listFolderCbb.getSelectedItem()).toString());
			}
		});
		
		filenamePane.add(listFolderCbb);
		// getSelectedItem is null when data has no subfolders, so this line needs at least one
		// subfolder.
		folder = folder + "/" + listFolderCbb.getSelectedItem().toString();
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
		// Fields start with the graphs' current settings, so the first timer tick reapplies the
		// same values.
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
	
	/**
	 * Integer.valueOf throws on empty or non-numeric input, as while the timer calls this method
	 * during a field's retyping; max and length then keep their last values.
	 */
	protected void updateGUI() 
	{
		
			gsrContent.setRawDat(rawDatCbx.isSelected());
			hrContent.setRawDat(rawECGCbx.isSelected());
			hrContent.setWithLHr(LHrCbx.isSelected());
			hrContent.setWithRHr(RhrCbx.isSelected());
			try {
				int gsrMax = Integer.valueOf(maxGSRValTf.getText());
				int ecgMax = Integer.valueOf(maxECGValTf.getText());
				int length = Integer.valueOf(lengthTf.getText());
				gsrContent.setMax(gsrMax);
				hrContent.setMax(ecgMax);
				gsrContent.setLength(length);
				hrContent.setLength(length);
			} catch (NumberFormatException e) {
			}
			// Runs after the max and length updates on every call, so heart rate is always
			// recomputed from the ECG graph's current LaLL and RaLL vectors; the checkbox states
			// are passed along with each result.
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
			// Only the release of Enter triggers an immediate update; other typing is picked up at
			// the next timer tick.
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
