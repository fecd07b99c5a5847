/*
 * Keeps one chromosome's positions in a TreeMap keyed by Integer, so iteration runs in ascending
 * position. A position must be created with set before addDepth or addMaqPileupString touch it,
 * since both dereference get(pos) directly. Loading fills depths and per-read-position bases,
 * removeOutOfRangeDepths then empties positions outside a depth range, and
 * contextTransitionsSingleNuc tallies the remaining bases by their reference neighbourhood.
 * c_min_depth and c_max_depth are static, so they are shared by every map and reported by
 * paramsString.
 */
package org.welteza.genome;

import java.util.Iterator;
import java.util.TreeMap;

/**
 * The positions of one chromosome block, in position order.
 */
public class AlignmentPosChromMap {
	public static int c_min_depth = 1;
	public static int c_max_depth = 1000;
	protected String f_chr;
	protected TreeMap f_positions = new TreeMap();	// pos => AlignmentPos
	
	public AlignmentPosChromMap(String chr, String title){
		f_chr = chr;
	}
	
	public static String paramsString(){
		return("min_depth="+c_min_depth+",max_depth="+c_max_depth);
	}
	
	/**
	 * Records the reference base at pos; the map has its own chromosome, so chr may be null.
	 */
	public void set(String chr, int pos, char ref){
		// An existing position keeps its reads and depths; only its reference base is replaced.
		AlignmentPos ap = get(pos);
		if (ap == null){
			f_positions.put(pos, new AlignmentPos(ref));
		} else {
			ap.f_ref = ref;
		}
	}
	
	public AlignmentPos get(int pos){
		return((AlignmentPos)f_positions.get(pos));
	}
	
	public void addDepth(int pos, int depth[]){
		AlignmentPos ap = get(pos);
		ap.f_depth[0] += depth[0];
		ap.f_depth[1] += depth[1];
	}
	
	/**
	 * Adds each read base after the '@' on its strand at its read position; ',' and '.' stand for
	 * the reference base. Without read positions every base counts at read position 1. Bases whose
	 * read position is excluded or above 36 are skipped, but count in the depth.
	 */
	public void addMaqPileupString(int pos, String pileup, String read_positions, boolean exclude_positions_vect[], boolean use_read_positions, String base_quals){
		AlignmentPos ap = get(pos);
		// With no '@', indexOf gives -1, so the whole string is taken as bases.
		String bases = pileup.substring(pileup.indexOf('@') + 1);
		// The i-th comma-separated item is the read position of the i-th base, so both lists must
		// have the same length.
		String read_pos_items[] = (use_read_positions && read_positions != null) ? read_positions.split(",") : null;
		for (int i=0; i<bases.length(); i++){
			char c = bases.charAt(i);
			// '.' and lowercase letters go to strand 1, ',' and uppercase letters to strand 0; for
			// example "@,T" puts the reference base and T on strand 0.
			int strand = (c == '.' || Character.isLowerCase(c)) ? 1 : 0;
			char base = (c == ',' || c == '.') ? ap.f_ref : Character.toUpperCase(c);
			int read_pos = (read_pos_items == null) ? 1 : Integer.parseInt(read_pos_items[i]);
			// Depth is counted before the read-position filter, so skipped bases still count
			// toward the depth range.
			ap.f_depth[strand]++;
			// The bound check runs first, so exclude_positions_vect needs at least 37 entries and
			// is never indexed above 36.
			if (read_pos <= AlignmentPos.c_max_read_pos && !exclude_positions_vect[read_pos]){
				ap.addBase(strand, read_pos, base);
			}
		}
	}
	
	/**
	 * Clears the reads of positions whose total depth is below min or above max; their reference
	 * base stays for the contexts of their neighbours.
	 */
	public void removeOutOfRangeDepths(int min, int max){
		for (Iterator it = f_positions.values().iterator(); it.hasNext(); ){
			AlignmentPos ap = (AlignmentPos)it.next();
			int depth = ap.f_depth[0] + ap.f_depth[1];
			if (depth < min || depth > max) ap.clearReads();
		}
	}
	
	/**
	 * For each position with reads on the strand, the context is the reference from pre before to
	 * post after it on that strand ('N' where unknown; reverse complemented on the reverse strand).
	 * When the context matches filter_re, each read base of the strand adds 1 in row (read
	 * position - 1), or row 0 without by_read_pos: column 0 when it is target_nuc, else column 1.
	 * Returns context => double[36][2].
	 */
	public TreeMap contextTransitionsSingleNuc(int pre, int post, String filter_re, boolean ref_fw_strand, boolean make_plot, char target_nuc, boolean by_read_pos){
		TreeMap out = new TreeMap();
		// Only the bases stored on this strand are counted, and the context is read in this
		// strand's direction.
		int strand = ref_fw_strand ? 0 : 1;
		for (Iterator it = f_positions.keySet().iterator(); it.hasNext(); ){
			int pos = (Integer)it.next();
			AlignmentPos ap = get(pos);
			if (!ap.hasReads(strand)) continue;
			
			StringBuffer context = new StringBuffer();
			for (int off=-pre; off<=post; off++){
				// On the reverse strand the walk runs down the reference and each base is
				// complemented; with pre 0 and post 1 at 102 (G) after 101 (C), that gives
				// complement of G then of C, "CG".
				AlignmentPos ctx_ap = get(ref_fw_strand ? pos + off : pos - off);
				char ref = (ctx_ap == null) ? 'N' : ctx_ap.f_ref;
				context.append(ref_fw_strand ? ref : MiscUtils.revCompNuc(ref));
			}
			// String.matches must match the whole context, not a part of it.
			if (!context.toString().matches(filter_re)) continue;
			
			double counts[][] = (double[][])out.get(context.toString());
			if (counts == null){
				// Rows are read position minus one, so 36 rows cover positions 1 to 36.
				counts = new double[AlignmentPos.c_max_read_pos][2];
				out.put(context.toString(), counts);
			}
			for (int read_pos=1; read_pos<=AlignmentPos.c_max_read_pos; read_pos++){
				StringBuffer bases = ap.f_bases[strand][read_pos];
				for (int i=0; bases != null && i<bases.length(); i++){
					char base = ref_fw_strand ? bases.charAt(i) : MiscUtils.revCompNuc(bases.charAt(i));
					// Compared case-insensitively, so target 'c' and 'C' count the same.
					int col = (Character.toUpperCase(base) == Character.toUpperCase(target_nuc)) ? 0 : 1;
					counts[by_read_pos ? read_pos - 1 : 0][col]++;
				}
			}
		}
		return(out);
	}
}
