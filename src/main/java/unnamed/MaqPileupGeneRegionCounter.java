/*
 * Counts pileup reads around each feature of one or more GFF feature files, keeping separate
 * forward and reverse strand matrices for each file. process parses the arguments, loads each
 * feature file and sizes its matrices, then hands the pileup to the parent class, which calls
 * processChrom once per chromosome and finishedGenome at the end. processChrom adds each
 * chromosome's counts into the shared matrices and advances a per-file feature counter.
 * finishedGenome prints one comma-separated row per feature and strand. The arrays indexed by
 * feature file must be filled before any chromosome is processed.
 */
package unnamed;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.biojava.bio.program.gff.GFFEntrySet;
import org.biojava.bio.program.gff.GFFRecord;
import org.biojava.bio.program.gff.GFFWriter;
import org.welteza.genome.ChromFeatures;
import org.welteza.genome.ChromScoresFast;
import org.welteza.genome.FeatureCountParams;
import org.welteza.genome.GFFUtils;
import org.welteza.genome.MatUtils;

public class MaqPileupGeneRegionCounter extends MaqPileupCounter {
    /**
     * When true, dumpTable prints separate forward and reverse rows for each feature; when false
     * it prints one row holding their sum.
     */
    boolean f_breakout_strands = true;
    
    boolean f_smooth = false;
    int f_smoothing_window = 100;
    
    // params
    int f_pre = 10000;
    int f_post = 10000;
    int f_read_len = 32;
    /**
     * Together with f_pre and f_post, these granularities are passed to FeatureCountParams in
     * process, so they must be set before it runs.
     */
    int f_pre_gran = 100;
    int f_core_gran = 100;
    int f_post_gran = 100;
    
    String f_usage = "MaqPileupGeneRegionCounter max_identical input.pileup feats1.gff feats2.gff";
    String f_pileup_fn;
    int f_max_identical;
    String [] f_feats_fn;
    
    ChromFeatures [] f_feats = null;
    GFFEntrySet[] f_feats_ordered = null;
    GFFEntrySet[] f_feats_ordered_rev = null;
    double [][][] f_mat_fw = null;
    double [][][] f_mat_rev = null;
    FeatureCountParams f_params = null;
    /**
     * Running count of features handled for each feature file, summed over chromosomes; it is used
     * as the row count when column means are taken.
     */
    int [] f_on_feat;
    
    
    public static void main( String [] args ) throws Exception {
        MaqPileupGeneRegionCounter obj = new MaqPileupGeneRegionCounter();
        obj.process( args );
    }
    
    @Override
    protected void process(String [] args) throws Exception {
        // Needs the max_identical value, the pileup file and at least one feature file, so every
        // later use of index 0 of the per-file arrays has an entry.
        if( args.length < 3 ) {
            System.err.println( f_usage );
            return;
        }
        
        f_params = new FeatureCountParams( f_pre, f_post, 
            f_pre_gran, f_core_gran, f_post_gran );
        
        try {
            int on_arg = 0;
            // Arguments are read in order: an integer, the pileup path, then every remaining
            // argument as a feature file. A parse failure prints usage and the exception, then
            // exits with status 0.
            f_max_identical = Integer.parseInt( args[ on_arg++ ] );
            f_pileup_fn = args[ on_arg++ ];
            
            int n_feats = args.length - on_arg;
            f_feats_fn = new String[ n_feats ];
            f_feats = new ChromFeatures[ n_feats ];
            // These one-cell arrays are placeholders; the loop replaces each slot with a matrix
            // sized from that file's feature count.
            f_mat_fw = new double[ n_feats ][1][1];
            f_mat_rev = new double[ n_feats ][1][1];
            f_on_feat = new int[ n_feats ];
            f_feats_ordered = new GFFEntrySet[ n_feats ];
            f_feats_ordered_rev = new GFFEntrySet[ n_feats ];
            for( int i = 0; i < n_feats; i++ ) {
                f_feats_fn[i] = args[ on_arg++ ];
                f_feats[i] = new ChromFeatures( f_feats_fn[i], true );
                f_mat_fw[i] = ChromScoresFast.initFeatureAvsArray( f_params, f_feats[i].num_features() );
                f_mat_rev[i] = ChromScoresFast.initFeatureAvsArray( f_params, f_feats[i].num_features() );
                f_on_feat[i] = 0;
                f_feats_ordered[i] = new GFFEntrySet();
                f_feats_ordered_rev[i] = new GFFEntrySet();
            }
        }
        catch( Exception e ) {
            System.err.println( f_usage );
            System.err.println( e );
            System.exit(0);
        }
        
        // Starts the per-chromosome callbacks; all per-file arrays above are ready by this point.
        super.process( f_pileup_fn, f_max_identical );
    }
    
    @Override
    protected void processChrom( String chr, ChromScoresFast csf_fw, ChromScoresFast csf_rev ) throws Exception {
        // Converts the chromosome name to the numeric id used to pick this chromosome's features
        // from each file.
        int chr_int = new ChromFeatures().chrom_from_public_str(chr);
        System.err.println( "\t\tProcessing chrom " + chr );
        incrementSummaryStat( "chroms_processed", 1 );

        // Smooth
        if( f_smooth ) {
            System.err.println( "Smoothing " + chr );
            csf_fw = csf_fw.smooth( 500, f_read_len );
            csf_rev = csf_rev.smooth( 500, f_read_len );
        }
        
        // Process all the features
        for( int i = 0; i < f_feats.length; i++ ) {
            ChromFeatures feats = f_feats[i].featuresFromChrom( chr_int );
            csf_fw.addFeatureCounts( feats, f_params, f_mat_fw[i], f_on_feat[i], f_feats_ordered[i] );
            csf_rev.addFeatureCounts( feats, f_params, f_mat_rev[i], f_on_feat[i], f_feats_ordered_rev[i] );
            // The offset is advanced only after both strands are added, which keeps forward and
            // reverse rows aligned; e.g. 120 features on the first chromosome and 80 on the next
            // give 200.
            f_on_feat[i] += feats.num_features();
            System.err.println( chr + "\tf_on_feat = " + f_on_feat[i] );
		}
    }
    
    @Override
    protected void finishedGenome() {
        String title = f_params.toString();
        title += "\n" + f_pileup_fn;
        title += ", " + f_smooth;
        title += ", " + f_smoothing_window;
        title += ", max_identical=" + f_max_identical;
        
        // The column count comes from the first file's matrix, which exists because process
        // requires at least one feature file.
        double mat[][] = new double[ f_feats.length ][ f_mat_fw[0].length ];
        String labels[] = new String[ f_feats.length ];
        for( int i = 0; i < f_feats.length; i++ ) {
            // The forward and reverse ordered sets must list the same number of features, since
            // dumpTable reads both matrices with one row index.
            if( f_feats_ordered[i].size() != f_feats_ordered_rev[i].size() ) {
                System.err.println( "f_feats_ordered different for fw vs. reverse" );
                System.exit(0);
            }
            dumpTable( f_feats_fn[i], f_feats_ordered[i], f_mat_fw[i], f_mat_rev[i] );
            double [][] fw_rev_mat = new double[2][ f_mat_fw[i].length ];
            // Column means over the first f_on_feat[i] rows are taken for each strand, then the
            // mean of those two rows gives one averaged profile per file.
            fw_rev_mat[0] = MatUtils.colMeans( f_mat_fw[i], f_on_feat[i] );
            fw_rev_mat[1] = MatUtils.colMeans( f_mat_rev[i], f_on_feat[i] );
            mat[i] = MatUtils.colMeans( fw_rev_mat );
            labels[i] = f_feats_fn[i] + "(" + f_on_feat[i] + ")";
        }
    }
    
    private void dumpTableGff( String feature, GFFEntrySet ordered_feats, double [][] fw_vals, double [][] rev_vals ) {
        Iterator it = ordered_feats.lineIterator( );
        
        int on_feat = 0;
        while( it.hasNext() ) {
            GFFRecord rec = (GFFRecord)it.next();
            
            
            for( int on_pos = 0; on_pos < fw_vals[0].length; on_pos++ ) {
                String ti;
                if( on_pos < f_params.pre_gran )
                    ti = "PRE" + (on_pos+1);
                else if( on_pos < f_params.pre_gran + f_params.core_gran )
                    ti = "CORE" + (on_pos - f_params.pre_gran + 1);
                else
                    ti = "POST" + (on_pos - f_params.pre_gran - f_params.core_gran + 1);
                double val = fw_vals[on_feat][on_pos] + rev_vals[on_feat][on_pos];
                List l = new ArrayList( 1 );
                l.add( new Double( val ).toString() );
                GFFUtils.add_gffrecord_map_entries( rec, ti, l );
            }
            on_feat++;
        }
        GFFWriter w = new GFFWriter( new PrintWriter( System.out ) );
        ordered_feats.streamRecords( w );
    }
    
    /**
     * Walks the ordered features in step with the matrix rows, printing for each one the record's
     * CSE line, a strand flag and one comma-separated value per column. With f_breakout_strands
     * set, three features give six lines, strand 0 from fw_vals and strand 1 from rev_vals;
     * otherwise they give three lines of summed values.
     */
    private void dumpTable( String feature, GFFEntrySet ordered_feats, double [][] fw_vals, double [][] rev_vals ) {
        Iterator it = ordered_feats.lineIterator( );
        
        int on_feat = 0;
        while( it.hasNext() ) {
            GFFRecord rec = (GFFRecord)it.next();
            
            for( int on_strand = 0; on_strand <= (f_breakout_strands ? 1 : 0); on_strand++ ) {
                System.out.print( GFFUtils.cseLine( rec ) );
                System.out.print( "," + on_strand );
                for( int on_pos = 0; on_pos < fw_vals[0].length; on_pos++ ) {
                    double val;
                    if( f_breakout_strands ) {
                        val = (on_strand == 0 ? fw_vals[on_feat][on_pos] : rev_vals[on_feat][on_pos] );
                    }
                    else {
                        val = fw_vals[on_feat][on_pos] + rev_vals[on_feat][on_pos];
                    }
                    System.out.print( "," + val );
                }
                System.out.println();
            }
            on_feat++;
        }
    }
}
