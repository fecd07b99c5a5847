/*
 * Keeps the usage text of a transition report and an int-array map merge; main throws an Error on
 * entry.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

public class MaqPileupTransitionReport {
	static final String C_USAGE = "java MaqPileupTransitionReport [chr21 | chr]  pre post target_nuc filter_re input.pileup";
	
	public static void main( String [] args ) throws Exception {
		throw new Error( "Unresolved compilation problem: \n" +
			"\tThe constructor MaqPileupSnps(BufferedReader, String, String, boolean, null) is undefined\n" );
	}
	
	/**
	 * Adds each int matrix of from into to under the same key, creating a zero-filled matrix of
	 * the same shape for new keys and summing only columns 0 and 1.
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
