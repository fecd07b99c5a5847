/*
 * Parses a GFF file with BioJava and files each record under its chromosome number, keeping file
 * order within a chromosome. Because the TreeMap keys are Integers, features() lists chromosomes
 * in number order, 1 through 25. featuresFromChrom gives a one-chromosome view sharing the same
 * list object, and f_use_strand is copied so that strand mirroring in
 * ChromScoresFast.addFeatureCounts still applies.
 */
package org.welteza.genome;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.biojava.bio.program.gff.GFFEntrySet;
import org.biojava.bio.program.gff.GFFParser;
import org.biojava.bio.program.gff.GFFRecord;

/**
 * GFF features kept by chromosome number, in file order; features on a chromosome without a number
 * are not kept.
 */
public class ChromFeatures {
	protected TreeMap f_chrom_feats = new TreeMap();	// chr_num => List of GFFRecord
	protected boolean f_use_strand = false;
	
	public ChromFeatures(){
	}
	
	public ChromFeatures(String gff_fn, boolean use_strand) throws Exception {
		f_use_strand = use_strand;
		GFFEntrySet recs = new GFFEntrySet();
		BufferedReader stream = new BufferedReader(new FileReader(gff_fn));
		// The parser pushes every parsed entry into recs through its add handler; the stream is
		// closed only after parsing succeeds.
		new GFFParser().parse(stream, recs.getAddHandler());
		stream.close();
		// Non-record entries from the line iterator are skipped by the instanceof check.
		for (Iterator it = recs.lineIterator(); it.hasNext(); ){
			Object line = it.next();
			if (line instanceof GFFRecord){
				add((GFFRecord)line);
			}
		}
	}
	
	protected void add(GFFRecord rec){
		Integer chr = chrom_from_public_str(rec.getSeqName());
		// The Integer unboxes here; 0 marks a name outside the hg18 list, such as "chr21_random".
		if (chr == 0) return;
		List feats = (List)f_chrom_feats.get(chr);
		if (feats == null){
			feats = new ArrayList();
			f_chrom_feats.put(chr, feats);
		}
		feats.add(rec);
	}
	
	/**
	 * chr1 to chr22 give 1 to 22, chrX 23, chrY 24, chrM 25; any other name gives 0.
	 */
	public int chrom_from_public_str(String chr){
		// indexOf gives -1 for an unknown name, so the result is 0; for "chrX", index 22 gives 23.
		return(Arrays.asList(DbGoldAssemblyFeatures.c_hg18_chroms).indexOf(chr) + 1);
	}
	
	public ChromFeatures featuresFromChrom(int chr){
		ChromFeatures out = new ChromFeatures();
		out.f_use_strand = f_use_strand;
		List feats = (List)f_chrom_feats.get(chr);
		// The same list is stored, so features added later to either object show in both.
		if (feats != null) out.f_chrom_feats.put(chr, feats);
		return(out);
	}
	
	/**
	 * All features, chromosome by chromosome.
	 */
	protected List features(){
		List out = new ArrayList();
		for (Iterator it = f_chrom_feats.values().iterator(); it.hasNext(); ){
			out.addAll((List)it.next());
		}
		return(out);
	}
	
	public int num_features(){
		return(features().size());
	}
}
