/*
 * Plots skin conductance from a vector of interleaved (adc, range) pairs. Each adc is converted by
 * adc*p1+p2, with p1 and p2 chosen by the pair's range code, or left raw when isRawDat is set. The
 * time axis divides indices by 10.24 samples per second. Each paint first has drawAxis set height
 * and width. It then draws observation lines, then peaks that GSRAnalyzer recomputes from the
 * converted series, then the baseline and bars, and the curve last. Mouse clicks move the baseline
 * or the bars, and the getters turn those pixels back into values and indices.
 */
package View;

import Model.GSRAnalyzer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.GeneralPath;
import java.util.Vector;

import javax.swing.JPanel;

public class GSRViewer extends JPanel implements MouseListener{
	/**
	 * Adc readings sit at even indices, each followed by its range code at the next odd index.
	 */
	Vector<Integer> LaLL = new Vector<Integer>();
	
	Vector<Integer> peaks = new Vector<Integer>();
	
	
	/**
	 * Indices drawn as vertical lines in errColor by drawVertLines.
	 */
	Vector<Integer> obsVertLine = new Vector<Integer>();
	
	GSRAnalyzer gsrAnalyzer = new GSRAnalyzer();
	/**
	 * Slope and offset for range codes 0 to 3, applied by convertRaw2GSR as adc*p1+p2.
	 */
	public static final double p1_10_56 = 0.0373;
	public static final double p2_10_56 = -24.9915;
	
	public static final double p1_56_220 = 0.0054;
	public static final double p2_56_220 = -3.5194;
	
	public static final double p1_220_680 = 0.0015;
	public static final double p2_220_680 = -1.0163;
	
	public static final double p1_680_47 = 0.0004558;
	public static final double p2_680_47 = -0.3014;
	
	/**
	 * max is the value at the top of the plot, length the number of pairs shown, and border the
	 * pixel margin.
	 */
	int max=800; //maximum range
	int length=60;//total length
	int border=30;//border offset
	
	int height=0;//panel height
	int width=0;//panel width
	
	int beginIdx=0;
	boolean withRHr=true;
	boolean withLHr=true;
	int GSRrang=0;
	
	int addedLine=height+border;
	int addedBeginBar=border;
	int addedEndBar=width+border;
	Color peakColor=Color.magenta;
	Color minColor=Color.cyan;
	Color errColor=Color.black;
	Color sucColor=Color.yellow;
	
	private boolean isRawDat;	
	/**
	 * Samples per second, used for the time labels, setLength and the peak interval setters.
	 */
	double frequency=10.24;
	
	private double peakThreshold=2.;
	/**
	 * Peak spacing is held in samples: (int)(10.24*5) = 51 at start.
	 */
	private int peakInterval=(int)(frequency*5);
	
	public GSRViewer()
	{
		addMouseListener(this);
	}
	
	/**
	 * drawAxis must come first to set height and width; the curve is drawn last so it sits on top.
	 */
	public void paint(Graphics g)
	{
		super.paintComponent(g);
		setBackground(Color.white);
		this.drawAxis(g);
		this.drawVertLines(g, obsVertLine, errColor);
		this.drawPeaksLines(g, peakColor);
		
		this.drawAddedLines(g);
		
		this.drawValue(g,LaLL, Color.red, "Skin Conductance (microS)",0);
		
	}
	public double convertRaw2GSR(int adc,int gsrRang)
	{
		double p1=0,p2=0;
		switch(gsrRang)
		{
			case -1:
				return adc;
			case 0:
				p1=p1_10_56;
				p2=p2_10_56;
				break;
			case 1:
				p1=p1_56_220;
				p2=p2_56_220;
				break;
			case 2:
				p1=p1_220_680;
				p2=p2_220_680;
				break;
			case 3:
				p1=p1_680_47;
				p2=p2_680_47;
				break;
			default:
				return adc;
		}
		return adc*p1+p2;
	}
	
	public void drawAxis(Graphics g)
	{
		//draw x axis
		g.setColor(Color.black);
		// The drawable area is the panel minus a border on each side.
		height=this.getHeight()-2*border;
		width=this.getWidth()-2*border;
		g.drawString("Time (seconds)", width/2,height+border+30);
		//HR vector index used
		g.drawString(String.valueOf(beginIdx), border,height+border+20);
		// Time labels divide indices by 10.24, truncated to whole seconds.
		g.drawString(String.valueOf(((int)((length+beginIdx)/frequency))), width+border/2, height+border+20);
		//draw x axis scale
		for(int i=1;i<10;i++)
			g.drawString(String.valueOf(((int)((beginIdx+i*length/10)/frequency))), border+i*length/10*width/length,height+border+20);
		
		//draw x axis line
		g.drawLine(border, height+border, width+border, height+border);
		//draw y axis label
		g.drawString(String.valueOf(max), border-15,border);
		g.drawChars("GSR".toCharArray(), 0 ,3 ,5 ,height/2+border);
		
		
		//draw y axis
		g.drawLine(border, border, border, height+border);
		//draw y axis scale
		for(int i=1;i<5;i++)
			g.drawString(String.valueOf(i*max/5), border-15,border+height-(i*max/5*height/max));
	}
	
	public void drawAddedLines(Graphics g)
	{
		g.setColor(Color.gray);
		// With max 800, addedLine 330 and height 400, the label reads (30+400-330)*800/400 = 200.
		g.drawString(String.valueOf(((border+height-addedLine)*max/height)), 5,addedLine);
		g.drawLine(border, addedLine, border+width, addedLine);
		g.setColor(Color.blue);
		g.drawLine(addedBeginBar, border, addedBeginBar, border+height);
		g.drawLine(addedEndBar, border, addedEndBar, border+height);
	}
	public void drawVertLines(Graphics g, Vector<Integer> v, Color c )
	{	
		
		g.setColor(c);
		for(Integer i:v)
		{
			// Maps an index to a horizontal pixel using width/length; positions below zero are
			// skipped.
			int y=border+(i-beginIdx)*width/length;
			if(y<0)
				continue;
			
			g.drawLine(y,border,y, border+height);
		}
	}
	public void drawPeaksLines(Graphics g, Color c )
	{	
		// Recomputed on every paint. Returned indices count pairs and are mapped to pixels the
		// same way as the observation lines.
		Vector<Integer> v=gsrAnalyzer.checkDerivativePeaks(this.getGSRVector(), peakThreshold, peakInterval);
		g.setColor(c);
		for(Integer i:v)
		{
			int y=border+(i-beginIdx)*width/length;
			if(y<0)
				continue;
			
			g.drawLine(y,border,y, border+height);
		}
	}

	public void drawValue(Graphics g,Vector<Integer> v, Color c,String name,int id)
	{
		if(v.size()==0)
			return;
		// beginIdx counts (adc, range) pairs, as the axis does; first is its entry in v
		if(beginIdx*2>=v.size())
			return;
		// Clamps a negative start to zero by writing the field.
		beginIdx=beginIdx<0?0:beginIdx;
		int first=beginIdx*2;
		
		Graphics2D g2=(Graphics2D)g;
		
		g2.setColor(c);
		GeneralPath line=new GeneralPath();
		// samples are stored as (adc, range) pairs
		int rang=isRawDat ? -1: v.elementAt(first+1);
		// Example: 1.8806*400/800 = 0.94 truncates to 0, so the point sits on the x axis at pixel
		// 430.
		int x=border+height-(int)(this.convertRaw2GSR(v.elementAt(first),rang)*height/max); 
		int y=border;
		line.moveTo(y,x);
		// Steps two entries per pair and stops after length pairs or at the end of the vector.
		for(int i=first+2;i<(first+length*2)&&i<v.size();i+=2)
		{
			rang=isRawDat ? -1: v.elementAt(i+1);
			x=border+height-(int)(this.convertRaw2GSR(v.elementAt(i),rang)*height/max);
			// i-first is twice the pair offset, so dividing by length*2 keeps the pair scale: pair
			// 5 with width 600 and length 60 gives 30+10*600/120 = 80.
			y=border+(i-first)*width/(length*2);
			line.lineTo(y,x);
		}
		g2.draw(line);
		// The legend sits four borders further left than in the heart-rate panel.
		g2.drawLine(width-4*border-25, border+id*20-8, width-4*border-5, border+id*20-8);
		g2.drawString(name, width-4*border, border+id*20-2);

	}

	public int getFixedBaseLine()
	{
		// Needs the nonzero height that drawAxis sets.
		return (border+height-addedLine)*max/height;
	}
	
	public void setBaseline(int hr)
	{
		// Inverse of getFixedBaseLine: value 200 with height 400 and max 800 gives 430-100 = 330.
		addedLine=(border+height-hr*height/max);
	}
	
	public double getRatio()
	{
		return width/(double)length;
	}
	
	public int getBeginMark()
	{
		return (int)(beginIdx+(addedBeginBar-border)/this.getRatio());
	}
	
	public void setAddedBars(int beginMark)
	{
		this.addedBeginBar=(int) (border+(beginMark-beginIdx)*this.getRatio());
		// The end bar is placed 3000 samples after the begin mark.
		this.addedEndBar=(int)(border+(beginMark+(3000)-beginIdx)*this.getRatio());
	}
	
	public int getEndMark()
	{
		return (int)(beginIdx+(addedEndBar-border)/this.getRatio());
	}
	
	public int getSelectedBaseline()
	{
		// Puts 1 in place of a zero height to avoid dividing by zero; this writes the field.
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
		// Seconds to samples, truncated: 6 seconds give 61, from 61.44.
		this.length = (int)(length*frequency);
	}

	public int getBeginIdx() {
		return beginIdx;
	}

	public void setBeginIdx(int beginIdx) {
		if(beginIdx<0)
				return;
		this.beginIdx = beginIdx;
	}

	public Vector<Integer> getLaLL() {
		return LaLL;
	}

	public void setLaLL(Vector<Integer> laLL) {
		LaLL = laLL;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		// An alt-click moves the bars from the clicked x; a plain click moves the baseline to the
		// clicked y.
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
		// Keeps the end bar 3000 samples after the begin bar in pixels.
		this.addedEndBar=(int)(addedBeginBar+3000.0*this.getRatio());
		this.repaint();
	}

	public void setRawDat(boolean selected) {
		this.isRawDat=selected;
	}

	public Vector<Integer> getDatVector() {
		return this.LaLL;
	}

	
	public int getGSRrang() {
		return GSRrang;
	}

	public void setGSRrang(int gSRrang) {
		GSRrang = gSRrang;
	}

	public Vector<Double> getGSRVector()
	{
		Vector<Integer> v=LaLL;
		Vector<Double> rs=new Vector<Double>();
		// Converts with each pair's own range code whatever isRawDat says. The vector needs an
		// even size, since a lone trailing adc makes elementAt(i+1) throw.
		for(int i=0;i<v.size();i+=2)
		{
			int rang=v.elementAt(i+1);
			rs.add(convertRaw2GSR(v.elementAt(i),rang));
		}
		return rs;
	}
	
	public double getPeakThreshold() {
		return peakThreshold;
	}
	public void setPeakThreshold(double peakThreshold) {
		this.peakThreshold = peakThreshold;
	}
	public int getPeakInterval() {
		// Returns whole seconds: the initial 51 samples read back as (int)(51/10.24) = 4.
		return (int)(peakInterval/frequency);
	}
	public void setPeakInterval(int peakInterval) {
		// Seconds to samples: 3 becomes (int)30.72 = 30.
		this.peakInterval = (int)(peakInterval*frequency);
	}
	public Vector<Integer> getObsVertLine() {
		return obsVertLine;
	}
	public void setObsVertLine(Vector<Integer> obsVertLine) {
		this.obsVertLine = obsVertLine;
	}


}
