/*
 * Checks feature binning and column means against scores that equal their positions, so every bin
 * mean is simply the mean of the coordinates it covers.
 */
package org.welteza.genome;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.biojava.bio.program.gff.GFFEntrySet;
import org.junit.Test;

public class ChromScoresFastTest {
	/**
	 * Scores equal to their position, from 1 to 300.
	 */
	static ChromScoresFast positionScores(){
		ChromScoresFast csf = new ChromScoresFast();
		for (int pos=1; pos<=300; pos++){
			csf.addScore(pos, pos);
		}
		return(csf);
	}
	
	@Test
	public void binsHoldTheMeansOfPreCoreAndPost() throws Exception {
		// Chromosome number 21 is chr21, whose one feature in example.gff is 101 to 104.
		ChromFeatures feats = new ChromFeatures("examples/example.gff", true).featuresFromChrom(21);
		FeatureCountParams params = new FeatureCountParams(4, 2, 2, 2, 1);
		double mat[][] = ChromScoresFast.initFeatureAvsArray(params, 2);
		GFFEntrySet ordered = new GFFEntrySet();
		// Row offset 1 puts the feature in row 1, so row 0 must stay all zeros.
		positionScores().addFeatureCounts(feats, params, mat, 1, ordered);
		// Feature 101-104 on '+': PRE 97-100, CORE 101-104, POST 105-106.
		assertArrayEquals(new double[]{ 97.5, 99.5, 101.5, 103.5, 105.5 }, mat[1], 1e-9);
		assertArrayEquals(new double[5], mat[0], 1e-9);
		assertEquals(1, ordered.size());
	}
	
	@Test
	public void minusFeatureIsMirroredAndShortCoreBinsTakeTheirStartBase() throws Exception {
		// Chromosome number 25 is chrM.
		ChromFeatures feats = new ChromFeatures("examples/example.gff", true).featuresFromChrom(25);
		FeatureCountParams params = new FeatureCountParams(2, 2, 2, 4, 2);
		double mat[][] = ChromScoresFast.initFeatureAvsArray(params, 1);
		positionScores().addFeatureCounts(feats, params, mat, 0, new GFFEntrySet());
		// Feature 200-201 on '-': PRE 203-202, CORE 201-200 in four bins, POST 199-198.
		assertArrayEquals(new double[]{ 203, 202, 201, 201, 200, 200, 199, 198 }, mat[0], 1e-9);
		
		// With strand use off, the same '-' feature is binned forward, giving the ascending order.
		feats = new ChromFeatures("examples/example.gff", false).featuresFromChrom(25);
		positionScores().addFeatureCounts(feats, params, mat, 0, new GFFEntrySet());
		assertArrayEquals(new double[]{ 198, 199, 200, 200, 201, 201, 202, 203 }, mat[0], 1e-9);
	}
	
	@Test
	public void colMeansUseOnlyTheFirstRows(){
		// The third row would pull both means far up if it were counted.
		double mat[][] = { { 1, 2 }, { 3, 4 }, { 100, 100 } };
		assertArrayEquals(new double[]{ 2, 3 }, MatUtils.colMeans(mat, 2), 1e-9);
	}
}
