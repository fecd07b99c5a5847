/*
 * Accumulates per-position scores of one chromosome in a growable array and derives new tracks
 * from them. smooth builds a windowed copy, wigOutputChr prints a track, and addFeatureCounts
 * condenses the scores around each GFF feature into fixed-width rows of bin means for a matrix
 * sized by initFeatureAvsArray. getScore turns any position outside 0 to f_length - 1 into 0, so
 * flanks running off the chromosome read as empty.
 */
package org.welteza.genome;

import java.io.PrintWriter;
import java.util.Iterator;

import org.biojava.bio.program.gff.GFFEntrySet;
import org.biojava.bio.program.gff.GFFRecord;
import org.biojava.bio.seq.StrandedFeature;

/**
 * Scores of one chromosome by position. The array grows to the largest position added, and a
 * position never added reads 0.
 */
public class ChromScoresFast {
	protected double f_scores[] = new double[0];
	/**
	 * Kept apart from f_scores.length because capacity grows ahead of use.
	 */
	protected int f_length = 0;	// largest position added, plus one
	
	protected double getScore(int pos){
		return((pos >= 0 && pos < f_length) ? f_scores[pos] : 0);
	}
	
	public void addScore(int pos, double score){
		if (pos >= f_scores.length){
			// Capacity at least doubles: length 100 and pos 150 give max(151, 200) = 200, so
			// repeated appends stay cheap.
			double grown[] = new double[Math.max(pos + 1, 2 * f_scores.length)];
			System.arraycopy(f_scores, 0, grown, 0, f_scores.length);
			f_scores = grown;
		}
		// Scores add up, so the same position may be added many times.
		f_scores[pos] += score;
		f_length = Math.max(f_length, pos + 1);
	}
	
	public void addScores(ChromScoresFast other){
		// Walking down from the highest position makes the first call grow the array to its final
		// size once.
		for (int pos=other.f_length - 1; pos >= 0; pos--){
			addScore(pos, other.f_scores[pos]);
		}
	}
	
	/**
	 * The value at p is the sum of the scores over the window bases centred on p, divided by
	 * read_len.
	 */
	public ChromScoresFast smooth(int window, int read_len){
		// cum[i] is the sum of positions 0 to i - 1, so any window sum is one subtraction.
		double cum[] = new double[f_length + 1];
		for (int i=0; i<f_length; i++){
			cum[i+1] = cum[i] + f_scores[i];
		}
		ChromScoresFast out = new ChromScoresFast();
		out.f_scores = new double[f_length];
		out.f_length = f_length;
		for (int p=0; p<f_length; p++){
			int lo = Math.max(0, p - window/2);
			// The window runs from p - window/2 up to but not including p - window/2 + window,
			// clipped to the array; window 50 at p 101 covers 76 to 125.
			int hi = Math.min(f_length, p - window/2 + window);
			// Window 0 gives hi == lo and leaves the value 0; for example 12 reads in the window
			// over read_len 32 give 0.375.
			if (hi > lo) out.f_scores[p] = (cum[hi] - cum[lo]) / read_len;
		}
		return(out);
	}
	
	public void wigOutputChr(String name, int min_score, String chr, PrintWriter pw, int start, int span, int step, boolean track_line){
		if (track_line){
			pw.println("track type=wiggle_0 name=\""+name+"\"");
		}
		pw.println("variableStep chrom="+chr+" span="+span);
		// Positions are printed from start in steps of step, and only when strictly above
		// min_score.
		for (int pos=start; pos<f_length; pos+=step){
			if (f_scores[pos] > min_score){
				pw.println(pos+"\t"+f_scores[pos]);
			}
		}
		pw.flush();
	}
	
	public static double[][] initFeatureAvsArray(FeatureCountParams params, int num_features){
		// One row per feature, with PRE, CORE and POST bins side by side.
		return(new double[num_features][params.pre_gran + params.core_gran + params.post_gran]);
	}
	
	/**
	 * Fills row row_offset + k with the PRE, CORE and POST bin means of the k-th feature. A '-'
	 * feature, when feats uses strand, is mirrored: PRE follows the end, POST precedes the start,
	 * and the bins run from high to low coordinates.
	 */
	public void addFeatureCounts(ChromFeatures feats, FeatureCountParams params, double mat[][], int row_offset, GFFEntrySet ordered){
		int row = row_offset;
		for (Iterator it = feats.features().iterator(); it.hasNext(); row++){
			GFFRecord rec = (GFFRecord)it.next();
			int start = rec.getStart();
			int end = rec.getEnd();
			// Mirroring needs both the strand flag and a negative strand; with the flag off, every
			// feature is binned forward.
			boolean rev = feats.f_use_strand && rec.getStrand() == StrandedFeature.NEGATIVE;
			int core_col = params.pre_gran;
			int post_col = params.pre_gran + params.core_gran;
			if (rev){
				binMeans(mat[row], 0, params.pre_gran, end + 1, end + params.pre, true);
				binMeans(mat[row], core_col, params.core_gran, start, end, true);
				binMeans(mat[row], post_col, params.post_gran, start - params.post, start - 1, true);
			} else {
				binMeans(mat[row], 0, params.pre_gran, start - params.pre, start - 1, false);
				binMeans(mat[row], core_col, params.core_gran, start, end, false);
				binMeans(mat[row], post_col, params.post_gran, end + 1, end + params.post, false);
			}
			// ordered receives the records in row order, so its k-th record labels row row_offset
			// + k.
			ordered.add(rec);
		}
	}
	
	/**
	 * Splits from..to into n bins from column col on; a bin that spans no base takes the score of
	 * the base where it starts.
	 */
	protected void binMeans(double row[], int col, int n, int from, int to, boolean rev){
		// Bin i covers offsets i*len/n to (i+1)*len/n by integer division; for 200 to 201 in four
		// mirrored bins, the offsets 0, 0, 1 and 1 read 201, 201, 200 and 200.
		int len = to - from + 1;
		for (int i=0; i<n; i++){
			int lo = i * len / n;
			int hi = (i + 1) * len / n;
			double sum = 0;
			for (int off=lo; off<Math.max(hi, lo + 1); off++){
				sum += getScore(rev ? to - off : from + off);
			}
			row[col + i] = sum / Math.max(hi - lo, 1);
		}
	}
}
