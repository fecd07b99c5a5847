/*
 * cseLine writes sequence name, start and end, for example "chr21,101,104";
 * add_gffrecord_map_entries replaces any list already stored under the key.
 */
package org.welteza.genome;

import java.util.List;

import org.biojava.bio.program.gff.GFFRecord;

public class GFFUtils {
	public static String cseLine(GFFRecord rec){
		return(rec.getSeqName()+","+rec.getStart()+","+rec.getEnd());
	}
	
	/**
	 * Puts values under key in the record's group attributes, which GFFWriter writes out.
	 */
	public static void add_gffrecord_map_entries(GFFRecord rec, String key, List values){
		rec.getGroupAttributes().put(key, values);
	}
}
