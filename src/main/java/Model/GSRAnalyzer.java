/*
 * Finds peak indices in a series of doubles, using windows from pos-interval up to but not
 * including pos+interval, clipped to the series. checkPeaks keeps points that equal their window
 * maximum when it is above a threshold. checkDerivativePeaks keeps the index of the largest
 * positive value in each window whose max minus min exceeds a threshold.
 */
package Model;

import java.util.Vector;

public class GSRAnalyzer {
	public Vector<Integer> checkDerivativePeaks(Vector<Double> v, double threshold, int interval ){
		int pos=-1;
		int lastPos = -1;
		Vector<Integer> peaks = new Vector<Integer>();
		for(int i=0; i<v.size(); i++){
			pos = getMaxDeriInNextn(v, i, interval, threshold);
			// Only an index equal to the one just added is skipped, since neighbouring windows
			// usually find the same position.
			if(pos > -1 && lastPos != pos){
				peaks.add(pos);
				lastPos = pos;
			}
		}
		return peaks;
	}
	
	public Vector<Integer> checkPeaks(Vector<Double> v, double threshold, int interval){
		Vector<Integer> peaks = new Vector<Integer>();
		boolean once =false;
		double max = -1;
		for(int i=0; i<v.size(); i++){
			max = getMaxInNextn(v, i, interval);

			if(max <= threshold)
				continue;
			if(v.elementAt(i) != max)
				once = false;
			// once keeps a flat top of equal values to its first index; a lower point above the
			// threshold re-arms it.
			if((v.elementAt(i) == max) & !once){
				peaks.add(i);
				once = true;
			}
		}
		return peaks;
	}
	public double getMaxInNextn(Vector<Double> v, int pos, int interval){
		double max = -1;
		
		if(pos <0 || pos > v.size()-1)
			return -1;
		// For pos 2 and interval 3 the window covers indices 0 to 4.
		for(int i = pos-interval; i<pos+interval && i<v.size(); i++){
			if(i<0) continue;
			max = v.elementAt(i)> max ? v.elementAt(i) : max;
		}	
		return max;			
	}
	
	public double getMinInNextn(Vector<Double> v, int pos, int interval){
		double min = 100000;
		
		if(pos <0 || pos > v.size()-1)
			return -1;
		for(int i = pos-interval; i<pos+interval && i<v.size(); i++){
			if(i<0) continue;
			min = v.elementAt(i)< min ? v.elementAt(i) : min;
		}	
		return min;			
	}
	
	public int getMaxDeriInNextn(Vector<Double> v, int pos, int interval, double thres){
		double min = getMinInNextn(v, pos, interval);
		double max = 0.0;
		int rsIdx = -1;
		if(pos <0 || pos > v.size()-1)
			return -1;
		for(int i = pos-interval; i<pos+interval && i<v.size(); i++){
			// The search skips index 0 and starts from 0.0, so only positive values after the
			// first can win, while min still includes index 0.
			if(i<1) continue;
			if(v.elementAt(i)>max){
				max = v.elementAt(i) ;
				rsIdx = i;
			}
		}	
		return max - min > thres ?  rsIdx: -1;			
	}
	
	


}
