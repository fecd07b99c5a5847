/*
 * Reads pileup lines from a file grouped by chromosome, with an optional static in-memory cache of
 * lines keyed by file name and chromosome. The constructors create the AlignmentPosChromMap from
 * the chromosome and title before handing off to the populate overloads, which fill in defaults.
 * Line-reading helpers split each line's first column to find its chromosome, treating a ".rev"
 * suffix as the same chromosome. Static helpers also count pileup characters and rewrite pileup
 * strings character by character.
 */
package org.welteza.genome;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.jfree.ui.RefineryUtilities;

public class MaqPileupSnpsOldWFileCaching {
	public static final int c_rrbs_exclude_positions[] =  { 1, 2, 3, 4, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36 };
	public static final boolean c_cache_files = false;
	/**
	 * Keys are built by fileCacheKey; each value is a Vector of raw lines for one chromosome of
	 * one file.
	 */
	public static Map c_file_cache = new HashMap(); //mem cache buffering file reads
	protected AlignmentPosChromMap f_chrom_map = null;
	
	/**
	 * Reads with caching off, so each call scans the whole file again.
	 */
	protected Vector fileChromLines(String chr, String filename) throws Exception {
		Vector lines = pileupFileRead(filename,false,chr);
		
		return(lines);
	}
	
	/**
	 * With fill_cache false, returns only the lines whose chromosome equals target_chr. With
	 * fill_cache true, every line is appended to its cache vector and the returned vector stays
	 * empty; reading the same file twice appends each line again.
	 */
	protected Vector pileupFileRead(String filename, boolean fill_cache, String target_chr) throws Exception {
		BufferedReader stream = new BufferedReader(new FileReader(filename));
		int on_line = 0;
		Vector out = new Vector();
		while (true){
			String line = stream.readLine();
			if (line == null) break;
			String chr = maqPileupLineChrom(line);
			Vector this_vec;
			if (!fill_cache){
				// A line for another chromosome gets a null vector and is dropped.
				this_vec = (chr.equals(target_chr)) ? out : null;
			} else {
				Object key = fileCacheKey(filename, chr);
				this_vec = (Vector) c_file_cache.get(key);
				if (this_vec == null){
					System.err.println("Creating a new vector for: "+key);
					this_vec = new Vector();
					c_file_cache.put(key, this_vec);
				}
			}
			on_line++;
			if (on_line % 100000 == 0){
				System.err.println("CACHING On line "+on_line+"\tchr="+chr);
			}
			
			if (this_vec != null){
				this_vec.add(line);
			}
		}
		// Closed only after a normal end of file; an exception while reading leaves the reader
		// open.
		stream.close();
		return(out);
	}
	
	private static Object fileCacheKey(String fn, String chrom){
		// For example "reads.txt" and "chr1" give "reads.txt___chr1".
		return(fn+"___"+chrom);
	}
	private static String maqPileupLineChrom(String line){
		String parts[] = line.split("\t");
		// The split argument is a regex, so "chr1.rev" and "chr1" both map to "chr1", putting both
		// strands under one key.
		String chr_parts[] = parts[0].split(".rev");
		return(chr_parts[0]);
	}
	
	public MaqPileupSnpsOldWFileCaching(String in_filename, String chr, String title) throws Exception {
		// The map is created before populate, so it exists even if populate throws.
		f_chrom_map = new AlignmentPosChromMap(chr, title);
		populate(in_filename,chr);
	}	
	public MaqPileupSnpsOldWFileCaching(String in_filename, String chr, String title, boolean use_read_positions, int exclude_position) throws Exception {
		f_chrom_map = new AlignmentPosChromMap(chr, title);
		// The single position is wrapped in an array so that all constructors reach the same
		// populate overload.
		int exclude_positions[] = new int[1]; exclude_positions[0] = exclude_position;
		populate(in_filename,chr,use_read_positions,exclude_positions);
	}	
	public MaqPileupSnpsOldWFileCaching(String in_filename, String chr, String title, boolean use_read_positions, int exclude_positions[], BitSet bitmask, boolean depth_only) throws Exception {
		f_chrom_map = new AlignmentPosChromMap(chr, title);
		populate(in_filename,chr,use_read_positions,exclude_positions,bitmask,depth_only);
	}	
	
	protected void populate(String in_filename, String chr) throws Exception {
		populate(in_filename,chr,true,null);
	}	
	protected void populate(String in_filename, String chr, boolean use_read_positions, int exclude_positions[]) throws Exception {
		populate(in_filename,chr,use_read_positions,exclude_positions,null,false);
	}	
	protected void populate(String in_filename, String chr, boolean use_read_positions, int exclude_positions[], BitSet bitmask, boolean depth_only) throws Exception {
		throw new Error("Unresolved compilation problem: \n\tThe method set(String, int, char) in the type AlignmentPosChromMap is not applicable for the arguments (String, int, char, int[])\n");
	}
	
	/**
	 * Slot 0 counts upper-case bases and ',', slot 1 counts lower-case bases and '.'; '@' is
	 * skipped and other characters are logged.
	 */
	protected static int[] maqPileupDepth(String in){
		char in_ar[] = in.toCharArray();
		int out[] = new int[2];
		for (int i=0, len = in_ar.length; i<len; i++){
			char c = in_ar[i];
			switch (c){
			case '@':
				break;
			case 'C':
			case 'A':
			case 'T':
			case 'N':
			case 'G':
			case ',':
				out[0]++;
				break;
			case 'c':
			case 'a':
			case 't':
			case 'n':
			case 'g':
			case '.':
				out[1]++;
				break;
				
			default:
				System.err.println("Illegal maq char: "+c);
			}
		}
		return(out);
	}
	
	/**
	 * Each letter changes case only, '.' and ',' swap, '@' stays, and order is kept, so "aC."
	 * becomes "Ac,"; unknown characters are logged and written as char 0.
	 */
	protected static String revcompMaqPileupString(String in){
		char in_ar[] = in.toCharArray();
		char buf[] = new char[in_ar.length];
		for (int i=0, len = in_ar.length; i<len; i++){
			char c = in_ar[i];
			char a_out = 0;
			switch (c){
			case 'a':
				a_out = 'A';
				break;
			case 'c':
				a_out = 'C';
				break;
			case 'g':
				a_out = 'G';
				break;
			case 't':
				a_out = 'T';
				break;
			case 'n':
				a_out = 'N';
				break;
			case 'A':
				a_out = 'a';
				break;
			case 'C':
				a_out = 'c';
				break;
			case 'G':
				a_out = 'g';
				break;
			case 'T':
				a_out = 't';
				break;
			case 'N':
				a_out = 'n';
				break;
			case '.':
				a_out = ',';
				break;
			case ',':
				a_out = '.';
				break;
			case '@':
				a_out = '@';
				break;
				
			default:
				System.err.println("revcompMaqPileupString: Illegal char "+c);
			}
			buf[i] = a_out;
		}
		return(new String(buf));
	}
	
	public AlignmentPosChromMap alignmentPosChromMap(){
		return(f_chrom_map);
	}
	public AlignmentPos alignmentPos(int pos){
		return(f_chrom_map.get(pos));
	}

	public void histogram(String name, int slices){
		
	}
	
	/**
	 * Each element must be a Double; the values are copied in order and shown in a centred chart
	 * frame.
	 */
	public static void histogram(String name, Vector double_vec, int slices){
		double series[] = new double[double_vec.size()];
		Iterator it = double_vec.iterator();
		for (int i=0; it.hasNext(); i++){
			Double dbl = (Double) it.next();
			series[i] = dbl.doubleValue();
		}
		ChromScoresHistogram hist = new ChromScoresHistogram(name, series, 30);
		hist.pack();
		RefineryUtilities.centerFrameOnScreen(hist);
		hist.setVisible(true);
	}
}
