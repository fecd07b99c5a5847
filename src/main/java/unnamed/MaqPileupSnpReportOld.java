/*
 * Holds the usage text of a SNP transition report and an int-array map merge; main throws an Error
 * as soon as it is called, so mergeMaps is the only method that does work.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public class MaqPileupSnpReportOld {
    static final String C_USAGE = "java MaqPileupTransitionReport pre post target_nuc "+
              "filter_re repmask(all|norep|reponly) plot(0|1) input.pileup";
    
    static final boolean c_exclude_postions = false;
    
    public static void main( String [] args ) throws Exception {
        throw new Error( "Unresolved compilation problems: \n" +
            "\tThe constructor MaqPileupSnps(String, null, String, boolean, int[], null, boolean, BufferedReader) is undefined\n" +
            "\tAlignmentPosChromMap.c_params_str cannot be resolved\n" );
    }
    
    /**
     * Sums each int matrix of from into the matrix under the same key in to, zero-filling a new
     * matrix of matching shape for unseen keys and adding only columns 0 and 1; e.g. [[2,0]]
     * merged into [[1,1]] gives [[3,1]].
     */
    public static void mergeMaps( Map to, Map from ) {
        for( Iterator it = from.keySet().iterator(); it.hasNext(); ) {
            Object key = it.next();
            int [][] new_objs = (int [][])from.get( key );
            int [][] old_objs = (int [][])to.get( key );
            
            if( old_objs == null ) {
                old_objs = new int[new_objs.length][new_objs[0].length];
                to.put( key, old_objs );
            }
            
            for( int i = 0; i < new_objs.length; i++ )
                for( int j = 0; j <= 1; j++ )
                    old_objs[i][j] += new_objs[i][j];
        }
    }
}
