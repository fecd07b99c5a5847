/*
 * Exercises pileup loading, read-position exclusion, reverse-strand mirroring, depth-only loading,
 * repeat masks and context transitions on short inline pileups and the example files. load passes
 * exclude_positions and depth_only through, uses the "all" repeat setting and returns the loaded
 * position map. contextTransitionsOnBothStrands builds its map directly with set and
 * addMaqPileupString, so it needs no loader.
 */
package org.welteza.genome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.StringReader;
import java.util.BitSet;
import java.util.TreeMap;

import org.junit.Test;

public class MaqPileupSnpsOld2Test {
	static BufferedReader lines(String text){
		return(new BufferedReader(new StringReader(text)));
	}
	
	static AlignmentPosChromMap load(String text, int exclude_positions[], boolean depth_only) throws Exception {
		// The "all" setting means no repeat mask is loaded.
		return(new MaqPileupSnpsOld2("test", null, "test", true, exclude_positions, null, depth_only, lines(text), "all").alignmentPosChromMap());
	}
	
	@Test
	public void loadsOneChromosomeAndLeavesTheStreamAtTheNextBlock() throws Exception {
		BufferedReader stream = new BufferedReader(new FileReader("examples/example.pileup"));
		SnpLoader snps = new BroadFormatSnps("example", "example", stream, "all");
		// The first block is chr21; chrM at 200 belongs to the next block and is not loaded.
		assertEquals('C', snps.alignmentPosChromMap().get(101).f_ref);
		assertNull(snps.alignmentPosChromMap().get(200));
		// The loader must stop with the first line of the next block still unread in the stream.
		assertTrue(stream.readLine().startsWith("chrM\t200\t"));
		
		// Skipped _random lines longer than the read-ahead limit before the next block.
		String text = "chr21\t101\tC\t1\t@,\n" + "chr21_random\t1\tA\t1\t@,\n".repeat(2000) + "chrM\t200\tC\t1\t@,\n";
		stream = lines(text);
		new BroadFormatSnps("example", "example", stream, "all");
		assertTrue(stream.readLine().startsWith("chrM\t200\t"));
	}
	
	@Test
	public void negativeExcludeEntryKeepsOnlyTheListedReadPositions() throws Exception {
		// The line "@,,T" with reference C gives forward bases C, C and T at read positions 1, 2
		// and 3; the entry -1 keeps position 1 only.
		AlignmentPos ap = load("chr21\t101\tC\t3\t@,,T\t@III\t@XXX\t1,2,3\n", new int[]{ -1 }, false).get(101);
		assertEquals("C", ap.f_bases[0][1].toString());
		assertNull(ap.f_bases[0][2]);
		assertNull(ap.f_bases[0][3]);
		
		// The entry 1 instead drops read position 1 and keeps the others.
		ap = load("chr21\t101\tC\t3\t@,,T\t@III\t@XXX\t1,2,3\n", new int[]{ 1 }, false).get(101);
		assertNull(ap.f_bases[0][1]);
		assertEquals("T", ap.f_bases[0][3].toString());
	}
	
	@Test
	public void revLineIsMirroredWithTheHg18Length() throws Exception {
		// Position 10 of the .rev line maps to 46944323 - 10 + 1, chr21's length minus 9.
		AlignmentPos ap = load("chr21.rev\t10\tA\t2\t@,c\n", null, false).get(46944323 - 10 + 1);
		// Reference A becomes its complement T.
		assertEquals('T', ap.f_ref);
		// The ',' base, the reference, lands on strand 1 as T, and the 'c' base lands on strand 0
		// complemented to G.
		assertEquals("T", ap.f_bases[1][1].toString());
		assertEquals("G", ap.f_bases[0][1].toString());
	}
	
	@Test
	public void depthOnlyCountsEachStrandWithoutBases() throws Exception {
		AlignmentPos ap = load("chr21\t101\tC\t3\t@,,t\n", null, true).get(101);
		// ",," gives two forward reads and "t" one reverse read.
		assertArrayEquals(new int[]{ 2, 1 }, ap.f_depth);
		assertNull(ap.f_bases);
	}
	
	@Test
	public void repeatMaskSettings() throws Exception {
		// repeatBitmask reads the BED path from this property.
		System.setProperty("repmask.file", "examples/repeats.bed");
		assertNull(MiscUtils.repeatBitmask("all", 21));
		BitSet reponly = MiscUtils.repeatBitmask("reponly", 21);
		// The example BED covers only 101 and 102 on chr21.
		assertEquals(2, reponly.cardinality());
		assertTrue(reponly.get(101) && reponly.get(102));
		BitSet norep = MiscUtils.repeatBitmask("norep", 21);
		// norep covers every chr21 position outside the repeats, up to the last base 46944323 and
		// not beyond.
		assertTrue(norep.get(100) && norep.get(103) && norep.get(46944323));
		assertFalse(norep.get(101) || norep.get(46944324));
		// chrM has no lines in the BED, so its mask is empty.
		assertTrue(MiscUtils.repeatBitmask("reponly", 25).isEmpty());
		try {
			MiscUtils.repeatBitmask("some", 21);
			fail();
		} catch (Exception e){
			// The error message names the rejected setting.
			assertTrue(e.getMessage().contains("some"));
		}
	}
	
	@Test
	public void contextTransitionsOnBothStrands(){
		AlignmentPosChromMap map = new AlignmentPosChromMap("chr21", "test");
		map.set(null, 101, 'C');
		map.set(null, 102, 'G');
		// At 101 both bases are forward, reference C at read position 1 and T at read position 2.
		map.addMaqPileupString(101, "@,T", "1,2", new boolean[37], true, null);
		// At 102 both bases are reverse, reference G at read position 1 and A at read position 3.
		map.addMaqPileupString(102, "@.a", "1,3", new boolean[37], true, null);
		
		// Only 101 has forward reads; its context 101 to 102 is "CG".
		TreeMap fw = map.contextTransitionsSingleNuc(0, 1, "CG", true, false, 'c', true);
		assertEquals(1, fw.size());
		double fw_counts[][] = (double[][])fw.get("CG");
		// C at read position 1 matches the target, so it counts in column 0 of row 0.
		assertArrayEquals(new double[]{ 1, 0 }, fw_counts[0], 0);
		// T at read position 2 does not match, so it counts in column 1 of row 1.
		assertArrayEquals(new double[]{ 0, 1 }, fw_counts[1], 0);
		
		// On the reverse strand, G at 102 preceded by C reads CG, and its read bases are complemented.
		TreeMap rev = map.contextTransitionsSingleNuc(0, 1, "CG", false, false, 'C', false);
		assertEquals(1, rev.size());
		double rev_counts[][] = (double[][])rev.get("CG");
		// Complemented, G gives C (column 0) and A gives T (column 1); without by_read_pos both
		// land in row 0.
		assertArrayEquals(new double[]{ 1, 1 }, rev_counts[0], 0);
		assertArrayEquals(new double[]{ 0, 0 }, rev_counts[2], 0);
	}
}
