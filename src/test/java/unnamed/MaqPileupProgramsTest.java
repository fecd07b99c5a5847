/*
 * Runs the main methods of the pileup programs end to end on the example pileup and GFF, capturing
 * what they print and checking wiggle lines, feature rows and summary reports. capture swaps
 * System.out and System.err for in-memory streams and restores them in a finally block, so a
 * failing program cannot leave later tests writing into a buffer.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MaqPileupProgramsTest {
    static final String C_PILEUP = "examples/example.pileup";
    
    interface Program {
        void run() throws Exception;
    }
    
    /**
     * Runs the program and returns what it printed: [0] standard output, [1] standard error.
     */
    static String [] capture( Program program ) throws Exception {
        PrintStream old_out = System.out;
        PrintStream old_err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed reaches the buffer before it is read.
        System.setOut( new PrintStream( out, true ) );
        System.setErr( new PrintStream( err, true ) );
        try {
            program.run();
        }
        finally {
            System.setOut( old_out );
            System.setErr( old_err );
        }
        return new String [] { out.toString(), err.toString() };
    }
    
    @Test
    public void wigPrintsSmoothedCoverageOfEachChromosome() throws Exception {
        // With a first argument of 0, reads are not capped.
        String out = capture( () -> MaqPileupToWig.main( new String [] { "0", "10", "50", C_PILEUP } ) )[0];
        assertTrue( out.startsWith( "track type=wiggle_0 name=\"" + C_PILEUP + "\"" ) );
        // 12 reads on chr21 in the 50 bases around 101, over a read length of 32.
        assertTrue( out.contains( "variableStep chrom=chr21 span=1\n81\t0.375\n91\t0.375\n101\t0.375\n" ) );
        assertTrue( out.contains( "variableStep chrom=chrM span=1\n181\t0.09375\n" ) );
    }
    
    @Test
    public void maxIdenticalCapsTheReadsOfOneStrandAtOnePosition() throws Exception {
        String out = capture( () -> MaqPileupToWig.main( new String [] { "1", "10", "50", C_PILEUP } ) )[0];
        // Changing only the first argument to 1 lowers 101 from 12 reads to 8, and 8 / 32 = 0.25.
        assertTrue( out.contains( "101\t0.25\n" ) );
    }
    
    @Test
    public void geneRegionCounterPrintsTwoRowsForEachFeatureOfThePileup() throws Exception {
        String [] printed = capture( () -> MaqPileupGeneRegionCounter.main(
            new String [] { "0", C_PILEUP, "examples/example.gff" } ) );
        String [] rows = printed[0].split( "\n" );
        // Two features in the pileup, chr21 and chrM, each giving a forward and a reverse row.
        assertEquals( 4, rows.length );
        String [] fw = rows[0].split( "," );
        // Four label fields plus 300 bin values.
        assertEquals( 304, fw.length );
        assertEquals( "chr21,101,104,0", String.join( ",", java.util.Arrays.copyOf( fw, 4 ) ) );
        // CORE1 of the forward strand: three forward reads at 101.
        assertEquals( "3.0", fw[104] );
        assertTrue( rows[2].startsWith( "chrM,200,201,0," ) );
        // The pileup holds three chromosome blocks.
        assertTrue( printed[1].contains( "chroms_processed\t3" ) );
    }
    
    @Test
    public void snpReportPoolsBothStrandsOfEveryChromosome() throws Exception {
        String err = capture( () -> MaqPileupSnpReport.main(
            new String [] { "0", "1", "C", "CG", "all", "0", C_PILEUP } ) )[1];
        // The arguments are echoed, followed by the depth range from paramsString.
        assertTrue( err.contains( "0,1,C,CG,all,0," + C_PILEUP + ",min_depth=1,max_depth=1000\n" ) );
        // 7 of the 10 bases in the CG context match the target C, giving 0.7.
        assertTrue( err.contains( "\nCG\t7.0\t10.0\t0.7\n" ) );
    }
}
