/*
 * Plots integer heart-rate series as polylines over a sliding window of samples, with time labels
 * in seconds found by dividing sample indices by 51.2. paint calls drawAxis first because it
 * recomputes height and width, and every other drawing and coordinate helper uses them. A plain
 * mouse click moves a horizontal baseline and an alt-click moves a pair of vertical bars.
 * getSelectedBaseline, getBeginMark and getEndMark turn those pixel positions back into values and
 * sample indices. rawDat picks which pair of series is drawn. setLHr and setRHr store a series and
 * fill peak and minimum index lists through StressAnalyzer.
 */
package View;

import Model.StressAnalyzer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import javax.swing.JPanel;

public class ECGGraph extends JPanel implements MouseListener{
	
	/**
	 * LaLL and RaLL are drawn when rawDat is true, LHr and RHr when it is false, with the left
	 * slot in red and the right slot in blue.
	 */
	Vector<Integer> LaLL = new Vector<Integer>();
	Vector<Integer> RaLL = new Vector<Integer>();
	Vector<Integer> LHr = new Vector<Integer>();
	Vector<Integer> RHr = new Vector<Integer>();
	
	/**
	 * Filled by setLHr and setRHr, which clear them first so each call replaces the previous
	 * lists.
	 */
	Vector<Integer> peaksLaLL = new Vector<Integer>();
	Vector<Integer> peaksRaLL = new Vector<Integer>();
	Vector<Integer> peaksLHr = new Vector<Integer>();
	Vector<Integer> peaksRHr = new Vector<Integer>();
	
	Vector<Integer> minLaLL = new Vector<Integer>();
	Vector<Integer> minRaLL = new Vector<Integer>();
	Vector<Integer> minLHr = new Vector<Integer>();
	Vector<Integer> minRHr = new Vector<Integer>();
	
	/**
	 * Sample indices drawn as vertical lines in errColor after each curve.
	 */
	Vector<Integer> obsVertLine = new Vector<Integer>();
	
	StressAnalyzer stressAnalyzer = new StressAnalyzer();
	
	/**
	 * max is the value mapped to the top of the plot, length the number of samples shown, and
	 * border the pixel margin on each side.
	 */
	int max=4800; //maximum range
	int length=60;//total length
	int border=30;//border offset
	
	/**
	 * Both stay zero until drawAxis runs, so the coordinate helpers depend on at least one paint
	 * having happened.
	 */
	int height=0;//panel height
	int width=0;//panel width
	
	int beginIdx=0;
	boolean withRHr=true;
	boolean withLHr=true;
	boolean rawDat=true;
	int GSRrang=0;
	
	/**
	 * Computed when the object is built, while height and width are still zero, so the baseline
	 * starts at pixel 30 and both bars start on the left border.
	 */
	int addedLine=height+border;
	int addedBeginBar=border;
	int addedEndBar=width+border;
	Color peakColor=Color.magenta;
	Color minColor=Color.cyan;
	Color errColor=Color.black;
	Color sucColor=Color.yellow;
	
	/**
	 * Samples per second; the time axis divides sample indices by it, and setLength multiplies
	 * seconds by it.
	 */
	double frequency=51.2;
	
	public ECGGraph()
	{
		addMouseListener(this);
	}
	
	/**
	 * drawAxis must run first because it sets height and width, which every later drawing step
	 * reads.
	 */
	public void paint(Graphics g)
	{
		super.paintComponent(g);
		setBackground(Color.white);
		this.drawAxis(g);
		if(rawDat)
		{
			if(withLHr)
			{
				this.drawValue(g,LaLL, Color.red, "HR (bpm)",0);
				this.drawPeaksLines(g, obsVertLine, errColor);
			}
			if(withRHr)
			{
				this.drawValue(g,RaLL, Color.blue, "HR (bpm)",1);
				this.drawPeaksLines(g, obsVertLine, errColor);
			}
		}
		else 
		{
			if(withLHr)
			{
				this.drawValue(g,LHr, Color.red, "LHr (bpm)",0);
				this.drawPeaksLines(g, obsVertLine, errColor);
			}
			if(withRHr)
			{
				this.drawValue(g,RHr, Color.blue,"RHr (bpm)",1);
				this.drawPeaksLines(g, obsVertLine, errColor);
			}
		}
		
		this.drawAddedLines(g);
	}
	
	public void drawAxis(Graphics g)
	{
		//draw x axis
		g.setColor(Color.black);
		// A 660x460 panel gives width 600 and height 400.
		height=this.getHeight()-2*border;
		width=this.getWidth()-2*border;
		g.drawString("Time (seconds)", width/2,height+border+30);
		//HR vector index used
		g.drawString(String.valueOf(beginIdx), border,height+border+20);
		// Ticks fall every tenth of the window. With length 60 and width 600, tick 1 is 6 samples
		// in, at pixel 30+6*600/60=90, and reads (beginIdx+6)/51.2 seconds truncated to an int.
		g.drawString(String.valueOf(((int)((length+beginIdx)/frequency))), width+border/2, height+border+20);
		//draw x axis scale
		for(int i=1;i<10;i++)
			g.drawString(String.valueOf(((int)((beginIdx+i*length/10)/frequency))), border+i*length/10*width/length,height+border+20);
		
		//draw x axis line
		g.drawLine(border, height+border, width+border, height+border);
		//draw y axis label
		g.drawString(String.valueOf(max), border-15,border);
		// The y scale below marks fifths of max, e.g. 960, 1920, 2880 and 3840 for max 4800.
		g.drawChars("HR".toCharArray(), 0 ,2 ,5 ,height/2+border);
		
		
		//draw y axis
		g.drawLine(border, border, border, height+border);
		//draw y axis scale
		for(int i=1;i<5;i++)
			g.drawString(String.valueOf(i*max/5), border-15,border+height-(i*max/5*height/max));
	}
	
	public void drawAddedLines(Graphics g)
	{
		g.setColor(Color.gray);
		// Turns the baseline pixel back into a value: addedLine 330 with height 400 and max 4800
		// reads (30+400-330)*4800/400 = 1200.
		g.drawString(String.valueOf(((border+height-addedLine)*max/height)), 5,addedLine);
		g.drawLine(border, addedLine, border+width, addedLine);
		g.setColor(Color.blue);
		g.drawLine(addedBeginBar, border, addedBeginBar, border+height);
		g.drawLine(addedEndBar, border, addedEndBar, border+height);
	}
	public void drawPeaksLines(Graphics g,  Vector<Integer> v, Color c )
	{	
		
		g.setColor(c);
		for(Integer i:v)
		{
			// Maps a sample index to a horizontal pixel; only positions below zero are skipped.
			int y=border+(i-beginIdx)*width/length;
			if(y<0)
				continue;
			
			g.drawLine(y,border,y, border+height);
		}
	}
	public void drawValue(Graphics g,Vector<Integer> v, Color c,String name,int id)
	{
		// Nothing is drawn when the series is empty or the window starts past its end.
		if(v.size()==0)
			return;
		if(beginIdx>=v.size())
			return;
		Graphics2D g2=(Graphics2D)g;
		
		g2.setColor(c);
		GeneralPath line=new GeneralPath();
		// Here x holds the vertical pixel and y the horizontal one. Value 1200 with height 400 and
		// max 4800 lands at 30+400-100=330, and sample beginIdx+10 with width 600 and length 60
		// lands at 30+10*600/60=130.
		int x=border+height-v.elementAt(beginIdx)*height/max; 
		int y=border;
		line.moveTo(y,x);
		// Stops after length samples or at the end of the series, whichever comes first.
		for(int i=beginIdx+1;i<(beginIdx+length)&&i<v.size();i++)
		{
			x=border+height-v.elementAt(i)*height/max;
			y=border+(i-beginIdx)*width/length;
			line.lineTo(y,x);
		}
		g2.draw(line);
		// The legend stub and name are stacked 20 pixels apart by id.
		g2.drawLine(width-border-25, border+id*20-8, width-border-5, border+id*20-8);
		g2.drawString(name, width-border, border+id*20-2);

	}

	public int getFixedBaseLine()
	{
		// Same conversion as getSelectedBaseline but without its guard, so it needs the nonzero
		// height that drawAxis sets.
		return (border+height-addedLine)*max/height;
	}
	
	public void setBaseline(int hr)
	{
		// Inverse of getFixedBaseLine: value 1200 gives 430-100=330 with height 400 and max 4800.
		addedLine=(border+height-hr*height/max);
	}
	
	public double getRatio()
	{
		// Pixels per sample, e.g. 600/60 = 10.
		return width/(double)length;
	}
	
	public int getBeginMark()
	{
		// Inverts the bar position: a bar at pixel 130 with ratio 10 is beginIdx+10.
		return (int)(beginIdx+(addedBeginBar-border)/this.getRatio());
	}
	
	public void setAddedBars(int beginMark)
	{
		// The end bar is placed 3000 samples after the begin mark.
		this.addedBeginBar=(int) (border+(beginMark-beginIdx)*this.getRatio());
		this.addedEndBar=(int)(border+(beginMark+(3000)-beginIdx)*this.getRatio());
	}
	
	public int getEndMark()
	{
		return (int)(beginIdx+(addedEndBar-border)/this.getRatio());
	}
	
	public int getSelectedBaseline()
	{
		// Puts 1 in place of a zero height to avoid dividing by zero; this writes the field, which
		// the next drawAxis overwrites.
		if(height==0)
			height=1;
		return (border+height-addedLine)*max/height;
	}
	
	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		if(max<0)
			return;
		this.max = max;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		if(length<0)
			return;
		// Takes seconds and stores samples: 10 seconds become 512.
		this.length = (int)(length*frequency);
	}

	public int getBeginIdx() {
		return beginIdx;
	}

	public void setBeginIdx(int beginIdx) {
		// Negative values are ignored and the previous setting stays.
		if(beginIdx<0)
				return;
		this.beginIdx = beginIdx;
	}

	public Vector<Integer> getLaLL() {
		return LaLL;
	}

	public Vector<Integer> getRaLL() {
		return RaLL;
	}
	public void setLaLL(Vector<Integer> laLL) {
		LaLL = laLL;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		// An alt-click moves both vertical bars from the clicked x; a plain click moves the
		// baseline to the clicked y.
		if(e.isAltDown())
			this.updateAddedBars(e.getX());
		else
			addedLine=e.getY();
		repaint();
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}

	public void updateAddedBars(int beginBar) 
	{
		this.addedBeginBar=beginBar;
		// Keeps the end bar 3000 samples after the begin bar; with ratio 10 that is 30000 pixels
		// to the right.
		this.addedEndBar=(int)(addedBeginBar+3000.0*this.getRatio());
		this.repaint();
	}

	public void setRawDat(boolean selected) {
		this.rawDat=selected;
	}

	public Vector<Integer> getLaLLVector() {
		return this.LaLL;
	}


	public Vector<Integer> getRaLLVector() {
		return this.RaLL;
	}

	public boolean isWithRHr() {
		return withRHr;
	}

	public void setWithRHr(boolean withRHr) {
		this.withRHr = withRHr;
	}

	public boolean isWithLHr() {
		return withLHr;
	}

	public void setWithLHr(boolean withLHr) {
		this.withLHr = withLHr;
	}

	public void setLHr(Vector<Integer> lHr,boolean withLrh) {
		this.LHr=lHr;
		this.withLHr=withLrh;
		
		peaksLHr.clear();
		minLHr.clear();
		// Both analyses get a 102-sample window, two seconds at 51.2 Hz. The minima also get the
		// baseline value currently on screen, so the baseline should be placed before this call.
		peaksLHr.addAll(this.stressAnalyzer.checkDerivativePeaks(this.LHr, ((int)frequency*2), 9));
		minLHr.addAll(this.stressAnalyzer.checkMin(LHr,((int)frequency*2), this.getSelectedBaseline()));
			
	}

	public void setRHr(Vector<Integer> rHr, boolean withRhr) {
		this.RHr=rHr;
		this.withRHr=withRhr;
		
		peaksRHr.clear();
		minRHr.clear();
		peaksRHr.addAll(this.stressAnalyzer.checkDerivativePeaks(this.RHr, (int)(frequency*2), 9));
		// (int)(frequency*2) gives 102 here too, matching setLHr.
		minRHr.addAll(this.stressAnalyzer.checkMin(RHr,(int)(frequency*2), this.getSelectedBaseline()));
		
	}

	public Vector<Integer> getObsVertLine() {
		return obsVertLine;
	}

	public void setObsVertLine(Vector<Integer> obsVertLine) {
		this.obsVertLine = obsVertLine;
	}
}
