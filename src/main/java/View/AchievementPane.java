/*
 * Draws a thin framed strip summarising a drive: a blue bar of length duration times ratio
 * starting at x = begin, with 2-pixel vertical marks from three integer lists (red errors, black
 * added errors, green successes) drawn over it. A mouse click moves begin to the click's x, passes
 * that position to the attached HeartRateViewer through updateAddedBars, and repaints.
 */
package View;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JPanel;

/**
	This class report the achievment of driving using heart rate information
	
 */
public class AchievementPane extends JPanel implements MouseListener
{

	/**
	 * Marks are painted red, then black, then green, so a success mark covers an error mark at the
	 * same pixel.
	 */
	Vector<Integer> errorList = new Vector<Integer>();
	Vector<Integer> addedErrorList = new Vector<Integer>();
	Vector<Integer> successList = new Vector<Integer>();
	
	/**
	 * With the defaults, drawEvolution's bar is 3000 * 0.2 = 600 pixels long.
	 */
	int duration = 3000;
	int length = 3000;
	int height = 30;
	int begin = 0; // x position where the shown window starts
	double ratio = 0.2;
		
	/**
	 * Must be set before the first click, because mouseClicked calls it without a check.
	 */
	HeartRateViewer hrViewer;
	
	public AchievementPane()
	{
		super();
		setPreferredSize(new Dimension(super.getWidth(), height));
		addMouseListener(this);
	}
	
	/**
		repaint the data list
	 */
	public void paint(Graphics g)
	{
		super.paintComponent(g);
		this.setBackground(Color.white);
		// length holds the panel width only for the border; drawEvolution then overwrites it with
		// duration * ratio.
		length = super.getWidth();
		height = super.getHeight();
		
		g.setColor(Color.BLACK);
		g.drawRect(2,2,length-4,height-4);
		
		drawEvolution(g);
		drawMark(errorList,Color.red,g);
		drawMark(addedErrorList,Color.black,g);
		drawMark(successList,Color.green,g);
		
	}
	
	public void drawEvolution(Graphics g)
	{
		g.setColor(Color.blue);
		length = (int)(duration*ratio);
		g.fillRect(begin,4,length,height-8);
	}
	
	public void drawMark(Vector<Integer> v, Color c, Graphics g)
	{
		g.setColor(c);
		int pos = 0;
		for(int i = 0; i < v.size(); i++)
		{
			// Mark values are scaled 20 times less than the bar: a value of 1000 with ratio 0.2
			// lands 1000 * 0.2 / 20 = 10 pixels right of begin, and the cast drops any fraction.
			pos = (int)(v.elementAt(i)*ratio/20);
			g.fillRect(begin + pos,3,2,height-8);
		}
	}
	public Vector<Integer> getErrorList() {
		return errorList;
	}
	public void setErrorList(Vector<Integer> errorList) {
		this.errorList = errorList;
	}
	public Vector<Integer> getSuccessList() {
		return successList;
	}
	public void setSuccessList(Vector<Integer> successList) {
		this.successList = successList;
	}
	public HeartRateViewer getHrViewer() {
		return hrViewer;
	}
	public void setHrViewer(HeartRateViewer hrViewer) {
		this.hrViewer = hrViewer;
	}
	public Vector<Integer> getAddedErrorList() {
		return addedErrorList;
	}
	public void setAddedErrorList(Vector<Integer> addedErrorList) {
		this.addedErrorList = addedErrorList;
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// begin is updated first so the viewer receives the new click position.
		updateBeginIdx(e.getX());
		hrViewer.updateAddedBars(begin);
		repaint();
	}
	
	public void mouseEntered(MouseEvent event) {}
	public void mouseExited(MouseEvent event) {}
	public void mousePressed(MouseEvent event) {}
	public void mouseReleased(MouseEvent event) {}
	public double getRatio() {
		return ratio;
	}
	public void setRatio(double ratio) {
		this.ratio = ratio;
		repaint();
	}

	public void updateBeginIdx(int begIdx)
	{
		begin = begIdx;
		repaint();
	}
}
