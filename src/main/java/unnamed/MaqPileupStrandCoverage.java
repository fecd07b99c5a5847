/*
 * Carries a usage string for a strand coverage report; main throws an Error on entry and reads no
 * input.
 */
package unnamed;

public class MaqPileupStrandCoverage {
	static final String C_USAGE = "java MaqPileupStrandCoverage context (chr21|chr) input.pileup" ;
	public static void main( String [] args ) throws Exception {
		throw new Error( "Unresolved compilation problems: \n" +
			"\tThe constructor MaqPileupSnps(BufferedReader, String, String, boolean, null) is undefined\n" +
			"\tThe method revCompStr(String) is undefined for the type MiscUtils\n" );
  }
}
