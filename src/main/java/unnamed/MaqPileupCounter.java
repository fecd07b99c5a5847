/*
 * Streams a tab-separated pileup and builds a forward and a reverse ChromScoresFast for each run
 * of lines sharing column 0, passing each finished pair to processChrom. Lines of one chromosome
 * must be contiguous; a name that comes back later starts a new block and is processed again.
 * Subclasses add counters through incrementSummaryStat while processing, and these are printed
 * after finishedGenome.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.welteza.genome.ChromScoresFast;
import org.welteza.genome.MaqPileupSnpsOld2;

/**
 * Reads a pileup once and hands each chromosome's forward and reverse read counts to processChrom,
 * then calls finishedGenome and prints the summary stats to stderr.
 */
public abstract class MaqPileupCounter {
    /**
     * A TreeMap, so the stats print sorted by name.
     */
    Map f_summary_stats = new TreeMap();
    
    protected abstract void process( String [] args ) throws Exception;
    
    protected abstract void processChrom( String chr, ChromScoresFast csf_fw, ChromScoresFast csf_rev ) throws Exception;
    
    protected abstract void finishedGenome();
    
    /**
     * When max_identical > 0, no more than max_identical reads on one strand count at one position.
     */
    protected void process( String pileup_fn, int max_identical ) throws Exception {
        BufferedReader stream = new BufferedReader( new FileReader( pileup_fn ) );
        String chr = null;
        ChromScoresFast csf_fw = null;
        ChromScoresFast csf_rev = null;
        String line;
        while( (line = stream.readLine()) != null ) {
            String [] items = line.split( "\t" );
            // On the first line chr is null, so equals is false and the first block opens without
            // flushing anything.
            if( !items[0].equals( chr ) ) {
                if( chr != null )
                    processChrom( chr, csf_fw, csf_rev );
                chr = items[0];
                csf_fw = new ChromScoresFast();
                csf_rev = new ChromScoresFast();
            }
            int pos = Integer.parseInt( items[1] );
            // Column 4 holds the bases; index 0 is forward depth and index 1 reverse depth.
            int [] depth = MaqPileupSnpsOld2.maqPileupDepth( items[4] );
            if( max_identical > 0 ) {
                // The cap applies per strand and per line: 3 forward reads with max_identical 1
                // count as 1.
                depth[0] = Math.min( depth[0], max_identical );
                depth[1] = Math.min( depth[1], max_identical );
            }
            csf_fw.addScore( pos, depth[0] );
            csf_rev.addScore( pos, depth[1] );
        }
        stream.close();
        // Flushes the last block after end of file; an empty file calls no processChrom but still
        // calls finishedGenome.
        if( chr != null )
            processChrom( chr, csf_fw, csf_rev );
        finishedGenome();
        
        for( Iterator it = f_summary_stats.keySet().iterator(); it.hasNext(); ) {
            String name = (String)it.next();
            System.err.println( name + "\t" + f_summary_stats.get( name ) );
        }
    }
    
    protected void incrementSummaryStat( String name, int by ) {
        Integer old = (Integer)f_summary_stats.get( name );
        // A name's first increment starts from 0.
        f_summary_stats.put( name, (old == null ? 0 : old) + by );
    }
}
