/*
 * Holds per-position pileup data for one chromosome in an AlignmentPosChromMap, read from a
 * stream. Each constructor first stores the repeat-mask setting, when one is given, and then hands
 * off to a chain of populate overloads, each of which fills in defaults and calls the next. Static
 * helpers pull a chromosome name from a line, count pileup characters into two groups, and
 * complement a pileup string. The accessors expose the map that populate is meant to leave in
 * f_chrom_map.
 */
package org.welteza.genome;

import java.io.BufferedReader;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jfree.ui.RefineryUtilities;

public class MaqPileupSnpsOld1_5 {
	public static final int c_rrbs_exclude_positions[] =  { 1, 2, 3, 4 };
	public static final boolean c_cache_files = false;
	public static Map c_file_cache = new HashMap();
	/**
	 * Anchored at line start, so only a leading name matches; a '.' ends the match, so "chr1.rev"
	 * yields "chr1".
	 */
	public static final Pattern c_chr_pattern = Pattern.compile("^chr[0-9A-Za-z_]+", Pattern.CASE_INSENSITIVE);
	protected AlignmentPosChromMap f_chrom_map = null;
	protected BitSet f_repmsk = null;
	public String f_repmsk_setting = "all";
	protected int f_masked_frac[] = new int[2];
	
	/**
	 * Returns the leading chromosome name, or null when the line does not start with "chr"; for
	 * example "chrX\t100\tA" gives "chrX".
	 */
	public static String maqLineFindChr(String in){
		String out = null;
		Matcher m = c_chr_pattern.matcher(in);
		if (m.find()){
			out = m.group();
		}
		return(out);
	}
	
	/**
	 * A null repmsk_filter keeps the default "all".
	 */
	public MaqPileupSnpsOld1_5(String in_filename, String chr, String title, BufferedReader open_stream, String repmsk_filter) throws Exception {
		if (repmsk_filter != null) f_repmsk_setting = repmsk_filter;
		populate(in_filename,chr,open_stream);
	}	
	public MaqPileupSnpsOld1_5(String in_filename, String chr, String title, boolean use_read_positions, int exclude_position, BufferedReader open_stream, String repmsk_filter) throws Exception {
		if (repmsk_filter != null) f_repmsk_setting = repmsk_filter;
		// Wraps the single position in a one-element array so every path reaches the same populate
		// overload.
		int exclude_positions[] = new int[1]; exclude_positions[0] = exclude_position;
		populate(in_filename,chr,use_read_positions,exclude_positions,open_stream);
	}	
	public MaqPileupSnpsOld1_5(String in_filename, String chr, String title, boolean use_read_positions, int exclude_positions[], BitSet bitmask, boolean depth_only, BufferedReader open_stream, String repmsk_filter) throws Exception {
		if (repmsk_filter != null) f_repmsk_setting = repmsk_filter;
		populate(in_filename,chr,use_read_positions,exclude_positions,bitmask,depth_only,open_stream);
	}	
	
	/**
	 * Defaults: read positions are used and no positions are excluded.
	 */
	protected void populate(String in_filename, String chr, BufferedReader open_stream) throws Exception {
		populate(in_filename,chr,true,null,open_stream);
	}	
	/**
	 * Defaults: no bitmask, and full pileup strings rather than depth only.
	 */
	protected void populate(String in_filename, String chr, boolean use_read_positions, int exclude_positions[], BufferedReader open_stream) throws Exception {
		populate(in_filename,chr,use_read_positions,exclude_positions,null,false,open_stream);
	}	
	protected void populate(String in_filename, String chr, boolean use_read_positions, int exclude_positions[], BitSet bitmask, boolean depth_only, BufferedReader open_stream) throws Exception {
		throw new Error("Unresolved compilation problem: \n\tAlignmentPosChromMap.c_min_singlestrand_depth cannot be resolved\n");
	}
	
	/**
	 * Returns a two-slot count: slot 0 counts upper-case bases and ',', slot 1 counts lower-case
	 * bases and '.'; for example "A,.g@" gives [2, 2].
	 */
	protected static int[] maqPileupDepth(String in){
		char in_ar[] = in.toCharArray();
		int out[] = new int[2];
		for (int i=0, len = in_ar.length; i<len; i++){
			char c = in_ar[i];
			switch (c){
			// '@' is skipped and counted in neither slot.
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
				
			// Unknown characters are logged and left out of both counts.
			default:
				System.err.println("Illegal maq char: "+c);
			}
		}
		return(out);
	}
	
	/**
	 * Complements each base and flips its case, swaps '.' and ',', and keeps '@'; character order
	 * is not reversed, so "aC." becomes "Tg,".
	 */
	protected static String revcompMaqPileupString(String in){
		char in_ar[] = in.toCharArray();
		char buf[] = new char[in_ar.length];
		for (int i=0, len = in_ar.length; i<len; i++){
			char c = in_ar[i];
			char a_out = 0;
			switch (c){
			case 'a':
				a_out = 'T';
				break;
			case 'c':
				a_out = 'G';
				break;
			case 'g':
				a_out = 'C';
				break;
			case 't':
				a_out = 'A';
				break;
			case 'n':
				a_out = 'N';
				break;
			case 'A':
				a_out = 't';
				break;
			case 'C':
				a_out = 'g';
				break;
			case 'G':
				a_out = 'c';
				break;
			case 'T':
				a_out = 'a';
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
				
			// An unknown character is logged and written as char 0, so the output always has the
			// input's length.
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
	/**
	 * Depends on f_chrom_map having been set by populate; before that it is null.
	 */
	public AlignmentPos alignmentPos(int pos){
		return(f_chrom_map.get(pos));
	}
	
	public void histogram(String name, int slices){
		
	}
	
	/**
	 * Every element of double_vec must be a Double, or the cast throws ClassCastException; the
	 * values are copied in iteration order into the array that is shown in a centred frame.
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
