/*
 * Loads one chromosome at a time from a tab-separated pileup stream into an AlignmentPosChromMap.
 * The constructors store the repeat-mask setting and pass through populate overloads that fill in
 * defaults. The full populate reads lines until the chromosome name changes, then resets the
 * stream to that line so the next object built on the same stream starts there. Lines from ".rev"
 * chromosomes are mirrored onto forward coordinates and complemented. f_total_bases_read is
 * static, so it adds up across every instance.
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

public class MaqPileupSnpsOld2 {
	public static final int c_rrbs_exclude_positions[] =  { 1, 2, 3, 4 };
	public static final boolean c_cache_files = false;
	public static Map c_file_cache = new HashMap();
	public static final Pattern c_chr_pattern = Pattern.compile("^chr[0-9A-Za-z_]+", Pattern.CASE_INSENSITIVE);
	/**
	 * Sum of the coverage column over every parsed line, shared by all instances.
	 */
	public static long f_total_bases_read = 0;
	protected AlignmentPosChromMap f_chrom_map = null;
	protected BitSet f_repmsk = null;
	public String f_repmsk_setting = "all";
	/**
	 * Slot 1 counts lines parsed while a repeat mask is loaded, slot 0 those kept because their
	 * bit is set.
	 */
	protected int f_masked_frac[] = new int[2];
	
	public static String maqLineFindChr(String in){
		String out = null;
		Matcher m = c_chr_pattern.matcher(in);
		if (m.find()){
			out = m.group();
		}
		// Drops names that end in "_random", so "chr1_random" yields null and that line is skipped
		// like one with no name.
		if (out == null || out.matches(".*_random")) out = null;
		return(out);
	}
	
	public MaqPileupSnpsOld2(String in_filename, String chr, String title, BufferedReader open_stream, String rep_msk_filter) throws Exception {
		if (rep_msk_filter != null) f_repmsk_setting = rep_msk_filter;
		populate(in_filename,chr,open_stream);
	}	
	public MaqPileupSnpsOld2(String in_filename, String chr, String title, boolean use_read_positions, int exclude_position, BufferedReader open_stream, String rep_msk_filter) throws Exception {
		if (rep_msk_filter != null) f_repmsk_setting = rep_msk_filter;
		int exclude_positions[] = new int[1]; exclude_positions[0] = exclude_position;
		populate(in_filename,chr,use_read_positions,exclude_positions,open_stream);
	}	
	public MaqPileupSnpsOld2(String in_filename, String chr, String title, boolean use_read_positions, int exclude_positions[], BitSet bitmask, boolean depth_only, BufferedReader open_stream, String rep_msk_filter) throws Exception {
		if (rep_msk_filter != null) f_repmsk_setting = rep_msk_filter;
		populate(in_filename,chr,use_read_positions,exclude_positions,bitmask,depth_only,open_stream);
	}	
	
	protected void populate(String in_filename, String chr, BufferedReader open_stream) throws Exception {
		populate(in_filename,chr,true,null,open_stream);
	}	
	protected void populate(String in_filename, String chr, boolean use_read_positions, int exclude_positions[], BufferedReader open_stream) throws Exception {
		populate(in_filename,chr,use_read_positions,exclude_positions,null,false,open_stream);
	}	
	protected void populate(String in_filename, String chr, boolean use_read_positions, int exclude_positions[], BitSet bitmask, boolean depth_only, BufferedReader open_stream) throws Exception {
		// Only a null bitmask is accepted.
		if (bitmask != null) throw new Exception("Don't know how to handle bitmask yet in new Pileup populate");
		
		//Pileup lines: chrom, position, ref nuc, coverage, pileup string; with 8+ columns, base quals at 5 and read positions at 7
		
		System.err.println("populate");
		
		// A null list is treated as empty, so the vector below is all false.
		if (exclude_positions == null){
			exclude_positions = new int[0];
		}
		// Indexed by read position from 0 to AlignmentPos.c_max_read_pos and passed on to
		// addMaqPileupString.
		boolean exclude_positions_vect[] = new boolean[AlignmentPos.c_max_read_pos + 1];
		boolean default_on = false;
		for (int i=0; i<exclude_positions.length; i++){
			if (exclude_positions[i] < 0){
				// Any one negative entry flips the meaning for the whole list, not only for that
				// entry.
				default_on = true;  //If negative, mean the flag for *not* using the positions (eg special case for rrbs)
			}
		}
		for (int i=0; i<exclude_positions_vect.length; i++){
			exclude_positions_vect[i] = default_on;
		}
		// Listed positions, taken by absolute value, get the opposite of the default: {3} sets
		// only index 3 true, while {-1,-2} sets every index true except 1 and 2; positions above
		// c_max_read_pos are ignored.
		for (int i=0; i<exclude_positions.length; i++){
			int pos = Math.abs(exclude_positions[i]);
			if (pos <= AlignmentPos.c_max_read_pos){
				exclude_positions_vect[pos] = !default_on;
			}
		}
		System.err.println("Exclude positions: "+ListUtils.excelLine(exclude_positions_vect));
		
		int on_line = 0;
		int num_added = 0;
		String old_base_chr = null;
		boolean finished = false;
		// Reads until the chromosome name changes, so one call loads one chromosome; the stream is
		// reset to the line that shows the change, so the next call starts there.
		while (!finished){
			String line = open_stream.readLine();
			if (line == null) break;
			
			// Lines with no usable chromosome name are counted but skip parsing, though the mark
			// below still moves past them.
			String base_chr = maqLineFindChr(line);
			
			on_line++;
			if (on_line % 100000 == 0){
				System.err.println("On line "+on_line+"\tnum added "+num_added+"\tchrom="+base_chr);
			}
			if (base_chr != null){
				if (old_base_chr != null && !old_base_chr.equals(base_chr)){
					int chr_num = new ChromFeatures().chrom_from_public_str(base_chr); 
					System.err.println("Finishing "+old_base_chr+" (new="+base_chr+", chr_num="+chr_num+")");
					finished = true;
					// Returns the stream to the mark set after the previous line, so the line with
					// the new name is read again by the next populate call.
					open_stream.reset();
					f_repmsk = null;
					// Loads the mask for the new chromosome only when its number is positive;
					// otherwise f_repmsk stays null.
					if (chr_num > 0){
						f_repmsk = MiscUtils.repeatBitmask(f_repmsk_setting, chr_num);
					}
				} else {
					if (old_base_chr == null){
						// The map is created from the first named line, so a stream with no such
						// line leaves f_chrom_map null.
						f_chrom_map = new AlignmentPosChromMap(base_chr, in_filename);
						int chr_num = new ChromFeatures().chrom_from_public_str(base_chr); 
						System.err.println("Starting (new="+base_chr+", chr_num="+chr_num+")");
						if (chr_num > 0){
							f_repmsk = MiscUtils.repeatBitmask(f_repmsk_setting, chr_num);
						}
					}
					
					// Columns: 0 chromosome, 1 position, 2 reference base, 3 coverage, 4 pileup
					// string.
					String line_items[] = line.split("\t");
					String line_chr = line_items[0];
					int line_pos = Integer.parseInt(line_items[1]);
					char line_ref = line_items[2].charAt(0);
					int line_count = Integer.parseInt(line_items[3]);
					String base_pileup_string = line_items[4];
					f_total_bases_read += line_count;
					boolean rev_comp = line_chr.endsWith(".rev");
					if (rev_comp){
						// The argument is a regex, so its '.' matches any character before "rev".
						String raw_line_chr = line_chr.replaceAll(".rev", "");
						int chr_len = DbGoldAssemblyFeatures.chromLengthStaticHg18(raw_line_chr);
						// Mirrors the position onto the forward strand: with chromosome length
						// 1000, position 1 becomes 1000 and 1000 becomes 1.
						line_pos = chr_len - line_pos + 1;
						line_ref = MiscUtils.revCompNuc(line_ref);
						base_pileup_string = revcompMaqPileupString(base_pileup_string);
					}
					// Stored under the chr argument rather than the name read from the line.
					f_chrom_map.set(chr,line_pos,line_ref);
					
					if (f_repmsk != null){
						f_masked_frac[1]++;
					}
					// With no mask every line is kept; with a mask only positions whose bit is set
					// are kept.
					if (f_repmsk == null || f_repmsk.get(line_pos)){  //only keep masked fraction
						if (f_repmsk != null && f_repmsk.get(line_pos)){
							f_masked_frac[0]++;
						}
						
						if (depth_only){
							int depth[] = maqPileupDepth(base_pileup_string);
							f_chrom_map.addDepth(line_pos,depth);
						} else {
							// With 8 or more columns, read positions come from column 7 and base
							// qualities from column 5; with 6 or 7 columns, column 5 is taken as
							// read positions and qualities are null; with 5 columns both are null.
							int pos_ind = (line_items.length >= 8) ? 7 : 5;
							String read_positions = line_items.length > pos_ind ? line_items[pos_ind] : null;
							String base_quals = (line_items.length >= 8) ? line_items[5]: null;
							f_chrom_map.addMaqPileupString(line_pos,base_pileup_string, read_positions, exclude_positions_vect, use_read_positions, base_quals);
						}
						num_added++;
					}
				}
				old_base_chr = base_chr;
			}
			// Marked after every line so a reset lands at the start of the next line; a line
			// longer than 32000 characters would invalidate the mark and make reset throw.
			open_stream.mark(32000);
		}
		
		f_chrom_map.removeOutOfRangeDepths(AlignmentPosChromMap.c_min_depth, AlignmentPosChromMap.c_max_depth);
		
		System.err.println("Done populate");
		// Uses double division; with no mask loaded both counts are 0 and the percentage prints as
		// NaN.
		System.err.println(f_repmsk_setting+" retained "+(100. * f_masked_frac[0] / f_masked_frac[1])+"% of nucs");
	}

	
	/**
	 * Same grouping as in the other pileup readers: slot 0 counts upper-case bases and ',', slot 1
	 * counts lower-case bases and '.', and '@' is skipped.
	 */
	public static int[] maqPileupDepth(String in){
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
	 * Complements and flips the case of each base, so "aC." becomes "Tg,"; unknown characters
	 * become char 0.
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
	 * Each element must be a Double; the values are copied in iteration order, and the chart frame
	 * is centred and shown.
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
