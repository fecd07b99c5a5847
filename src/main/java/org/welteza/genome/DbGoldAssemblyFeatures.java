/*
 * Holds the hg18 chromosome names and their lengths as parallel arrays, where one index gives a
 * chromosome's name, its length and, plus one, its number. chromLengthStaticHg18 looks a name up
 * by exact, case-sensitive match.
 */
package org.welteza.genome;

import java.util.Arrays;

public class DbGoldAssemblyFeatures {
	/**
	 * In chromosome number order, so a chromosome's number is its index plus one.
	 */
	public static final String c_hg18_chroms[] = {
		"chr1", "chr2", "chr3", "chr4", "chr5", "chr6", "chr7", "chr8", "chr9", "chr10", "chr11", "chr12",
		"chr13", "chr14", "chr15", "chr16", "chr17", "chr18", "chr19", "chr20", "chr21", "chr22",
		"chrX", "chrY", "chrM" };
	/**
	 * UCSC hg18 chromInfo sizes.
	 */
	public static final int c_hg18_lengths[] = {
		247249719, 242951149, 199501827, 191273063, 180857866, 170899992, 158821424, 146274826,
		140273252, 135374737, 134452384, 132349534, 114142980, 106368585, 100338915, 88827254,
		78774742, 76117153, 63811651, 62435964, 46944323, 49691432,
		154913754, 57772954, 16571 };
	
	public static int chromLengthStaticHg18(String chr) throws Exception {
		int i = Arrays.asList(c_hg18_chroms).indexOf(chr);
		// Names outside the 25 listed, such as random or unplaced contigs, fail here instead of
		// giving a length.
		if (i < 0) throw new Exception("No hg18 length for chromosome "+chr);
		return(c_hg18_lengths[i]);
	}
}
