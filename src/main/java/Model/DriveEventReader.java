/*
 * Reads tab-separated physiology recordings and event logs into these fields and relates them.
 * readGsrData and readEcgData each join the first and last file of the list with a block of zero
 * lines between them, then split numeric columns into gsr, or into lall and rall. readObsAdded
 * collects the time field of "light added" events. getObsAddedMarks then locates those times in
 * the stored GSR or ECG lines, so both reads must come first.
 */
package Model;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class DriveEventReader {
	Vector<String> obsAddedList = new Vector<String>();
	Vector<String> gsrList = new Vector<String>();
	Vector<Integer> gsr = new Vector<Integer>();
	
	Vector<Integer> lall = new Vector<Integer>();
	Vector<Integer> rall = new Vector<Integer>();

	Vector<String> ecgList = new Vector<String>();
	
	/**
	 * The old vector is emptied before the reference is replaced, so a caller still holding it
	 * from a getter sees it empty; the other two setters do the same.
	 */
	public void setRaLl(Vector<Integer> v){
		rall.clear();
		rall = v;
	}
	
	public void setLaLl(Vector<Integer> v){
		lall.clear();
		lall = v;
	}
	
	public void setGsr(Vector<Integer> v){
		gsr.clear();
		gsr = v;
	}

	public Vector<Integer> getRaLl(){
		return rall;
	}
	
	public Vector<Integer> getLaLl(){
		return lall;
	}
	
	public Vector<Integer> getGsr(){
		return gsr;
	}
		/** recheck GSR values and put them to Vector gsr*/
	private void getGSRValues(){
		gsr.clear();
		for(int i = 0; i < gsrList.size(); i++){
			String[] val = gsrList.elementAt(i).split("\t");
			// Lines with fewer than four fields are skipped; the five-field padding lines add
			// zeros. Non-integer columns 2 or 3 throw NumberFormatException.
			if(val.length >=4){
				gsr.add(Integer.valueOf(val[2]));
				gsr.add(Integer.valueOf(val[3]));
			}
		}
        System.out.println("read values len: "+gsrList.size()+"; GSR len: "+gsr.size());
	}
	
	public Vector<Integer> getObsAddedMarks(boolean wGsr){
		Vector<String> ref = gsrList;
		
		if(!wGsr)
			ref = ecgList;
		int idx = 0;
		int endIdx = obsAddedList.size();
		Vector<Integer> vIdx = new Vector<Integer>();
		if(endIdx <= 0)
			return vIdx;
			String time = obsAddedList.elementAt(idx);
		 for(int i=0; i< ref.size(); i++){
			if (ref.elementAt(i).contains(time) ){
			vIdx.add(i);
			if(++idx >= endIdx) 
				return vIdx;
			time = obsAddedList.elementAt(idx);
			}
		}
		return vIdx;
	}
	
	/**
	 * Keeps the first tab-separated field of every non-blank line containing event anywhere; no
	 * header line is skipped.
	 */
	public Vector<String> readdriveEvents(String filename, String event){
		Vector<String> temp = new Vector<String>();
		try {
	          BufferedReader input =  new BufferedReader(new FileReader(filename));
	          try {
	            String line = null; 
	            while (( line = input.readLine()) != null){
	            	if(line.trim().length() !=0 && line.contains(event)){
						String[] s = line.split("\t");
						temp.add(s[0]);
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
		
		return temp;
	}

	public Vector<Integer> readGsrData(Vector<String> gsrfiles) {
		gsrList.removeAllElements();
		gsrList.addAll(readPysioData(gsrfiles.firstElement()));
		// 100 lines of five zero fields separate the two files; a one-entry list reads the same
		// file twice.
		gsrList.addAll(creatNullData(4, 100));
		gsrList.addAll(readPysioData(gsrfiles.lastElement()));
		getGSRValues();
		return gsr;
	}
	
	public Vector<String> readEcgData(Vector<String>gsrfiles){
		ecgList.removeAllElements();
		String ecgfile = gsrfiles.firstElement();
		ecgfile = ecgfile.replace("GSR", "ECG");
		ecgList.addAll(readPysioData(ecgfile));
		ecgList.addAll(creatNullData(3, 512));
		ecgfile = gsrfiles.lastElement();
		ecgfile = ecgfile.replace("GSR", "ECG");
		ecgList.addAll(readPysioData(ecgfile));
			
			rall.clear();
			lall.clear();
			for(int i=0; i<ecgList.size(); i++){
				String[] s = ecgList.elementAt(i).split("\t");
				// Column 2 goes to lall and column 3 to rall; the 512 four-field padding lines add
				// zeros to both.
				if(s.length >=4){
					rall.add(Integer.valueOf(s[3]));
					lall.add(Integer.valueOf(s[2]));
				}
			}
		return ecgList;
	}
	
	public Vector<String> readObsAdded(String filename) {
		obsAddedList.removeAllElements();
		obsAddedList.addAll(readdriveEvents(filename, "light added"));
		return obsAddedList;
	}

	/**
	 * Builds size identical lines of nbTab+1 tab-separated zeros, e.g. nbTab 3 gives "0\t0\t0\t0";
	 * size 0 or below gives an empty vector.
	 */
	public Vector<String> creatNullData(int nbTab, int size){
		Vector<String> rs = new Vector<String>();
		if(size == 0)
			return rs;
		String s = "";
		for (int i=0; i<nbTab; i++){
			s+="0\t";
		}
		s+="0";
		for(int i = 0; i< size; i++){
			rs.add(new String(s));
		}
		return rs;
	}
	/**
	 * Keeps every non-blank line, header lines included; a read error leaves what was read so far.
	 */
	public Vector<String> readPysioData(String filename){
		Vector<String> temp = new Vector<String>();
		try {
	          BufferedReader input =  new BufferedReader(new FileReader(filename));
	          try {
	            String line = null; 
	            	while (( line = input.readLine()) != null){
	            	if(line.trim().length() !=0){
	            		temp.add(line);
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
		return temp;
	}

}
