/*
 * A Swing panel that plots heart-rate series over time and lets the user pick a baseline and a
 * time window with the mouse. Each series setter asks StressAnalyzer for the series' peak and
 * minimum sample indices, then getOccurences matches those indices against the error, success and
 * added-error lists of the linked AchievementPane. paint draws the axes, then either the raw
 * LaLL/RaLL traces or the LHr/RHr traces with their marks and running means, and finally the
 * user's markers. height and width change only in drawAxis, so every pixel-to-sample conversion
 * uses the size from the last paint. setAchiPane must come before setLHr, setRHr, setLaLL,
 * setAddedBars or an Alt-click.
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

public class HeartRateViewer extends JPanel implements MouseListener {
	/**
	 * Drawn only in raw mode, and both share the "HR (bpm)" legend style.
	 */
	Vector<Integer> LaLL=new Vector<Integer>();
	Vector<Integer> RaLL=new Vector<Integer>();
	Vector<Integer> LHr=new Vector<Integer>();
	Vector<Integer> RHr=new Vector<Integer>();
	Vector<Integer> peaksLaLL=new Vector<Integer>();
	Vector<Integer> peaksRaLL=new Vector<Integer>();
	Vector<Integer> peaksLHr=new Vector<Integer>();
	Vector<Integer> peaksRHr=new Vector<Integer>();
	Vector<Integer> minLaLL=new Vector<Integer>();
	Vector<Integer> minRaLL=new Vector<Integer>();
	Vector<Integer> minLHr=new Vector<Integer>();
	Vector<Integer> minRHr=new Vector<Integer>();
	/**
	 * Sample indices filled by getOccurences and drawn as vertical lines when the matching w flag
	 * is set.
	 */
	Vector<Integer> errOccLa=new Vector<Integer>();
	Vector<Integer> sucOccLa=new Vector<Integer>();
	Vector<Integer> addErrOccLa=new Vector<Integer>();
	AchievementPane achiPane;
	StressAnalyzer stressAnalyzer=new StressAnalyzer();
	/**
	 * Divides sample indices to give the seconds shown on the time axis.
	 */
	float frequency=50;// sampled at 50Hz.
	int max=150;
	/**
	 * Number of samples spanning the plot width: 6000 / 50 Hz gives 120 s.
	 */
	int length = 6000; // data points (120 sec)
	int border = 30;
	int height = 0;
	int width = 0;
	/**
	 * First sample index shown at the left edge of the plot.
	 */
	int beginIdx = 0;
	boolean withRHr=true;
	boolean withLHr=true;
	boolean rawDat=false;
	boolean wErr=true;
	boolean wSuc=true;
	boolean wAddErr=true;
	/**
	 * Pixel y of the baseline line; since height is 0 here, it starts at y = 30 until set.
	 */
	int addedLine=height+border;
	/**
	 * Pixel x positions of the window bars, not sample indices.
	 */
	int addedBeginBar=border;
	int addedEndBar=width+border;
	public HeartRateViewer()
	{
		super();
		this.addMouseListener(this);
	}
	/**
	 * drawAxis must run first because it refreshes height and width, which every later draw call
	 * uses.
	 */
	public void paint(Graphics g) {
		super.paintComponent(g);
		setBackground(Color.white);
		drawAxis(g);
		Color peakColor=Color.magenta;
		Color minColor=Color.cyan;
		Color errColor=Color.black;
		Color sucColor=Color.yellow;
		Color addErrColor=Color.orange;
		if(rawDat){
			if(withLHr){
				drawValue(g, LaLL, Color.red,"HR (bpm)",0);
			}
			if(withRHr){
				drawValue(g, RaLL, Color.blue,"HR (bpm)",1);
			}
		}
		else{
			if(withLHr){
				// Mark lines are drawn before the trace so the trace lies on top of them.
				drawPeaksLines(g,peaksLHr,peakColor);
				drawPeaksLines(g,minLHr,minColor);
				drawValue(g, LHr, Color.red,"LHr (bpm)",0);
				drawMeans(g,LHr,Color.pink,"Mean LHr",2);
				if(wErr)
					drawPeaksLines(g,errOccLa,errColor);
				if(wSuc)
					drawPeaksLines(g,sucOccLa,sucColor);
				if(wAddErr)
					drawPeaksLines(g,addErrOccLa,addErrColor);
			}
			if(withRHr){
				drawPeaksLines(g,peaksRHr,peakColor);
				drawPeaksLines(g,minRHr,minColor);
				drawValue(g, RHr, Color.blue,"RHr (bpm)",1);
				drawMeans(g,RHr,Color.CYAN,"Mean RHr",3);
				if(wErr)
					drawPeaksLines(g,errOccLa,errColor);
				if(wSuc)
					drawPeaksLines(g,sucOccLa,sucColor);
				if(wAddErr)
					drawPeaksLines(g,addErrOccLa,addErrColor);
			}	
		}
		// User markers are drawn last so they stay visible over everything else.
		drawAddedLines(g);
	}
	public void drawAxis(Graphics g) {
		g.setColor(Color.black);
		height = this.getHeight() - 2 * border;
		width = this.getWidth() - 2 * border;
		g.drawString("Time (seconds)", width / 2, height + border + 30);
		g.drawString(String.valueOf((int)(beginIdx/frequency)), border,height + border
				+ 20);
		g.drawString(String.valueOf((int)((length + beginIdx)/frequency)), width + border
				/ 2, height + border + 20);
		for(int i=1;i<10;i++){
			// Example: i = 5, length 6000, beginIdx 0 gives sample 3000, labelled 60 s, at x =
			// border + width/2.
			g.drawString(String.valueOf((int)((beginIdx+i*length/10)/frequency)), border+i*length/10 * width/length,height + border + 20);
		}
		g.drawLine(border, height + border, width + border, height + border);
		g.drawString(String.valueOf(max),border-15,border);
		g.drawChars("HR".toCharArray(), 0, 2, 5, height / 2 + border);
		g.drawLine(border, border, border, height + border);
		for(int i=1;i<5;i++){
			// With max 150 the labels read 30, 60, 90 and 120, each placed at its value's pixel
			// height.
			g.drawString(String.valueOf(i*max/5),border-15,border+height-i*max/5 * height/max);
		}
	}
	public void drawAddedLines(Graphics g){
		g.setColor(Color.gray);
		// Converts pixel y back to bpm: border 30, height 300, addedLine 180 gives (330 - 180) *
		// 150 / 300 = 75.
		g.drawString(String.valueOf((border+height-addedLine)*max/height),5, addedLine);
		g.drawLine(border, addedLine, border+width, addedLine);	
		g.setColor(Color.blue);
		g.drawLine(addedBeginBar, border, addedBeginBar, height+border);
		g.drawLine(addedEndBar, border, addedEndBar, height+border);
	}
	public void drawPeaksLines(Graphics g, Vector<Integer> v,Color c){
		g.setColor(c);
		for(Integer i:v){
			// Despite its name, y is a horizontal pixel position, border + offset * width /
			// length; only marks left of the panel edge are skipped.
			int y=border+(i-beginIdx)*width/length;
			if(y<0) continue;
			g.drawLine(y, border, y, height+border);
		}

	}
	public void drawMeans(Graphics g, Vector<Integer> v,Color c,String name,int id){
		// Passes 100 as the window, two seconds of samples at 50 Hz.
		Vector<Double> mean=stressAnalyzer.getMean(v, (int)frequency*2);
		if(mean.size()==0) return;
		if(beginIdx>=mean.size()) return;
		Graphics2D g2=(Graphics2D) g;
		g2.setColor(c);
		int x=0, y=0;
		GeneralPath line = new GeneralPath();
		// Here x holds the vertical pixel and y the horizontal one, so moveTo(y, x) is
		// (horizontal, vertical).
		x = (int) (border + height - mean.elementAt(beginIdx)* height / max);
		y = border;
		line.moveTo(y, x);
		// Stops at the end of the visible window or of the data, whichever comes first.
		for (int i =beginIdx+1; (i < beginIdx+length) && (i<mean.size()); i++) {
			x = (int) (border + height - mean.elementAt(i)*height / max);
			y = border + (i-beginIdx)*width / length ;
			line.lineTo(y,x);
		}
		g2.draw(line);
		// Draws the legend stroke and name in row id, 20 pixels per row, so ids 0 to 3 keep the
		// four legends apart.
		g2.drawLine(width-border-25, border+id*20-8,width-border-5, border+id*20-8);
		g2.drawString(name, width-border, border+id*20-2);		
	}
	public void drawValue(Graphics g, Vector<Integer> v,Color c,String name,int id){
		if(v.size()==0) return;
		if(beginIdx>=v.size()) return;
		Graphics2D g2=(Graphics2D) g;
		g2.setColor(c);
		int x=0, y=0;
		GeneralPath line = new GeneralPath();
		// Integer arithmetic: with height 300 and max 150, a value of 75 maps to 30 + 300 - 150 =
		// 180.
		x = border + height -  v.elementAt(beginIdx)* height / max;
		y = border;
		line.moveTo(y, x);
		for (int i =beginIdx+1; (i < beginIdx+length) && (i<v.size()); i++) {
			x = border + height- v.elementAt(i) * height / max;
			y = border + (i-beginIdx)*width / length ;
			line.lineTo(y,x);
		}
		g2.draw(line);
		g2.drawLine(width-border-25, border+id*20-8,width-border-5, border+id*20-8);
		g2.drawString(name, width-border, border+id*20-2);
	}
	public int getFixedBaseLine(){
		return (border+height-addedLine)*max/height;
	}
	public void setBaseline(int hr){
		// Inverse of the label conversion: hr 75 with height 300 and max 150 gives 30 + 300 - 150
		// = 180.
		addedLine=border+height-hr*height/max;		
	}
	public double getRatio(){
		// Pixels per sample; width 600 and length 6000 give 0.1.
		return width/(double)length;
	}
	public int getBeginMark(){
		// Converts the begin bar's pixel x to a sample index: bar at 130 with ratio 0.1 gives 0 +
		// 100 / 0.1 = 1000.
		return (int) (beginIdx+(addedBeginBar-border)/getRatio());
	}
	public void setAddedBars(int beginMark){
		addedBeginBar=(int) (border+(beginMark-beginIdx)*getRatio());
		// The window is 3000 samples wide, 60 s at 50 Hz.
		addedEndBar=(int) (border+(beginMark+3000-beginIdx)*getRatio());
		achiPane.updateBeginIdx(addedBeginBar);
	}
	public int getEndMark(){
		return (int) (beginIdx+(addedEndBar-border)/getRatio());
	}
	public Vector<Integer> getLHr() {
		return LHr;
	}
	public int getSelectedBaseline() {
		// Guards the division below while height is still 0 before the first paint.
		if(height==0) height=1;
		return (border + height - addedLine)* max / height;
	}
	public void setLHr(Vector<Integer> lHr,boolean withLrh) {
		LHr = lHr;
		withLHr=withLrh;
		// Cleared first so repeated calls do not pile up old indices.
		peaksLHr.clear();
		minLHr.clear();
		
		 // Peaks come from the derivative check with arguments 100 and 9, while minima are checked
		 // against the current baseline in bpm.
		 peaksLHr.addAll(stressAnalyzer.checkDerivativePeaks(LHr, 100, 9));
		 minLHr.addAll(stressAnalyzer.checkMin(LHr, 100, getSelectedBaseline()));
		// Reruns matching because the peak and minimum lists just changed.
		getOccurences();
	}
	public void getPeaks(){
		int peakInterval=100;
		// Appends to the peak lists without clearing them first.
		peaksLaLL.addAll(stressAnalyzer.checkPeak(LaLL, peakInterval,getSelectedBaseline()));
		peaksRaLL.addAll(stressAnalyzer.checkPeak(RaLL, peakInterval, getSelectedBaseline()));
		peaksLHr.addAll(stressAnalyzer.checkPeak(LHr, peakInterval, getSelectedBaseline()));
		peaksRHr.addAll(stressAnalyzer.checkPeak(RHr, peakInterval, getSelectedBaseline()));
		
	}
	public void getMins(){
		int peakInterval=100;
		// Appends to the minimum lists without clearing them first.
		minLaLL.addAll(stressAnalyzer.checkMin(LaLL, peakInterval,getSelectedBaseline()));
		minRaLL.addAll(stressAnalyzer.checkMin(RaLL, peakInterval, getSelectedBaseline()));
		minLHr.addAll(stressAnalyzer.checkMin(LHr, peakInterval, getSelectedBaseline()));
		minRHr.addAll(stressAnalyzer.checkMin(RHr, peakInterval, getSelectedBaseline()));
	}
	/**
	 * achiPane must be set before any setter that reaches this method, because its lists are read
	 * here. Error marks from both sides are merged into one list, and so are success and added-error
	 * marks.
	 */
	public void getOccurences(){
		errOccLa.clear();
		// Each call passes 100 and the sample index of the window's begin bar.
		errOccLa.addAll(stressAnalyzer.checkOccurences(achiPane.getErrorList(), peaksLHr, 100,getBeginMark()));
		errOccLa.addAll(stressAnalyzer.checkOccurences(achiPane.getErrorList(), peaksRHr, 100,getBeginMark()));
		stressAnalyzer.getPercentOccurence(achiPane.getErrorList(), peaksLHr, 100,getBeginMark());
		stressAnalyzer.getPercentOccurence(achiPane.getErrorList(), peaksRHr, 100,getBeginMark());		
		sucOccLa.clear();
		sucOccLa.addAll(stressAnalyzer.checkOccurences(achiPane.getSuccessList(), minLHr, 100,getBeginMark()));
		sucOccLa.addAll(stressAnalyzer.checkOccurences(achiPane.getSuccessList(), minRHr, 100,getBeginMark()));
		stressAnalyzer.getPercentOccurence(achiPane.getSuccessList(), minLHr, 100,getBeginMark());
		stressAnalyzer.getPercentOccurence(achiPane.getSuccessList(), minRHr, 100,getBeginMark());
		// Added errors are matched against peaks, as errors are, not against minima.
		addErrOccLa.clear();
		addErrOccLa.addAll(stressAnalyzer.checkOccurences(achiPane.getAddedErrorList(), peaksLHr, 100,getBeginMark()));
		addErrOccLa.addAll(stressAnalyzer.checkOccurences(achiPane.getAddedErrorList(), peaksRHr, 100,getBeginMark()));
	}
	public Vector<Integer> getRHr() {
		return RHr;
	}
	public void setRHr(Vector<Integer> rHr,boolean withRhr) {
		RHr = rHr;
		withRHr=withRhr;
		peaksRHr.clear();
		minRHr.clear();
		 peaksRHr.addAll(stressAnalyzer.checkDerivativePeaks(RHr, 100, 9));
		 minRHr.addAll(stressAnalyzer.checkMin(RHr, 100, getSelectedBaseline()));
		getOccurences();
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		// Negative values are ignored and the previous value kept.
		if(max<0) return;
		this.max = max;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		if(length<0) return;
		this.length = length;
	}
	public int getBeginIdx() {
		return beginIdx;
	}
	public void setBeginIdx(int beginIdx) {
		if(beginIdx<0) return;
		this.beginIdx = beginIdx;
	}
	public Vector<Integer> getLaLL() {
		return LaLL;
	}
	public void setLaLL(Vector<Integer> laLL) {
		LaLL = laLL;
		peaksLaLL.clear();
		minLaLL.clear();
		peaksLaLL.addAll(stressAnalyzer.checkPeak(LaLL, 100, getSelectedBaseline()));
		minLaLL.addAll(stressAnalyzer.checkMin(LaLL, 100, getSelectedBaseline()));
		getOccurences();
	}
	public Vector<Integer> getRaLL() {
		return RaLL;
	}
	public void setRaLL(Vector<Integer> raLL) {
		RaLL = raLL;
		peaksRaLL.clear();
		minRaLL.clear();
		peaksRaLL.addAll(stressAnalyzer.checkPeak(RaLL, 100, getSelectedBaseline()));
		minRaLL.addAll(stressAnalyzer.checkMin(RaLL, 100, getSelectedBaseline()));
	}
	public AchievementPane getAchiPane() {
		return achiPane;
	}
	public void setAchiPane(AchievementPane achievementPane){
		achiPane=achievementPane;
	}
	public boolean isRawDat() {
		return rawDat;
	}
	public void setRawDat(boolean rawDat) {
		this.rawDat = rawDat;
	}
	@Override
	public void mouseClicked(MouseEvent e) {
		// Alt-click moves the window bars to the click's x and tells achiPane; any other click
		// moves the baseline to the click's y.
		if(e.isAltDown())
		{
			updateAddedBars(e.getX());
			achiPane.updateBeginIdx(addedBeginBar);
		}
		else
			addedLine=e.getY();
		repaint();
	}
	@Override
	public void mouseEntered(MouseEvent arg0) {		
	}
	@Override
	public void mouseExited(MouseEvent arg0) {	
	}
	@Override
	public void mousePressed(MouseEvent arg0) {
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {
	}
	public void updateAddedBars(int beginBar){
		addedBeginBar=beginBar;	
		// Keeps the window 3000 samples wide in pixels: with ratio 0.1 the end bar sits 300 pixels
		// right of the begin bar.
		addedEndBar=(int) (addedBeginBar+3000*getRatio());
		repaint();
	}
	public void setwErr(boolean wErr) {
		this.wErr = wErr;
	}
	public void setwSuc(boolean wSuc) {
		this.wSuc = wSuc;
	}
	public void setwAddErr(boolean wAddErr) {
		this.wAddErr = wAddErr;
	}
}
