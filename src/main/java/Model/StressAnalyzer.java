/*
 * Reads ECG recordings from the data directory and event lists from the records directory, turns
 * the left and right lead signals into heart-rate series, and finds local maxima above and local
 * minima at or below each file's Baseline marker. Each recorded Error, Success or Added event is
 * mapped to a position by dividing it by 20 and adding the BeginBar marker, and is counted as
 * matched when an extremum falls near that position. analysisAll prints per-file and overall match
 * counts, while analyzeIndividualAll prints per-file ratios. Data and record files are paired by
 * their index in the two directory listings.
 */
package Model;

import java.util.List;
import java.util.Vector;

public class StressAnalyzer {

	// heartRate values vector
	Vector<Integer> hrValues = new Vector<Integer>();

	/**
	 * Passing "individual" as the first argument selects the per-file ratio report; any other
	 * argument, or none, runs the aggregate analysis.
	 */
	public static void main(String args[]) {
		StressAnalyzer stressAnalyzer = new StressAnalyzer();
		if (args.length > 0 && args[0].equals("individual"))
			stressAnalyzer.analyzeIndividualAll();
		else
			stressAnalyzer.analysisAll();
	}

	public void analyzeIndividualAll() {
		CVSReader reader = new CVSReader();
		HeartRateCalculus hrCalculus = new HeartRateCalculus();

		// These ECG files are tab separated, unlike the comma-separated ones read by analysisAll.
		Vector<String> ecgFiles = reader.getFilesList("data", "txt");
		Vector<String> recordFile = reader.getFilesList("records", "csv");
		Vector<Integer> peaks;
		Vector<Integer> mins;
		Vector<Integer> errList;
		Vector<Integer> sucList;
		Vector<Integer> addedErrList;

		for (int i = 0; i < ecgFiles.size(); i++) {
			// A skipped data file still uses up index i, so the record listing must keep an entry
			// at the same index for later files to stay paired.
			if (ecgFiles.get(i).contains("Repos")) {
				continue;
			}

			reader.readFile("data/" + ecgFiles.get(i), "\t");
			reader.getLaLl();
			reader.getRaLl();

			Vector<Integer> LHr = hrCalculus.getHeartrateFromECGVector(reader.getLaLl());
			Vector<Integer> RHr = hrCalculus.getHeartrateFromECGVector(reader.getRaLl());

			double ierroPerc;
			double isucPerc;
			double iaddedErrPerc;

			errList = reader.readRecords("records/" + recordFile.get(i), "Error");
			sucList = reader.readRecords("records/" + recordFile.get(i), "Success");
			addedErrList = reader.readRecords("records/" + recordFile.get(i), "Added");
			int baseline = reader.getMarker("records/" + recordFile.get(i), "Baseline");
			int beginId = reader.getMarker("records/" + recordFile.get(i), "BeginBar");
			// Half-width of the window used to find local extrema in the heart-rate series.
			int peakInt = 30;

			/* - - - - - - - - Left hand percentage - - - - - - - - */
			peaks = checkPeak(LHr, peakInt, baseline);
			mins = checkMin(LHr, peakInt, baseline);

			int occInt = 100;

			ierroPerc = getPercentOccurence(errList, peaks, occInt, beginId);
			isucPerc = getPercentOccurence(sucList, mins, occInt, beginId);
			iaddedErrPerc = getPercentOccurence(addedErrList, peaks, occInt, beginId);

			/* - - - - - - - - Right hand percentage - - - - - - - - */
			peaks = checkPeak(RHr, peakInt, baseline);
			mins = checkMin(RHr, peakInt, baseline);

			ierroPerc = getPercentOccurence(errList, peaks, occInt, beginId);
			isucPerc = getPercentOccurence(sucList, mins, occInt, beginId);
			iaddedErrPerc = getPercentOccurence(addedErrList, peaks, occInt, beginId);

			/* - - - - - - - - Both hand percentage - - - - - - - - */			
			peaks = mergeData(peaks, checkPeak(LHr, peakInt, baseline));
			mins = mergeData(mins, checkMin(LHr, peakInt, baseline));

			ierroPerc = getPercentOccurence(errList, peaks, occInt, beginId);
			isucPerc = getPercentOccurence(sucList, mins, occInt, beginId);
			iaddedErrPerc = getPercentOccurence(addedErrList, peaks, occInt, beginId);

			// Only the ratios from the merged both-hands extrema are printed.
			System.out.print("\t" + ierroPerc);
			System.out.print("\t" + isucPerc);
			System.out.println("\t" + iaddedErrPerc);

		}
	}

	
	public void analysisAll() {
		int erroCount = 0;
		int sucCount = 0;
		int addedErrCount = 0;
		int endPeakCount = 0;
		int c = 0;

		int nbPeak = 0;

		Vector<Integer> errOcc = new Vector<Integer>();
		Vector<Integer> sucOcc = new Vector<Integer>();
		Vector<Integer> addedErrOcc = new Vector<Integer>();

		CVSReader reader = new CVSReader();
		HeartRateCalculus hrCalculus = new HeartRateCalculus();

		Vector<String> ecgFiles = reader.getFilesList("data", "csv");
		Vector<String> recordFile = reader.getFilesList("records", "csv");

		for (int i = 0; i < ecgFiles.size(); i++) {
			if (ecgFiles.get(i).contains("Repos")) {
				continue;
			}
			
			// Counts the data files actually processed, which is the denominator of the end-peak
			// ratio.
			c++;
			reader.readFile("data/" + ecgFiles.get(i), ",");
			reader.getLaLl();
			reader.getRaLl();

			Vector<Integer> LHr = hrCalculus.getHeartrateFromECGVector(reader.getLaLl());
			Vector<Integer> RHr = hrCalculus.getHeartrateFromECGVector(reader.getRaLl());

			Vector<Integer> errList = reader.readRecords("records/" + recordFile.get(i), "Error");
			Vector<Integer> sucList = reader.readRecords("records/" + recordFile.get(i), "Success");
			Vector<Integer> addedErrList = reader.readRecords("records/" + recordFile.get(i), "Added");

			erroCount += errList.size();
			sucCount += sucList.size();
			addedErrCount += addedErrList.size();

			Vector<Integer> ierroPerc;
			Vector<Integer> isucPerc;
			Vector<Integer> iaddedErrPerc;

			int baseline = reader.getMarker("records/" + recordFile.get(i), "Baseline");
			int beginId = reader.getMarker("records/" + recordFile.get(i), "BeginBar");

			int peakInt = 30;
			int baselinePeak = baseline;
			int baselineMin = baseline;

			int occInt = 100;

			Vector<Integer> peaks = checkPeak(RHr, peakInt, baselinePeak);
			Vector<Integer> mins = checkMin(RHr, peakInt, baselineMin);
			peaks = mergeData(peaks, checkPeak(LHr, peakInt, baselinePeak));
			mins = mergeData(mins, checkMin(LHr, peakInt, baselineMin));

			ierroPerc = checkOccurences(errList, peaks, occInt, beginId);
			isucPerc = checkOccurences(sucList, mins, occInt, beginId);
			iaddedErrPerc = checkOccurences(addedErrList, peaks, occInt, beginId);

			// A file counts once if any merged peak lies within 100 of the position 3000 after
			// BeginBar.
			endPeakCount += checkOccurrence(peaks, occInt, beginId + 3000) > 0 ? 1 : 0;

			errOcc.addAll(ierroPerc);

			sucOcc.addAll(isucPerc);
			addedErrOcc.addAll(iaddedErrPerc);

			nbPeak += peaks.size();

			System.out.print("i:    " + i);
			System.out.print("\t" + ierroPerc.size() + "\t" + errList.size());
			System.out.print("\t" + isucPerc.size() + "\t" + sucList.size());
			System.out.print("\t" + iaddedErrPerc.size() + "\t" + addedErrList.size());
			System.out.print("\t" + (checkOccurrence(peaks, occInt, beginId + 3000) > 0 ? 1 : 0));
			System.out.println("\t" + peaks.size());

		}

		System.out.println("Total:");
		// These are double divisions, so if no events of a kind exist across all files, 0.0/0
		// prints NaN.
		System.out.print("\t" + ((double) errOcc.size() / erroCount));
		System.out.print("\t" + ((double) sucOcc.size() / sucCount));
		System.out.println("\t" + ((double) addedErrOcc.size() / addedErrCount));

		System.out.println("End peak:\t" + endPeakCount + "\t" + c + "\t" + ((double) endPeakCount / c));

		System.out.println("Total nb Errors:\t" + nbPeak);

	}

	/**
	 * Merge 2 sorted list.
	 * 
	 * @param l
	 *            first sorted list
	 * @param r
	 *            second sorted list
	 * @return the merged sorted list
	 */
	public Vector<Integer> mergeData(Vector<Integer> l, Vector<Integer> r) {
		// Values present in both lists are kept once, while duplicates inside a single list are
		// kept. Example: l=[3,7] and r=[5,7,9] give [3,5,7,9].
		int i = 0;
		int j = 0;

		Vector<Integer> rs = new Vector<Integer>();

		while (i < l.size() & j < r.size()) {
			if (r.get(j).intValue() == l.get(i).intValue()) {
				rs.add(l.get(i));
				i++;
				j++;
			} else if (l.get(i) < r.get(j)) {
				rs.add(l.get(i));
				i++;
			} else if (r.get(j) < l.get(i)) {
				rs.add(r.get(j));
				j++;
			}
		}

		// After the first loop at most one list has elements left, so only one of these tail loops
		// adds anything.
		while (j < r.size()) {
			rs.add(r.get(j));
			j++;
		}

		while (i < l.size()) {
			rs.add(l.get(i));
			i++;
		}

		return rs;
	}

	/**
	 * Returns the fraction of ref events with at least one tobeCounted value in the half-open
	 * range [val-interval, val+interval). The scan relies on tobeCounted being sorted ascending
	 * and restarts at index 0 for every event. Example: beginId=1000, event 4000, interval 100
	 * gives val=1200, so values from 1100 up to 1299 match.
	 */
	public double getPercentOccurence(Vector<Integer> ref, Vector<Integer> tobeCounted, int interval, int beginId) {

		Vector<Integer> counts = new Vector<Integer>();

		if (tobeCounted.size() == 0) {
			return 0;
		}

		if (ref.size() == 0) {
			return 0;
		}

		for (int i = 0; i < ref.size(); i++) {

			int val = beginId + ref.get(i) / 20;

			// find the peak for each error
			int j = 0;
			while (tobeCounted.get(j) < val - interval) {
				j++;
				if (j >= tobeCounted.size()) {
					break;
				}
			}

			int c = 0;

			// When every value lies below this event's range, the loop ends and the remaining
			// events count as unmatched.
			if (j >= tobeCounted.size()) {
				break;
			}

			while (tobeCounted.get(j) < val + interval) {
				j++;
				c++;
				if (j >= tobeCounted.size()) {
					break;
				}
			}

			if (c > 0) {
				// Only the size of counts is used. The stored value is the last match in the
				// range.
				counts.add(tobeCounted.get(j - 1));
			}
		}

		return (double) counts.size() / ref.size();

	}

	/**
	 * Returns how many values of the ascending list fall in [pos-interval, pos+interval), or 0 for
	 * an empty list. Example: values [50,120,180,260] with pos 150 and interval 100 give 3.
	 */
	public int checkOccurrence(Vector<Integer> tobeCounted, int interval, int pos) {

		int counts = 0;

		if (tobeCounted.size() == 0) {
			return counts;
		}

		// skip the values lying before the interval around pos
		int j = 0;
		while (tobeCounted.get(j) < pos - interval) {
			j++;
			if (j >= tobeCounted.size()) {
				break;
			}
		}

		if (j >= tobeCounted.size()) {
			return 0;
		}

		int c = 0;
		while (tobeCounted.get(j) < pos + interval) {
			j++;
			c++;
			if (j >= tobeCounted.size()) {
				break;
			}
		}

		if (c > 0) {
			counts = c;
		}

		return counts;

	}

	/**
	 * Follows the same matching as getPercentOccurence, but returns one matched value per matched
	 * ref event instead of a ratio.
	 */
	public Vector<Integer> checkOccurences(Vector<Integer> ref, Vector<Integer> tobeCounted, int interval, int beginId) {

		Vector<Integer> counts = new Vector<Integer>();

		if (tobeCounted.size() == 0) {
			return counts;
		}

		if (ref.size() == 0) {
			return counts;
		}

		for (int i = 0; i < ref.size(); i++) {

			int val = beginId + ref.get(i) / 20;

			int j = 0;
			while (tobeCounted.get(j) < val - interval) {
				j++;
				if (j >= tobeCounted.size()) {
					break;
				}
			}

			int c = 0;

			if (j >= tobeCounted.size()) {
				return counts;
			}

			while (tobeCounted.get(j) < val + interval) {
				j++;
				c++;
				if (j >= tobeCounted.size()) {
					break;
				}
			}

			if (c > 0) {
				counts.add(tobeCounted.get(j - 1));
			}
		}

		return counts;

	}

	/**
	 * Records index i when its value equals the maximum of the window around it and that maximum
	 * exceeds threshold. The once flag keeps a run of equal maxima, such as the plateau [80,80] in
	 * [70,80,80,60], to its first index. The flag resets only at an above-threshold sample that is
	 * not the window maximum. The indices come out ascending, which the merge and matching methods
	 * need.
	 */
	public Vector<Integer> checkPeak(Vector<Integer> values, int interval, int threshold) {

		Vector<Integer> peaks = new Vector<Integer>();
		boolean once = false;

		for (int i = 0; i < values.size(); i++) {

			int max = getMaxInNextn(values, i, interval);

			if (max > threshold) {

				if (values.elementAt(i) != max) {
					once = false;
				}

				if (values.elementAt(i) == max & !once) {
					peaks.add(i);
					once = true;
				}

			}
		}

		return peaks;
	}

	public Vector<Integer> checkDerivativePeaks(Vector<Integer> v, int interval, int threshold) {
		int pos;
		int lastPos = -1;
		Vector<Integer> peaks = new Vector<Integer>();

		for (int i = 0; i < v.size(); i++) {
			pos = getMaxDeriInNextn(v, i, interval, threshold);
			// lastPos stops one position from being added again by consecutive windows that pick
			// it. A position that returns later after a different one can still repeat.
			if (pos > -1&& lastPos != pos) {
				peaks.add(pos);
				lastPos = pos;
			}
		}

		return peaks;
	}

	/**
	 * Each mean covers interval values starting at i and is cut short at the end. Example: size 5,
	 * interval 3 gives means over [0,3), [1,4), [2,5), [3,5) and [4,5).
	 */
	public Vector<Double> getMean(Vector<Integer> values, int interval) {
		Vector<Double> rs = new Vector<Double>();
		for (int i = 0; i < values.size(); i++) {
			int end = i + interval > values.size() ? values.size() : i + interval;
			rs.add(mean(values.subList(i, end)));
		}
		return rs;
	}

	public double mean(List<Integer> list) {
		// The int sum can overflow on long or large-valued lists. An empty list gives NaN.
		int sum = 0;

		for (int val : list) {
			sum += val;
		}
		return (double) sum / list.size();
	}

	/**
	 * Mirrors checkPeak for minima, but a minimum equal to threshold also qualifies.
	 */
	public Vector<Integer> checkMin(Vector<Integer> values, int interval, int threshold) {

		Vector<Integer> peaks = new Vector<Integer>();
		boolean once = false;

		for (int i = 0; i < values.size(); i++) {

			int min = getMinInNextn(values, i, interval);

			if (min <= threshold) {

				if (values.elementAt(i) != min) {
					once = false;
				}

				if (values.elementAt(i) == min & !once) {
					peaks.add(i);
					once = true;
				}

			}
		}

		return peaks;
	}

	public int getMaxInNextn(Vector<Integer> v, int pos, int interval) {
		int max = -1;

		if (pos < 0 || pos > v.size() - 1) {
			return -1;
		}

		// The window runs from pos-interval up to pos+interval-1, clipped to the vector. The start
		// value of -1 means values below -1 are never reported.
		for (int i = pos - interval; i < pos + interval && i < v.size(); i++) {
			if (i >= 0) {
				max = v.elementAt(i) > max ? v.elementAt(i) : max;
			}

		}

		return max;
	}

	public int getMinInNextn(Vector<Integer> v, int pos, int interval) {
		// The start value of 1000 caps the result, so a window holding only values of 1000 or more
		// reports 1000. An out-of-range pos returns -1.
		int min = 1000;

		if (pos < 0 || pos > v.size() - 1) {
			return -1;
		}

		for (int i = pos - interval; i < pos + interval && i < v.size(); i++) {
			if (i >= 0) {
				min = v.elementAt(i) < min ? v.elementAt(i) : min;
			}

		}

		return min;
	}

	public int getMaxDeriInNextn(Vector<Integer> v, int pos, int interval, double thres) {
		// The window minimum is computed before the range check. For an invalid pos the method
		// returns -1 either way.
		double min = getMinInNextn(v, pos, interval);
		double max = 0.0;
		int rsIdx = -1;

		if (pos < 0 || pos > v.size() - 1) {
			return -1;
		}

		// Finds the index of the largest value in the window, skipping index 0. Because max starts
		// at 0, a window with no positive value leaves rsIdx at -1. The index is returned only
		// when that largest value exceeds the window minimum by more than thres.
		for (int i = pos - interval; i < pos + interval && i < v.size(); i++) {
			if (i >= 1) {
				if (v.elementAt(i) > max) {
					max = v.elementAt(i);
					rsIdx = i;
				}
			}
		}

		return (max - min) > thres ? rsIdx : -1;
	}

	/**
	 * @return the hrValues
	 */
	public Vector<Integer> getHrValues() {
		// Returns the field's own vector, so changes made by callers affect this analyzer's state.
		return hrValues;
	}

	/**
	 * @param hrValues
	 *            the hrValues to set
	 */
	public void setHrValues(Vector<Integer> hrValues) {
		this.hrValues = hrValues;
	}

}
