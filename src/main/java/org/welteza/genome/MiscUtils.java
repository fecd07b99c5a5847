/*
 * revCompNuc complements A, C, G and T, keeping their case, and returns any other character, such
 * as N, unchanged. repeatBitmask turns a repeat setting and a chromosome number into a BitSet of
 * 1-based positions, reading the repeat file anew on every call.
 */
package org.welteza.genome;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.BitSet;

public class MiscUtils {
	public static char revCompNuc(char c){
		switch (c){
		case 'A': return('T');
		case 'T': return('A');
		case 'C': return('G');
		case 'G': return('C');
		case 'a': return('t');
		case 't': return('a');
		case 'c': return('g');
		case 'g': return('c');
		default: return(c);
		}
	}
	
	/**
	 * "all" gives null (no filter), "reponly" the repeat positions of the chromosome and "norep"
	 * its other positions. Positions are 1-based; the repeats are read from the BED file named by
	 * the system property repmask.file.
	 */
	public static BitSet repeatBitmask(String setting, int chr_num) throws Exception {
		if (setting.equals("all")) return(null);
		if (!setting.equals("reponly") && !setting.equals("norep")){
			throw new Exception("Unknown repeat mask setting: "+setting);
		}
		BitSet out = new BitSet();
		BufferedReader stream = new BufferedReader(new FileReader(System.getProperty("repmask.file")));
		String line;
		while ((line = stream.readLine()) != null){
			String items[] = line.split("\t");
			// Converts each line's chromosome name to its number so it can be compared with
			// chr_num.
			if (new ChromFeatures().chrom_from_public_str(items[0]) == chr_num){
				// BED starts are 0-based and ends exclusive, so start 100 and end 102 set bits 101
				// and 102.
				out.set(Integer.parseInt(items[1]) + 1, Integer.parseInt(items[2]) + 1);
			}
		}
		stream.close();
		if (setting.equals("norep")){
			String chr = DbGoldAssemblyFeatures.c_hg18_chroms[chr_num - 1];
			// Flips bits 1 to the chromosome length, so bit 0 and anything past the end stay
			// clear; chr_num must be 1 to 25.
			out.flip(1, DbGoldAssemblyFeatures.chromLengthStaticHg18(chr) + 1);
		}
		return(out);
	}
}
