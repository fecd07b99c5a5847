/*
 * Builds a per-context table of nucleotide transition counts from a Broad-format SNP file and
 * reports, for each context, the fraction of matching transitions at each relative position. main
 * parses seven arguments, loads the input in repeated passes, gathers forward and reverse
 * reference strand tables for each pass and sums them with mergeMaps. It then prints one summary
 * line per context to standard error and, if asked, shows the per-position fractions as a line
 * chart.
 */
package unnamed;

import java.io.FileReader;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.ui.RefineryUtilities;
import org.welteza.genome.AlignmentPosChromMap;
import org.welteza.genome.BroadFormatSnps;
import org.welteza.genome.ListUtils;
import org.welteza.genome.SnpLoader;
import org.welteza.genome.XYLineChartTransitionReport;

public class MaqPileupSnpReport {
    static final String C_USAGE = "java MaqPileupTransitionReport pre post target_nuc "+
              "filter_re repmask(all|norep|reponly) plot(0|1) input.pileup";
    
    static final boolean c_exclude_postions = false;
    static final boolean c_broad_format = true;
    
    public static void main( String [] args ) throws Exception {
        String fn = null;
        String filter_re = null;
        String filter_repmsk = null;
        int pre = 0;
        int post = 0;
        char target_nuc = '\0';
        boolean make_plot = false;
        
        // Exactly seven arguments are needed, and the third must be a single character, the target
        // nucleotide.
        if( args.length != 7 || args[2].length() > 1) {
            System.err.println( C_USAGE );
            return;
        }
        try {
            int arg_num = 0;
            pre = Integer.parseInt( args[arg_num++] );
            post = Integer.parseInt( args[arg_num++] );
            target_nuc = args[arg_num++].charAt(0);
            filter_re = args[arg_num++]; 
            filter_repmsk = args[arg_num++];
            // Any nonzero integer turns plotting on.
            make_plot = 0 != Integer.parseInt( args[arg_num++] );
            fn = args[arg_num++];
        }
        catch( Exception e ) {
            System.err.println( C_USAGE );
            System.err.println( e );
            System.exit(0);
        }
        
		TreeMap context_map = new TreeMap( );	// valMap --> [rel_pos] => double[2](same_nuc; diff_nuc);
        SnpLoader snps;
        java.io.BufferedReader stream = new java.io.BufferedReader( new FileReader( fn ) );
        // The loop condition reads one character to test for end of input, and reset returns to
        // this mark, which allows up to 2 characters of read-ahead, so the loader sees that
        // character too.
        stream.mark( 2 );	// just check the first character
        
        while( stream.read() >= 0 ) {
            stream.reset();
            snps = null;
            snps = new BroadFormatSnps( fn, fn, stream, filter_repmsk );
            
            boolean USE_REV_STRAND = true;
            // Runs twice, once with the forward and once with the reverse reference strand,
            // merging both results into context_map.
            for( int rev_strand_int = 0; rev_strand_int <= (USE_REV_STRAND ? 1 : 0); rev_strand_int++ ) {
                boolean ref_fw_strand = (rev_strand_int == 0);
                System.err.println( "ref_fw_strand = " + ref_fw_strand );
                TreeMap this_map = snps.alignmentPosChromMap().contextTransitionsSingleNuc( pre, post, filter_re, 
                    ref_fw_strand, make_plot, target_nuc, true );
                mergeMaps( context_map, this_map );
            }
        }
        stream.close();
        
        String params_str = ListUtils.excelLine( args ) + "," + AlignmentPosChromMap.paramsString();
        System.err.println( params_str );
        
        // write out the map
        DefaultXYDataset xy_series = new DefaultXYDataset();
        for( Iterator it = context_map.keySet().iterator(); it.hasNext(); ) {
            // key will be a string like ATATT
            String context = (String)it.next();
            // valMap: [rel_pos] => double[2]
            double [][] transitions = (double[][])context_map.get( context );
            
            // Things to output:
            // % match at each position
            // overall % match
            int n = transitions.length;
            double [][] xy = new double[ 2 ][ n ];
            double total = 0;
            double total_this = 0;
            for( int i = 0; i < n; i++ ) {
                double trans_this = transitions[i][0];
                double trans_other = transitions[i][1];
                
                xy[0][i] = i+1;
                // This is the fraction of same-nucleotide transitions at this position; e.g. 3
                // same and 1 different give 0.75, and a position with no counts gives 0 instead of
                // dividing by zero.
                xy[1][i] = (trans_this + trans_other == 0 ? 0 : trans_this / (trans_this + trans_other));
                
                total_this += trans_this;
                total += trans_other + trans_this;
            }
            // The series label shows the total count and the overall fraction; when total is 0 the
            // double division yields NaN.
            xy_series.addSeries( context + "(" + total + "," + (total_this/total) + ")", xy );
            System.err.println( context + "\t" + total_this + "\t" + total + "\t" + (total_this/total) );
        }
        
        if( make_plot ) {
            XYLineChartTransitionReport plot = new XYLineChartTransitionReport( params_str, xy_series );
            plot.c_y_axis_label = "% " + filter_re + " -> " + target_nuc;
            
            plot.init();
            plot.pack();
            RefineryUtilities.centerFrameOnScreen( plot );
            plot.setVisible( true );
        }
        
        
        return;
    }
    
    /**
     * Adds each matrix in from into the one under the same key in to, first creating a zero-filled
     * matrix of the same shape when the key is new. Only columns 0 and 1 are summed, and every
     * from matrix needs at least one row. An existing matrix with fewer rows than the incoming one
     * throws ArrayIndexOutOfBoundsException. For example, [[1,2]] plus [[3,4]] becomes [[4,6]].
     */
    public static void mergeMaps( Map to, Map from ) {
        for( Iterator it = from.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            double [][] new_objs = (double [][])from.get( key );
            double [][] old_objs = (double [][])to.get( key );
            
            if( old_objs == null ) {
                old_objs = new double[new_objs.length][new_objs[0].length];
                to.put( key, old_objs );
            }
            
            for( int i = 0; i < new_objs.length; i++ )
                for( int j = 0; j <= 1; j++ )
                    old_objs[i][j] += new_objs[i][j];
        }
    }
}
