/*
 * Gives access to the position map that a loader has filled for one chromosome.
 */
package org.welteza.genome;

public interface SnpLoader {
	public AlignmentPosChromMap alignmentPosChromMap();
}
