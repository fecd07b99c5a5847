/*
 * Holds the pileup state of one reference position: its reference base, a depth counter per strand
 * and, made only once a first base arrives, one buffer of observed bases per strand and read
 * position; clearReads drops bases and depths but keeps the reference base.
 */
package org.welteza.genome;

/**
 * One reference position: its reference base, its depth on each strand (0 forward, 1 reverse) and,
 * on each strand, the read bases seen at each read position from 1 to 36.
 */
public class AlignmentPos {
	public static final int c_max_read_pos = 36;
	public char f_ref;
	public int f_depth[] = new int[2];
	public StringBuffer f_bases[][] = null;	// [strand][read_pos], made with the first read
	
	public AlignmentPos(char ref){
		f_ref = ref;
	}
	
	public void addBase(int strand, int read_pos, char base){
		// Sized c_max_read_pos + 1 so read positions 1 to 36 index directly; slot 0 is never
		// filled.
		if (f_bases == null) f_bases = new StringBuffer[2][c_max_read_pos + 1];
		if (f_bases[strand][read_pos] == null) f_bases[strand][read_pos] = new StringBuffer();
		f_bases[strand][read_pos].append(base);
	}
	
	public boolean hasReads(int strand){
		if (f_bases == null) return(false);
		for (int p=1; p<=c_max_read_pos; p++){
			if (f_bases[strand][p] != null) return(true);
		}
		return(false);
	}
	
	public void clearReads(){
		f_bases = null;
		f_depth = new int[2];
	}
}
