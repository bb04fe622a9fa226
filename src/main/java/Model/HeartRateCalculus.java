/*
 * Turns ECG sample series into step series of heart-rate values. getHeartrateFromECGVector takes
 * first differences and keeps only absolute local maxima within a 15-sample window that exceed
 * threshold. It then replaces every sample with the value computed at the most recent surviving
 * peak. calculateHeartRate runs this on both leads into LHr and RHr.
 */
package Model;

import java.util.Vector;

public class HeartRateCalculus {
	Vector<Integer> LaLL= new Vector<Integer> ();
	Vector<Integer> RaLL= new Vector<Integer> ();
	Vector<Integer> LHr = new Vector<Integer> ();
	Vector<Integer> RHr = new Vector<Integer> ();
	int threshold = 50;
	
	public void calculateHeartRate(Vector<Integer> laLl, Vector<Integer> raLl, int threshold){
		// A threshold of 0 or less keeps the previous one, 50 by default.
		if(threshold > 0)
			this.threshold = threshold;
		setLHr(getHeartrateFromECGVector(laLl));
		setRHr(getHeartrateFromECGVector(raLl));
	}

	
	public Vector<Integer> getHeartrateFromECGVector(Vector<Integer> v){
		Vector<Integer> rs = new Vector<Integer>(); 
		rs.add(0);
		for(int i = 1; i<v.size(); i++){
			rs.add(v.elementAt(i)-v.elementAt(i-1));
		}
		
		// Select local maximum
		for(int i=0; i< rs.size(); i++){
			// getMaxInNext15 may zero entries of rs, rs[i] included, before rs[i] is read here.
			int max = getMaxInNext15(rs, i); 
			if(Math.abs(rs.elementAt(i)) < max)
				rs.set(i, 0);
			else
				rs.set(i, Math.abs(rs.elementAt(i)));
		}
		
		// recheck threshold
		for(int i=0; i<rs.size(); i++){
			if(Math.abs(rs.elementAt(i)) > threshold)
				rs.set(i, Math.abs(rs.elementAt(i)));
			else rs.set(i, 0);
		}
		
		// Add value
		int count = 0;
		int lastHr = -1;
		boolean firsttime = true;
		for(int i=0; i< rs.size(); i++){
			if(rs.elementAt(i)== 0){
				rs.set(i, lastHr);
				count++;
			}
			else {
				if(firsttime){
					lastHr = -1;
					firsttime = false;
				}
				else{
						// count is the number of zero samples since the previous peak: 60 gives
						// 51, 200 gives 15 tripled to 45, 120 gives 25 doubled to 50. Samples
						// before the second peak stay -1.
						lastHr = 3072/count;
						if(lastHr < 20)
							lastHr *=3;
						else if(lastHr < 30)
							lastHr *=2;
				}
			
				rs.set(i, lastHr);
				count = 0;
				
			}
		}
		
		return rs;
		
	}
	
	/**
	 * Scans indices pos-15 to pos+14 by absolute value and sets to 0, in v itself, any entry equal
	 * to a positive running maximum, so only the first of equal maxima survives.
	 */
	public int getMaxInNext15(Vector<Integer> v, int pos){
		int max = -1;
		int interval = 15;
		if(pos <0 || pos > v.size()-1)
			return -1;
		for(int i = pos-interval; i<pos+interval && i<v.size(); i++){
			if(i<0) 
				continue;
			int abs_i = Math.abs(v.elementAt(i));
			if(abs_i == max && max > 0)
				v.set(i, 0);
			max = abs_i > max ? abs_i : max;
		}	
		return max;		
	}
	
	public void printOutvector(Vector<Integer> v){
		for( int i:v){
			System.out.println(i);
		}
	}


	public Vector<Integer> getLaLL() {
		return LaLL;
	}


	public void setLaLL(Vector<Integer> laLL) {
		LaLL = laLL;
	}


	public Vector<Integer> getRaLL() {
		return RaLL;
	}


	public void setRaLL(Vector<Integer> raLL) {
		RaLL = raLL;
	}


	public Vector<Integer> getLHr() {
		return LHr;
	}


	public void setLHr(Vector<Integer> lHr) {
		LHr = lHr;
	}


	public Vector<Integer> getRHr() {
		return RHr;
	}


	public void setRHr(Vector<Integer> rHr) {
		RHr = rHr;
	}

	
}
