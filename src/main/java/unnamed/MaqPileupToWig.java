/*
 * Turns a pileup into one wiggle track: each chromosome's reverse strand counts are added into its
 * forward counts, smoothed, and written as wiggle lines into an in-memory buffer. process parses
 * the arguments and creates the buffers before handing the pileup to the parent class. The parent
 * calls processChrom for each chromosome and finishedGenome once at the end, where a track header
 * and the buffered text are printed to standard output.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.welteza.genome.ChromScoresFast;

/**
 * Loads pileups and writes them out as a wiggle track
 * 
 *
 */
public class MaqPileupToWig extends MaqPileupCounter {
    final static int c_read_len = 32;
    
    int f_max_identical = 0;
    int f_step = 0;
    int f_windsize = 0;
    ByteArrayOutputStream f_fwd_out = null;
    ByteArrayOutputStream f_rev_out = null;
    PrintWriter f_fwd_out_pw = null;
    PrintWriter f_rev_out_pw = null;
    
    String f_usage = "MaqPileupToWig max_identical step windsize input.pileup";
    String f_pileup_fn;
    
    public static void main( String [] args ) throws Exception {
        MaqPileupToWig obj = new MaqPileupToWig();
        obj.process( args );
    }
    
    @Override
    protected void process(String [] args) throws Exception {
        // Needs exactly four arguments: max_identical, step, window size and the pileup path; a
        // parse error prints usage and exits with status 0.
        if( args.length != 4 ) {
            System.err.println( f_usage );
            return;
        }
        
        try {
            int on_arg = 0;
            f_max_identical = Integer.parseInt( args[ on_arg++ ] );
            f_step = Integer.parseInt( args[ on_arg++ ] );
            f_windsize = Integer.parseInt( args[ on_arg++ ] );
            f_pileup_fn = args[ on_arg++ ];
        }
        catch( Exception e ) {
            System.err.println( f_usage );
            System.err.println( e );
            System.exit(0);
        }
        // Output for the whole genome is held in memory until finishedGenome, so these buffers
        // start with a large capacity.
        f_fwd_out = new ByteArrayOutputStream( 100000000 );
        f_rev_out = new ByteArrayOutputStream( 100000000 );
        f_fwd_out_pw = new PrintWriter( f_fwd_out );
        f_rev_out_pw = new PrintWriter( f_rev_out );
        
        super.process( f_pileup_fn, f_max_identical );
    }
    
    @Override
    protected void processChrom( String chr, ChromScoresFast csf_fw, ChromScoresFast csf_rev ) throws Exception {
        System.err.println( "\t\tProcessing chrom " + chr );
        incrementSummaryStat( "chroms_processed", 1 );

        // Smoothing necessary
        System.err.println( "Smoothing " + chr );
        // Folding the strands before smoothing means the smoothed track counts reads from both
        // strands.
        csf_fw.addScores( csf_rev );    // fold strands onto one another
        csf_fw = csf_fw.smooth( f_windsize, c_read_len );
        csf_fw.wigOutputChr( f_pileup_fn + chr, 0, chr, f_fwd_out_pw, 1, 1, f_step, false );
    }
    
    @Override
    protected void finishedGenome() {
        for( int rev = 0; rev <= 0; rev++ ) {
            String name = f_pileup_fn;
            if( rev == 1 )
                name = "rev_" + name;
            // For example, max_identical 2, step 10 and window size 100 give the description
            // MI_2St_10WIND_100.
            String desc = "MI_" + f_max_identical + "St_" + f_step + "WIND_" + f_windsize;
            if( rev == 1 )
                desc = "rev_" + desc;
            String head = "track type=wiggle_0 name=\"" + name + "\" description=\"" + desc + "\" "+
                "visibility=2 maxHeightPixels=128:25:11 "+
                "graphType=bar windowingFunction=mean autoScale=off";
            head += " color=\"" + (rev == 0 ? "0,0,255" : "255,0,0" ) + "\"";
            System.out.println( head );
            
            ByteArrayOutputStream outstream = (rev == 0 ? f_fwd_out : f_rev_out);
            System.out.println( outstream.toString() );
        }
    }
}
