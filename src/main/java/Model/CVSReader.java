/*
 * Loads rows of numbers from a separator-delimited text file into the shared values table and
 * serves column views of it. readFile must run first: it clears values, skips the header line, and
 * keeps only rows with at least three numbers after the first field is dropped. That minimum lets
 * getLaLl, getRaLl and getGSRValues read indices 1 and 2 directly. getMarker and readRecords scan
 * a separate tab-separated file without touching values.
 */
package Model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

public class CVSReader {
	/**
	 * One entry per kept data line, holding that line's numbers without its first field; every
	 * readFile call empties and refills it.
	 */
	Vector<Vector<Integer>> values = new Vector<Vector<Integer>>();
	/**
	 * Returns bare names, without the folder part, of regular files directly inside path whose
	 * name ends with ext; directories are skipped and subfolders are not searched.
	 */
	public Vector<String> getFilesList(String path, final String ext) {
		Vector<String> rs = new Vector<String>();
		File folder = new File(path);
        final File[] listOfFiles = folder.listFiles(); 

        for (int i = 0; i < listOfFiles.length; i++) 
        {

         if (listOfFiles[i].isFile()) 
             {
               String files = listOfFiles[i].getName();
                 if (files.endsWith(ext))
                 {
                    rs.add(files);
                 }
             }
        }
		return rs;
	}

	
	/**
	 * Overwrites filename with at most 3000 rows starting at beginIdx: 5000 rows with beginIdx
	 * 4000 give rows 4000 to 4999. Each value gets a leading comma, so every line starts with one.
	 * A beginIdx equal to the row count still creates the file, but empty.
	 */
	public void writeToFile(String filename, String separator, int beginIdx){
		if(values.size() == 0)
			return;
		if(values.size() < beginIdx)
			return;
		StringBuffer content = new StringBuffer();
		for(int i = beginIdx; i < beginIdx+3000 && i<values.size(); i++){
			Vector<Integer> v = values.elementAt(i);
			for(int val:v){
				 content.append(","+val);
			}
			content.append("\n");
		}
		
	    File aFile = new File(filename);
	    try {
			Writer output = new BufferedWriter(new FileWriter(aFile, false)); 
			try {
			    output.write(content.toString());
			}
			finally {
			    output.close();
			}
	    } catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public String readFile(String filename, String separator){
		values.clear();
		StringBuilder contents = new StringBuilder();
        try {
          BufferedReader input =  new BufferedReader(new FileReader(filename));
          try {
            String line = null; 
            // This first line is the header and is discarded, so it reaches neither values nor the
            // returned text.
            line = input.readLine();
            while (( line = input.readLine()) != null){
               contents.append(line);

               Vector<Integer> v = convertToValues(line, separator);
               // Shorter rows still go into the returned text but not into values.
               if(v.size()>=3)
            	   values.add(v);
              contents.append(System.getProperty("line.separator"));
            }
          }
          finally {
            input.close();
          }
        }
        catch (IOException ex){
          ex.printStackTrace();
        }
        return contents.toString();
	}

	/**
	 * Splits on separator as a regular expression, drops the first field and truncates the rest
	 * toward zero: "t,1.9,-2.7" with "," gives [1, -2]. A non-numeric field throws
	 * NumberFormatException, which readFile does not catch.
	 */
	public Vector<Integer> convertToValues(String s, String separator){
		Vector<Integer> v = new Vector<Integer>();
		String[] s_value = s.split(separator);
		for(int i=1; i< s_value.length; i++){
			v.add(Double.valueOf(s_value[i]).intValue());
		}
		return v;
	}
	
	public void printOutVector(){
		for(Vector<Integer> v: values){
			for(int val:v){
				System.out.print(val+"\t");
			}
			System.out.println();
		}
	}
	
	public Vector<Integer> getRaLl(){
		Vector<Integer> rs = new Vector<Integer>();
		for(int i=0; i< values.size(); i++){
			rs.add(values.elementAt(i).elementAt(2));
		}
		return rs;
	}
	
	public Vector<Integer> getLaLl(){
		Vector<Integer> rs = new Vector<Integer>();
		for(int i=0; i< values.size(); i++){
			rs.add(values.elementAt(i).elementAt(1));
		}
		
		return rs;
	}

	/**
	 * Skips the first line and returns the last tab-separated field, as an int, of the last line
	 * starting with markerName; the result is 0 when nothing matches or reading fails.
	 */
	public int getMarker(String filename,String markerName){
		int val=0;
		try {
	          BufferedReader input =  new BufferedReader(new FileReader(filename));
	          try {
	            String line = null; 
	            line = input.readLine();
	            while (( line = input.readLine()) != null){
	                if(line.startsWith(markerName)){
	                	String[] s = line.split("\t");
	                	val = Integer.valueOf(s[s.length-1]);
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
		return val;
	}
	
	
	/**
	 * Same scan as getMarker, but collects the last field of every matching line, in file order.
	 */
	public Vector<Integer> readRecords(String filename, String keyword){
		Vector<Integer> temp = new Vector<Integer>();
		try {
	          BufferedReader input =  new BufferedReader(new FileReader(filename));
	          try {
	            String line = null; 
	            line = input.readLine();
	            while (( line = input.readLine()) != null){
	                if(line.startsWith(keyword)){
	                	String[] s = line.split("\t");
	                	temp.add(Integer.valueOf(s[s.length-1]));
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
	
	/**
	 * Interleaves columns 1 and 2 of each row, so rows [a,b,c] and [d,e,f] give [b,c,e,f], twice
	 * as long as values.
	 */
	public Vector<Integer> getGSRValues(){
		Vector<Integer> rs = new Vector<Integer>();
		for(int i=0; i< values.size(); i++){
			rs.add(values.elementAt(i).elementAt(1));
			rs.add(values.elementAt(i).elementAt(2));
		}
        System.out.println("read values len: "+values.size()+"; GSR len: "+rs.size());
		return rs;
	}

}
